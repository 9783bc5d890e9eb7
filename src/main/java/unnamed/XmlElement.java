package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Attr;
/**
 * The abstract class XmlElement is the base of the XMT elements
 * built during conversion. Each element keeps its tag and id and
 * collects handlers that are later passed to the params of the
 * enclosing root element.
 */

public abstract class XmlElement extends TreeNode {

  private String id;
  private Integer key;
  private Element tag;
  private java.util.Hashtable idMap;
  private java.util.Hashtable registry;
  private java.util.Hashtable keyRegistry;
  private Document context;
  private AlroFenConverter2 document;

  private java.util.Vector startHandlers;
  private java.util.Vector tailHandlers;
  private java.util.Vector midHandlers;
  private java.util.Vector closeHandlers;
  private java.util.Vector endHandlers;

  private static java.util.ResourceBundle messages = java.util.ResourceBundle.getBundle("alrofen.resources.AlroFenRes", java.util.Locale.getDefault());

  /**
   * Start handlers are passed to the background param.
   */
  public void addStartHandler(Node handler) {
    if (startHandlers==null) {
      startHandlers = new java.util.Vector();
    }
    startHandlers.add(handler);
  }

  /**
   * End handlers are passed to the layout param.
   */
  public void addEndHandler(Node handler) {
    if (endHandlers==null) {
      endHandlers = new java.util.Vector();
    }
    endHandlers.add(handler);
  }

  /**
   * Tail handlers are passed to the animation param.
   */
  public void addTailHandler(Node handler) {
    if (tailHandlers==null) {
      tailHandlers = new java.util.Vector();
    }
    tailHandlers.add(handler);
  }

  /**
   * Mid handlers are passed to the order param.
   */
  public void addMidHandler(Node handler) {
    if (midHandlers==null) {
      midHandlers = new java.util.Vector();
    }
    midHandlers.add(handler);
  }

  /**
   * Close handlers are passed to the null media param.
   */
  public void addCloseHandler(Node handler) {
    if (closeHandlers==null) {
      closeHandlers = new java.util.Vector();
    }
    closeHandlers.add(handler);
  }

  /**
   * Tells whether this element is active; true unless
   * a subclass redefines it.
   */
  public boolean isAllowed() {
    return true;
  }

  /** Fires a message with the given error-code, severity 
   *  and content. */
  public void reportMessage(int errorlevel, int errorCode, String errorMessage) {
    // Routes through the full overload with no tag and no attribute.
    reportMessage(errorlevel,errorCode,errorMessage, null, null);
  }

  /** Fires a message with the given error-code, severity 
   *  and content. The tag is indicated as the element
   * whose content caused the message to fire. */
  public void reportMessage(int errorlevel, int errorCode, String errorMessage,
          Element tag) {
    reportMessage(errorlevel,errorCode,errorMessage, tag, null);
  }

  /** Fires a message with the given error-code, severity 
   *  and content. The tag is indicated as the element
   * whose content caused the message to fire. The attr
   * is an optional attribute within the tag.
   */
  public void reportMessage(int errorlevel, int errorCode, 
                            String errorMessage, Element tag, 
                            String attr) {
    // Requires init to have run first; document is null until then.
    document.fireEvent(new TaggedMessage(document, errorlevel, 
                       errorCode, errorMessage, tag, attr));
  }

  /**
   * Returns the table mapping element keys to elements.
   */
  public java.util.Hashtable getKeyRegistry() {
    return keyRegistry;
  }

  public Integer getKey() {
    return key;
  }

  public Document getContext() {
    return context;
  }

  public java.util.Hashtable getRegistry() {
    return registry;
  }

  public AlroFenConverter2 getDocument() {
    return document;
  }

  public String getId() {
    return id;
  }

  public Element getTag() {
    return tag;
  }

  public java.util.Hashtable getIdMap() {
    return idMap;
  }

