package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Converting implementation for XMT-O media elements
 */
public class XmtaMediaConverter extends AbstractMapping
{
   private static boolean debugEnabled = false;

      /** The Xmta media element **/
      private MediaNodeElement mediaElement = null;

      /** Resource strings specific for xmtaMedia */
      private static ResourceBundle mediaMessages =
         ResourceBundle.getBundle("alrofen.resources.XmtaMediaRes", Locale.getDefault());

      /** General resource strings for this converter subsystem */
      private static ResourceBundle converterMessages =
         ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

      /**
       * Turns the debug output of this class on or off.
       */
      public static void setDebug(boolean enabled)
      {
         debugEnabled = enabled;
      }

      /**
       * Converts a xmto:cmds. All children are copied.
       *
       * @param newRoot the root of a new XMT-A tree.
       */
      private void convertCommands(Element newRoot)
      {
         Element xmtoCmds = XmlUtil.findChildElement(mediaElement.getTag(), "xmto:cmds");
         if (xmtoCmds == null)
         {
            return;
         }
         copyChildren(xmtoCmds, newRoot);
      }

      /**
       * Converts a xmto:nodes. All children are copied.
       *
       * @param newRoot the root of a new XMT-A tree.
       */
      private void convertNodes(Element newRoot)
      {
         Element xmtoNodes = XmlUtil.findChildElement(mediaElement.getTag(), "xmto:nodes");
         if (xmtoNodes == null)
         {
            return;
         }
         copyChildren(xmtoNodes, newRoot);
      }

      /**
       * Copies the children of <code>fromElement</code> recursively. Only element and
       * text nodes are copied, other nodes are reported as unsupported.
       *
       * @param fromElement the root of the XMT-O tree.
       * @param toElement the root of the new XMT-A tree.
       */
      private void copyChildren(Node fromElement, Node toElement)
      {
         if (!fromElement.hasChildNodes())
         {
            return;
         }
         NodeList children = fromElement.getChildNodes();
         if (children == null)
         {
            return; // this should never happen
         }
         Node newChild = null;
         Node oldChild = null;
         Document rep = toElement.getOwnerDocument();
         int len = children.getLength();
         for (int i = 0; i < len; i++)
         {
            newChild = null;
            oldChild = children.item(i);
            // node types: 1 = element, 2 = attribute, 3 = text
            switch (oldChild.getNodeType())
            {
               case 3:
               {
                  // do not copy a text node containing only spaces
                  String val = oldChild.getNodeValue().trim();
                  // Blank text is skipped, but a kept text node is copied with its original
                  // untrimmed value so inner and surrounding whitespace survive.
                  if (!(val == null || val.equals("")))
                  {
                     newChild = rep.createTextNode(oldChild.getNodeValue());
                     toElement.appendChild(newChild);
                  }
               }
               break;
               case 1:
               {
            	  newChild = rep.createElement(((Element)oldChild).getNodeName());
            	  toElement.appendChild(newChild);
            	  NamedNodeMap attrs = oldChild.getAttributes();
            	  
            	  // Each attribute is copied by name and value onto the new element; an item that
            	  // is not an attribute node is only logged and dropped.
            	  for (int j = 0; j < attrs.getLength(); j++)
            	  {
            		  Node attr = attrs.item(j);
            		  if (attr.getNodeType() == 2) {
            			  ((Element)newChild).setAttribute(attr.getNodeName(), attr.getNodeValue());
            		  } else {
                          log(2, 0,
                                 "WARNING - unsupported attribute node. Node=" + attr);
                          if (debugEnabled)
                          {
                             log(1, 0,
                                "XmaXmtamedia.copy() - unsupported attribute node. Node=" + attr);
                          }            			  
            		  }
            	  }
            	  
               }
               break;
               default:
               {
                  // unsupported node
                  log(2, 0,
                     "WARNING - unsupported node. Node=" + oldChild);
                  if (debugEnabled)
                  {
                     log(1, 0,
                        "XmaXmtamedia.copy() - unsupported node. Node=" + oldChild);
                  }
               }
            }
            // Recursion runs for every child, even when nothing was copied; newChild is then null,
            // so this relies on copyChildren being reached only for nodes without children or
            // tolerating a null target.
            copyChildren(oldChild, newChild);
         }
      }

