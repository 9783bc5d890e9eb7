/*
 * Abstract base mapping for a ChildrenDefsElement. activate runs doTimingMapping, which calls
 * doInsert when the element sits directly in defs. doInsert wraps the subclass's buildShape result
 * in an Insert that targets the parent's key. That Insert goes inside a par that begins at time
 * zero and is passed to addStartHandler. attach must succeed first, since these methods
 * dereference the attached element.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
public abstract class MediaChildrenElement extends AbstractMapping {

    private static boolean i_iTracing = false;
    private ChildrenDefsElement i_treeMediaChild;

    public MediaChildrenElement() {
    }

    public boolean doInsert() {
        Document context = i_treeMediaChild.getContext();

        TreeNode parent = i_treeMediaChild.getParent();
        // Nothing is built unless the element is directly in defs and its parent implements
        // DeletePositionProvider; otherwise false is returned.
        if (!i_treeMediaChild.isDirectlyInDefs()) {
            return false;
        }
        if (!(parent instanceof DeletePositionProvider)) {
            return false;
        }
        String key = ((DeletePositionProvider) parent).getKey(null);

        Element parEl = context.createElement("par");
        // par is registered with addStartHandler before its begin attribute and its Insert child
        // are added.
        i_treeMediaChild.addStartHandler(parEl);
        parEl.setAttribute("begin", AttributeFormatter.formatTime(0L));

        Element xmtaElement = context.createElement("Insert");
        xmtaElement.setAttribute("atNode", key);
        parEl.appendChild(xmtaElement);

        Element defAssociate = buildShape();
        xmtaElement.appendChild(defAssociate);

        return true;
    }

    /**
     * Subclasses supply the node placed under the Insert.
     */
    public abstract Element buildShape();

    public abstract Element buildFontStyle();

    public void activate() {
        if (i_iTracing)
            log(1, 0, new StringBuffer("XchXmediaChildrenDefsElement.doMapping() - entered convertElement=").append(getElement()).toString());

        // The success flag is only traced; activate returns nothing.
        boolean status = doTimingMapping();

        if (i_iTracing)
            log(1, 0, new StringBuffer("XchXmediaChildrenDefsElement.doMapping() - exiting success=").append(status).toString());
    }

    private boolean doTimingMapping() {
        if (i_iTracing) {
            log(1, 0, "XchXmediaChildrenDefsElement.doTimingMapping() - entered", getElement().getTag());
        }

        // Both branches return true, and any false result from doInsert is ignored.
        if (i_treeMediaChild.isDirectlyInDefs()) {
            doInsert();
            if (i_iTracing) {
                log(1, 0, "XchXmediaChildrenDefsElement.doTimingMapping() - exiting success=true");
            }
            return true;
        } else {
            if (i_iTracing) {
                log(1, 0, "XchXmediaChildrenDefsElement.doTimingMapping() - exiting success=true");
            }
            return true;
        }
    }

    public void attach(AlroFenConverter2 manager, XmlElement convertedElement) throws Exception {
        super.attach(manager, convertedElement);

        // A non-ChildrenDefsElement is rejected after the superclass attach has run, leaving the
        // field null.
        if (!(convertedElement instanceof ChildrenDefsElement)) {
            if (i_iTracing) {
                log(1, 0, new StringBuffer("XchXmediaChildrenDefsElement.init() - element=").append(convertedElement).append(" is not an instance of XmediaChildrenDefsElement").toString());
            }
            throw new Exception("");
        }
        i_treeMediaChild = (ChildrenDefsElement) convertedElement;

        if (i_iTracing) log(1, 0, new StringBuffer("XchXmediaChildrenDefsElement.init() - treeXmediaChild_=").append(i_treeMediaChild).toString());
    }
}