  /**
   * Sets the attribute to the value.
   */
  public boolean setAttribute(String attribute, String value) {
    boolean result = true;
    if ("id".equals(attribute)) {
      // An empty id is reported and the previous id is kept.
      if (value==null || value.equals("")) {
        java.text.Format formatter = new java.text.MessageFormat(messages.getString("g"));
        StringBuffer b = new StringBuffer();
        b.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          b.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {b.toString(), attribute, ""}), getTag(), attribute);
      } else {
        id=value;
      }
      return result;
    }
    // Any attribute other than id is unrecognized at this level; subclasses rely on this false to
    // report unknown attributes.
    result=false;
    return result;
  }

  /**
   * Must be called before any other use: it sets the tag and document that reporting and
   * validation depend on.
   */
  public void init(Element tag, java.util.Hashtable idMap, java.util.Hashtable registry, java.util.Hashtable keyRegistry, Document context, AlroFenConverter2 document) {
    this.tag=tag;
    this.idMap=idMap;
    this.registry=registry;
    this.context=context;
    this.document=document;
    this.keyRegistry=keyRegistry;
    // Every element gets a fresh key and is registered under it, even when it has no id.
    key=IdManager.nextId();
    this.keyRegistry.put(key,this);
    id=tag.getAttribute("id");
    if (id!=null) {
      if (!id.equals("")) {
        idMap.put(id,this);
      } else {
        // An empty id attribute is treated as no id, so it is never put in idMap.
        id=null;
      }
    }
  }

  /**
   * Passes the start, mid, close and tail handlers of the object to
   * the params of the enclosing root element. If no root element
   * provides all params, the object is detached.
   */

  public boolean attachHandlers() {
    Node back = null;
    Node order = null;
    Node layout = null;
    Node animation = null;
    TreeNode _node = this;
    // Only the nearest enclosing RootElement is used.
    while (_node!=null) {
      if (_node instanceof RootElement) {
        back=((RootElement) _node).getBackgroundParam();
        order=((RootElement) _node).getOrderedParam();
        layout=((RootElement) _node).getNullMediaParam();
        animation=((RootElement) _node).getAnimationParam();
        break;
      }
      _node = _node.getParent();
    }
    // All four params must exist; if any is missing, nothing is attached and the element and its
    // subtree are removed.
    if (back==null || order==null || layout==null || animation==null) {
      java.text.Format formatter = new java.text.MessageFormat(messages.getString("c"));
      StringBuffer b = new StringBuffer();
      b.append(getTag().getTagName());
      String _str = getId();
      if (!(_str==null) && !_str.equals("")) {
        b.append(" ").append("id").append("=\"").append(_str).append("\"");
      }
      reportMessage(0x3, 0x0, formatter.format(new Object[] {b}), getTag());
      detach();
      return false;
    }
    if (this.startHandlers!=null){
      java.util.Enumeration en = startHandlers.elements();
      while (en.hasMoreElements()) {
        back.appendChild((Node) en.nextElement());
      }
    }
    if (this.midHandlers!=null){
      java.util.Enumeration en = midHandlers.elements();
      while (en.hasMoreElements()) {
        order.appendChild((Node) en.nextElement());
      }
    }
    if (this.closeHandlers!=null){
      java.util.Enumeration en = closeHandlers.elements();
      while (en.hasMoreElements()) {
        layout.appendChild((Node) en.nextElement());
      }
    }
    if (this.tailHandlers!=null){
      java.util.Enumeration en = tailHandlers.elements();
      while (en.hasMoreElements()) {
        animation.appendChild((Node) en.nextElement());
      }
    }
    return true;
  }

  /**
   * Passes the end handlers of the object to the layout param of the
   * enclosing root element. If there is none, the object is detached.
   */

  public boolean attachEndHandlers() {
    Node layout = null;
    TreeNode _node = this;
    while (_node!=null) {
      if (_node instanceof RootElement) {
        layout=((RootElement) _node).getLayoutParam();
        break;
      }
      _node = _node.getParent();
    }
    if (layout==null) {
      java.text.Format formatter = new java.text.MessageFormat(messages.getString("c"));
      StringBuffer b = new StringBuffer();
      b.append(getTag().getTagName());
      String _str = getId();
      if (!(_str==null) && !_str.equals("")) {
        b.append(" ").append("id").append("=\"").append(_str).append("\"");
      }
      reportMessage(0x3, 0x0, formatter.format(new Object[] {b}), getTag());
      detach();
      return false;
    }
    if (this.endHandlers!=null){
      java.util.Enumeration en = endHandlers.elements();
      while (en.hasMoreElements()) {
        layout.appendChild((Node) en.nextElement());
      }
    }
    return true;
  }

  /**
   * Removes the object and all its subobjects and cleans up the registries.
   */
  public void detach() {
    // Children are detached first; getChildren returns a copy, so their removing themselves does
    // not disturb this iteration.
    java.util.Enumeration en = getChildren().elements();
    while (en.hasMoreElements()) {
      ((XmlElement) en.nextElement()).detach();
    }
    // Assumes a parent exists; detaching a root would fail on the null parent.
    keyRegistry.remove(key);
    if (id!=null) {
      idMap.remove(id);
    }
    (getParent()).removeChild(this);
  }

  public String toString() {
    String nodeName = getTag().getTagName();
    String _str = getId();
    StringBuffer _buffer = new StringBuffer();
    _buffer.append("<").append(nodeName);
    if (_str!=null && !_str.equals("")) {
      _buffer.append(" ").append("id").append("=\"").append(_str).append("\"");
    }
    _buffer.append(">");
    _buffer.append(super.toString());
    _buffer.append("</").append(nodeName).append(">");
    return _buffer.toString();
  }

	/**	Sorts the XMT attributes, and signals any 
	*	tagged messages regarding unsupported attributes.
	*/

  public boolean validate() {
    NamedNodeMap attr = getTag().getAttributes();
    // Every attribute is offered to setAttribute; one that no class level accepts is reported as
    // unsupported.
    for (int i=0; i<attr.getLength(); i++) {
      Node att = attr.item(i);
      // only attribute nodes are handled
      if (att.getNodeType()==2) {
        String name = att.getNodeName();
        String value = att.getNodeValue();
        boolean attributeNameOk = false;
        // Empty names or values are never passed to setAttribute and count as unaccepted.
        if (!(name==null) && !(value==null) && !name.equals("") && !value.equals("")) {
          attributeNameOk|=setAttribute(name, value);
        }
        // An unrecognized attribute that was not given explicitly, only defaulted, is not
        // reported.
        if (!attributeNameOk && att instanceof Attr) {
          attributeNameOk|=!((Attr) att).getSpecified();
        }
        if (!attributeNameOk) {
          java.text.Format formatter = new java.text.MessageFormat(messages.getString("e"));
          StringBuffer b = new StringBuffer();
          b.append(getTag().getTagName());
          String _str = getTag().getAttribute("id");
          if (!(_str==null) && !_str.equals("")) {
            b.append(" ").append("id").append("=\"").append(_str).append("\"");
          }
          StringBuffer b2 = new StringBuffer();
          b2.append(name);
          if (!(value==null) && !value.equals("")) {
            b2.append("=\"").append(value).append("\"");
          }
          reportMessage(0x2, 0x0, formatter.format(new Object[] {b.toString(), b2.toString()}), getTag(), name);
        }
      }
    }
    // Unsupported attributes only produce messages; validation here always succeeds.
    return true;
  }
}