      /**
       * Builds all StreamSources of the media element and rename the uri if
       * it does not denote an absolute path
       *
       * @param startPoint notify start of media container
       * @return <code>true</code> if success, else <code>false</code>
       */
      private boolean convertStreamSources(TimeValue2 startPoint)
      {
         // insert the StreamSources
         Document rep = mediaElement.getContext();
         Element oviParallel;
         oviParallel = rep.createElement("par");
         mediaElement.addStartHandler(oviParallel);
         oviParallel.setAttribute("begin", AttributeFormatter.formatTime(startPoint.getOffset()));
         convertCommands(oviParallel);

         // get base path of output
         String baseURL = getElement().getDocument().getOutputPath();

         // Source URLs are rewritten only when an output path is set; otherwise relative URLs are
         // left as written.
         if (baseURL != null && !baseURL.equals(""))
         {
            // there is a URI so adjust source names
            NodeList streamSources = oviParallel.getElementsByTagName("StreamSource");
            if (streamSources != null)
            {
               Node xmtNode;
               int len = streamSources.getLength();
               for (int i=0; i<len; i++)
               {
                  xmtNode = streamSources.item(i);
                  if (xmtNode instanceof Element)
                  {
                     Element streamSource = (Element) xmtNode;
                     String uri = streamSource.getAttribute("url");
                     // A relative or missing url becomes the base path followed by the url, with
                     // backslashes turned into forward slashes. For example, base "out\" and url
                     // "a.mp4" give "out/a.mp4"; a null url gives the base path alone.
                     if (!PathUtils.isAbsolutePath(uri))
                     {
                        // not an absolute path, prepend URI path
                        String newURI = baseURL;
                        if (uri != null)
                        {
                           newURI += uri;
                        }
                        newURI = newURI.replace('\\', '/');
                        streamSource.setAttribute("url", newURI);
                     }
                  }
               }
               return true;
            }
         }
         return true;
      }

      /**
       * Create an Insert node
       *
       * @param parentNode the node the <code>Insert</code> element refers to
       * @param useDeletePosition if <code>true</code> add an order position to the
       * <code>Insert</code> element
       * @param ogDefName name of the inserted <code>OrderedGroup</code>
       * @param touchSensorDefName name of the inserted <code>TouchSensor</code>
       * @param ogActiveDefName name of the inserted layer group
       * @param href optional link
       * @param beginPoint notify start of media container
       * @return <code>true</code> if success, else <code>false</code>
       */
      private boolean buildInsertGroup(String parentNode, boolean useDeletePosition,
            String ogDefName, String touchSensorDefName, String ogActiveDefName, String href,
            TimeValue2 beginPoint)
      {
         // build the XMT-A inserted subtree without the interval nodes
         Document rep = mediaElement.getContext();
         Hashtable registry = mediaElement.getRegistry();
         Element oviParallel;
         oviParallel = rep.createElement("par");
         mediaElement.addStartHandler(oviParallel);
         oviParallel.setAttribute("begin", AttributeFormatter.formatTime(beginPoint.getOffset()));
         Element oviInsert = rep.createElement("Insert");
         oviInsert.setAttribute("atNode", parentNode);
         oviParallel.appendChild(oviInsert);
         Element oviOG = rep.createElement("OrderedGroup");
         oviOG.setAttribute("DEF", ogDefName);
         // Every DEF name created here is also put in the registry, so later lookups by that name
         // find the element built here.
         registry.put(ogDefName, oviOG);
         oviInsert.appendChild(oviOG);
         // get layer
         Node node = rep.createElement("children");
         oviOG.appendChild(node);
         Element oviLayerParent;
         oviLayerParent = null;
         // With an href, an Anchor and its own children element are placed between the group and
         // the layer, so the layer and touch sensor become clickable links; node is moved to the
         // Anchor's children so both are added there.
         if (href != null && !href.equals(""))
         {
            // create Anchor element with href
            oviLayerParent = rep.createElement("Anchor");
            oviLayerParent.setAttribute("url", href);
            node.appendChild(oviLayerParent);
            node = (Node) rep.createElement("children");
            oviLayerParent.appendChild(node);
         }
         Element oviLayer;
         oviLayer = null;
         // Media of type "3D" get a Layer3D; every other type gets a plain OrderedGroup as its
         // layer.
         if (mediaElement.getType().equals("3D"))
         {
            oviLayer = rep.createElement("Layer3D");
         }
         else
         {
            oviLayer = rep.createElement("OrderedGroup");
         }
         oviLayer.setAttribute("DEF", ogActiveDefName);
         registry.put(ogActiveDefName, oviLayer);
         node.appendChild(oviLayer);
         // get out oviTouchSensor
         Element oviTouchSensor;
         oviTouchSensor = rep.createElement("TouchSensor");
         oviTouchSensor.setAttribute("DEF", touchSensorDefName);
         // The touch sensor starts disabled.
         oviTouchSensor.setAttribute("enabled", "false");
         registry.put(touchSensorDefName, oviTouchSensor);
         node.appendChild(oviTouchSensor);

         // When the parent keeps order positions, a matching Insert into its order field at END
         // with value -1 is added in the same par, so it takes effect together with the node
         // insert.
         if (useDeletePosition)
         {
            // insert order
            Element oviInsertOrder = rep.createElement("Insert");
            oviInsertOrder.setAttribute("atNode", parentNode);
            oviInsertOrder.setAttribute("atField", "order");
            oviInsertOrder.setAttribute("position", "END");
            oviInsertOrder.setAttribute("value", "-1");
            oviParallel.appendChild(oviInsertOrder);
         }
         return true;
      }


      /**
       * Convert a delete operation.
       *
       * @param key key of the interval repetition to delete
       * @return <code>true</code> if success, else <code>false</code>
       */
      public boolean convertDelete(ElementRef key)
      {
         // look for the intervalSet (group) to which the remove belongs
         TimingGroup group = (TimingGroup) mediaElement.getDocument().getTimeScheduler().getLifeCycles(key.getElementId()).
            elementAt(key.getLifeCycleIndex());
         TimingSequence interval = (TimingSequence) group.getIntervals().elementAt(
            key.getIntervalIndex());
         TimeValue2 end = null;
         // The last repetition of an interval ends at the repeat-duration value; earlier
         // repetitions end where the next one starts, taken from the inputs at the same index. For
         // example, with three sub-intervals, repeat index 2 uses the repeat duration and index 1
         // uses input 1.
         if (interval.getSubIntervals().size() - 1 == key.getRepeatIndex())
         {
            // this is the last end value
            end = interval.getRepeatDurationValue();
         }
         else
         {
            end = (TimeValue2) interval.getInputs().elementAt(key.getRepeatIndex());
         }
         // A type 9 end is accepted by doTimingMapping for the repeat duration only, so reaching
         // here with it means the last repetition has no end time to schedule; no Delete is built
         // and the call still counts as success.
         if (end.getType() == 9)
         {
            // ignore
            return true;
         }

         // get group key (unique id of elements)
         Document rep = mediaElement.getContext();
         DeletePositionProvider deletePositionProvider = null;
         String region = mediaElement.getIdString();
         // Without a region the nearest DeletePositionProvider ancestor is the group; with a
         // region, the id map entry must itself be a provider, as in convertInsert. Without one
         // there is no group to delete from, so the element is reported and detached.
         if (region == null || region.equals(""))
         {
            TreeNode node;
            node = mediaElement.getParent();
            while (node != null)
            {
               if (node instanceof DeletePositionProvider)
               {
                  // parent is found
                  deletePositionProvider = (DeletePositionProvider) node;
                  break;
               }
               node = node.getParent();
            }
         }
         else
         {
            // locate region
            Object obj = mediaElement.getIdMap().get(region);
            if (obj instanceof DeletePositionProvider)
            {
               deletePositionProvider = (DeletePositionProvider) obj;
            }
         }

         if (deletePositionProvider == null)
         {
            // error, new references not allowed
            MessageFormat mf = new MessageFormat(converterMessages.getString("c"));
            StringBuffer idBuffer = new StringBuffer();
            idBuffer.append(getElement().getTag().getNodeName());
            if (getElement().getId() != null && !getElement().getId().equals(""))
            {
               idBuffer.append(" ").append("id").append("=\"").
                  append(getElement().getId()).append("\"");
            }
            log(3, 0,
               mf.format(new Object[] {idBuffer}),
               getElement().getTag());
            // remove all references to this node because this node does nothing
            getElement().detach();
            return false;
         }
         // The key is taken for this group's repeat so the order Delete targets the same parent
         // group the matching Insert used.
         String keyGroupElementId =  deletePositionProvider.getKey(group.getRepeat());
         String atNode = mediaElement.getGroupId(key);
         Element oviParallel;
         oviParallel = rep.createElement("par");
         oviParallel.setAttribute("begin", AttributeFormatter.formatTime(end.getOffset()));
         mediaElement.addStartHandler(oviParallel);
         Element oviDelete = rep.createElement("Delete");
         oviDelete.setAttribute("atNode", atNode);
         oviParallel.appendChild(oviDelete);
         // The order Delete is issued only when the parent tracks positions, mirroring the order
         // Insert built in buildInsertGroup.
         if (deletePositionProvider.usesDeletePositions())
         {
            // insert order (position)
            Element oviOrder = rep.createElement("Delete");
            oviOrder.setAttribute("atNode", keyGroupElementId);
            oviOrder.setAttribute("atField", "order");
            oviParallel.appendChild(oviOrder);
            oviOrder.setAttribute("position",
               String.valueOf(deletePositionProvider.getDeletePosition(key)));
         }
         return true;
      }

      /**
       * Convert an insert operation. This operation also constructs an
       * <code>Insert</code> of the inline media elements IFF they exist.
       *
       * @param key key of the interval repetition to insert
       * @return <code>true</code> if success, else <code>false</code>
       */
      public boolean convertInsert(ElementRef key)
      {
         DeletePositionProvider deletePositionProvider = null;
         // get parent of inserted element and check if new references are allowed.
         String region = mediaElement.getIdString();
         // Without a region the nearest DeletePositionProvider ancestor is the parent; with a
         // region, the id map entry must itself be a provider, and ancestors are not searched.
         if (region == null || region.equals(""))
         {
            // locate implicit parent
            TreeNode node;
            node = mediaElement.getParent();
            while (node != null)
            {
               if (node instanceof DeletePositionProvider)
               {
                  // parent is found
                  deletePositionProvider = (DeletePositionProvider) node;
                  break;
               }
               node = node.getParent();
            }
         }
         else
         {
            // locate region
            Object obj = mediaElement.getIdMap().get(region);
            if (obj instanceof DeletePositionProvider)
            {
               deletePositionProvider = (DeletePositionProvider) obj;
            }
         }

         if (deletePositionProvider == null)
         {
            // error, no parent for the insertion found
            MessageFormat mf = new MessageFormat(converterMessages.getString("c"));
            StringBuffer idBuffer = new StringBuffer();
            idBuffer.append(getElement().getTag().getNodeName());
            if (getElement().getId() != null && !getElement().getId().equals(""))
            {
               idBuffer.append(" ").append("id").append("=\"").
                  append(getElement().getId()).append("\"");
            }
            log(3, 0,
               mf.format(new Object[] {idBuffer}),
               getElement().getTag());
            // disable links
            getElement().detach();
            return false;
         }

         // look for the intervalSet (group) to which the add belongs
         TimingGroup group = (TimingGroup) getElement().getDocument().getTimeScheduler().
            getLifeCycles(key.getElementId()).elementAt(key.getLifeCycleIndex());
         TimingSequence interval = (TimingSequence) group.getIntervals().elementAt(
            key.getIntervalIndex());
         TimeValue2 start;
         start = null;
         // Repetition 0 starts at the interval's end value; repetition n starts at input n-1, so
         // inputs and repetitions are offset by one compared with convertDelete. For example,
         // repetition 2 starts at input 1, the same input that ends repetition 1 in convertDelete.
         if (key.getRepeatIndex() == 0)
         {
            start = interval.getEndValue();
         }
         else
         {
            start = (TimeValue2) interval.getInputs().elementAt(
               key.getRepeatIndex() - 1);
         }

         // get group Id (the internal link target id) of the parent element for insertion
         String parentGroupId =  deletePositionProvider.getKey(group.getRepeat());

         // get delete position flag
         boolean usesDeletePositions = deletePositionProvider.usesDeletePositions();

         // get the group, touch sensor and active group ID names
         String ogDefName = mediaElement.getGroupId(key);
         String touchSensorName = mediaElement.getSensorKey( key);
         String ogActiveDefName = mediaElement.getOwnGroupId(key);

         // get id of an (optionally existing) parent link node (anchor)
         String anchorHref = null;
         // Only a direct parent that is a LinkSource supplies an href; ancestors further up are
         // not checked.
         XmlElement href = (XmlElement) mediaElement.getParent();
         if (href != null && href instanceof LinkSource)
         {
            anchorHref = ((LinkSource) href).getHref();
         }

         // create insertion group excluding the intervals (which are set after instantiation)
         if (!buildInsertGroup(parentGroupId, usesDeletePositions, ogDefName,
            touchSensorName, ogActiveDefName, anchorHref, start))
         {
            return false;
         }

         // convert XMT-O children into Xmt-A children of the inserted element
         if (!createInsertNode(ogActiveDefName, start))
         {
            return false;
         }

         if (!convertStreamSources(start))
         {
            return false;
         }
         return true;
      }

      /**
       * Construct and insert text for one subtree
       *
       * @param insertGroup ID of the parent element
       * @param start start time of the insertion
       * @return <code>true</code> if success
       */
      private boolean createInsertNode(String insertGroup, TimeValue2 start)
      {
         // create parallel node containing a media node insert
         Document rep = mediaElement.getContext();

         Element oviParallel = rep.createElement("par");
         mediaElement.addStartHandler(oviParallel);
         oviParallel.setAttribute("begin", AttributeFormatter.formatTime(start.getOffset()));
         Element oviInsert = rep.createElement("Insert");
         // Media nodes are inserted into the layer group named by insertGroup, not into the outer
         // group.
         oviInsert.setAttribute("atNode", insertGroup);
         oviParallel.appendChild(oviInsert);
         convertNodes(oviInsert);

         return true;
      }

      /**
       * Activate method for XmaXmtaMedia. Performs the timing mapping of the media element.
       */
      public void activate() {
         if (debugEnabled)
         {
            log(1, 0,
               "XmaXmtaMedia.doMapping() - entered convertElement=" + getElement());
         }
         boolean status = true;

         // no execution time calculations done in this subclass
         status = doTimingMapping();

         if (debugEnabled)
         {
            log(1, 0,
               "XmaXmtaMedia.doMapping() - exiting success=" + status);
         }

         return;
      }


      /**
       * Perform the timing mapping for a <code>media</code> element. The
       * intervals shall not contain any variable times.
       *
       * @return <code>true</code> if success, else <code>false</code>
       */
      private boolean doTimingMapping()
      {
         if (debugEnabled)
         {
            log(1, 0,
               "XmaXmtaMedia.doTimingMapping() - entered");
         }
         boolean status = true;

         // get time graph
         Vector timeGraph = getElement().getDocument().getTimeScheduler().getLifeCycles(getElement().getKey());

         // iterate element IDs
         if (debugEnabled)
         {
            MedMediaElement.logLifeCycles(getElement(), "XmaXmtaMedia.doTimingMapping()", debugEnabled);
         }
         Enumeration elementIds = timeGraph.elements();
         while (elementIds.hasMoreElements())
         {
            // determine and check if event value instances (all times are instantiated eventually)
            TimingGroup group = (TimingGroup) elementIds.nextElement();
            // An interval set with no intervals means the element never becomes active, so it is
            // detached and mapping stops for the whole element, not just this set.
            if (group.getIntervals().size() > 0)
            {
               Enumeration intervals = group.getIntervals().elements();
               while (intervals.hasMoreElements())
               {
                  // determine and check if event value instances (all times are instantiated eventually)
                  TimingSequence interval = (TimingSequence) intervals.nextElement();
                  boolean invalidInterval = false;
                  TimeValue2 start = interval.getStartTime();
                  TimeValue2 end = interval.getEndValue();
                  TimeValue2 repeat = interval.getRepeatDurationValue();
                  if (start == null || end == null || repeat == null)
                  {
                     // error
                     invalidInterval = true;
                  }
                  // The type checks run only after all three values are known non-null, because
                  // each switch dereferences its value. Only type 1 is accepted for start, end and
                  // inputs; the repeat duration also accepts type 9.
                  if (!invalidInterval)
                  {
                     // check time types for start
                     switch (start.getType())
                     {
                        case 1:
                        {
                           // ignore these values
                        }
                        break;
                        default:
                           invalidInterval = true;
                     }
                  }
                  if (!invalidInterval)
                  {
                     // check time types for end
                     switch (end.getType())
                     {
                        case 1:
                           // ignore these values
                        {
                        }
                        break;
                        default:
                           invalidInterval = true;
                     }
                  }
                  if (!invalidInterval)
                  {
                     // check time types for repeat duration
                     switch (repeat.getType())
                     {
                        case 1:
                        case 9:
                        {
                           // ignore these values
                        }
                        break;
                        default:
                           invalidInterval = true;
                     }
                  }
                  if (!invalidInterval)
                  {
                     // check time types for the intervals
                     Enumeration inputs = interval.getInputs().elements();
                     while (inputs.hasMoreElements())
                     {
                        TimeValue2 input = (TimeValue2) inputs.nextElement();
                        switch (input.getType())
                        {
                           case 1:
                           {
                              // ignore these values
                           }
                           break;
                           default:
                              invalidInterval = true;
                        }
                     }
                  }
                  // Any single invalid interval aborts the whole element: it is detached and later
                  // interval sets are not examined.
                  if (invalidInterval)
                  {
                     // error, given times are not allowed
                     MessageFormat mf = new MessageFormat(converterMessages.getString("h"));
                     StringBuffer idBuffer = new StringBuffer();
                     idBuffer.append(getElement().getTag().getNodeName());
                     if (getElement().getId() != null && !getElement().getId().equals(""))
                     {
                        idBuffer.append(" ").append("id").append("=\"").
                           append(getElement().getId()).append("\"");
                     }
                     log(3, 0,
                        mf.format(new Object[] {idBuffer}),
                        getElement().getTag());
                     // remove all connections
                     getElement().detach();
                     if (debugEnabled)
                     {
                        log(1, 0,
                           "XmaXmtaMedia.doTimingMapping() - exiting success=" + false);
                     }
                     return false;
                  }

                  // iterate repetitions
                  Enumeration repetitions = interval.getSubIntervals().elements();
                  // Each repetition is inserted and then deleted before the next one is handled;
                  // the first failure stops the loop and the whole mapping, leaving earlier
                  // repetitions already emitted.
                  while (repetitions.hasMoreElements())
                  {
                     // construct insert
                     ElementRef repetition = (ElementRef) repetitions.nextElement();
                     status = convertInsert(repetition);
                     if (!status)
                     {
                        if (debugEnabled)
                        {
                           log(1, 0,
                              "XmaXmtaMedia.doTimingMapping() - exiting success=" + status);
                        }
                        return status;
                     }
                     // construct delete
                     status = convertDelete(repetition);
                     if (!status)
                     {
                        if (debugEnabled)
                        {
                           log(1, 0,
                              "XmaXmtaMedia.doTimingMapping() - exiting success=" + status);
                        }
                        return status;
                     }
                  }
               }
            }
            else
            {
               // just disable links and exit
               MessageFormat mf = new MessageFormat(mediaMessages.getString("a"));
               StringBuffer idBuffer = new StringBuffer();
               idBuffer.append(getElement().getTag().getNodeName());
               if (getElement().getId() != null && !getElement().getId().equals(""))
               {
                  idBuffer.append(" ").append("id").append("=\"").
                     append(getElement().getId()).append("\"");
               }
               log(3, 0,
                  mf.format(new Object[] {idBuffer}), getElement().getTag());
               // remove all references to this node because this node lives no longer
               getElement().detach();
               if (debugEnabled)
               {
                  log(1, 0,
                     "XmaXmtaMedia.doTimingMapping() - exiting success=" + false);
               }
               return false;
            }
         }

         if (debugEnabled)
         {
            log(1, 0,
               "XmaXmtaMedia.doTimingMapping() - exiting success=" + status);
         }
         return status;
      }

      /**
       * Initialize this converter subclass.
       *
       * @param converter Pointer to actual converter instance
       * @param element The data parsed from XMT-O input
       * @throws Exception Thrown if initialization fails
       */
      public void attach(AlroFenConverter2 converter, XmlElement element) throws Exception
      {
         // initailize super class
         super.attach(converter, element);
         // assign the node data as media element pointer
         if (!(element instanceof MediaNodeElement))
         {
            if (debugEnabled)
            {
               log(1, 0,
                  "XmaXmtaMedia.init() - element=" + element +
                  " is not an instance of xmtaMedia");
            }
            throw new Exception("");
         }
         mediaElement = (MediaNodeElement) element;
         if (debugEnabled)
         {
            log(1, 0,
               "XmaXmtaMedia.init() - treeXmtaMediaElement_=" + mediaElement);
         }
      }

}
