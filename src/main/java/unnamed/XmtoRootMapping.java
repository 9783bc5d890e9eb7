/*
 * Builds the skeleton of the output document for the root element. activate calls convertAll,
 * which first writes the header with the initial object descriptor and its stream descriptors,
 * then the body with its time-zero groups and the top scene. Each named node is stored in the
 * root's registry under its DEF id, so other mappings can refer to it by that name, as
 * TopLayoutMapping's Insert does with the background group. The object descriptor stream is
 * declared only when hasMediaContent finds media somewhere in the root's subtree. attach must run
 * first to set xmtoTree.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Enumeration;
import java.util.Hashtable;

public class XmtoRootMapping extends MappingBase
{
   private static boolean debug = false;

   /**
    * The root being converted; set by attach and read by every builder.
    */
   private RootElement xmtoTree = null;

   /**
    * Turns the debug output of this class on or off.
    */
   public static void setDebug(boolean enabled)
   {
      debug = enabled;
   }

   /**
    * Appends the Body after whatever the document element already holds, then fills it. It adds
    * six parameter groups from the root, each starting at time zero. It also adds a par in the
    * background group that replaces the scene with one top group holding the named subgroups.
    */
   private boolean buildSceneGraph()
   {
      // introduction

      Document xnc = xmtoTree.getContext();

      // The Body goes under the XMT-A root element, after the Header.
      Node scene = xnc.getDocumentElement();

      Hashtable registry = xmtoTree.getRegistry();

      Node body = xnc.createElement("Body");

      scene.appendChild(body);

      // animation group - process

      Element animationParam = xmtoTree.getAnimationParam();

      // Each group is given begin time zero before being appended, so all six start together;
      // their append order fixes their order under Body.
      animationParam.setAttribute("begin", AttributeFormatter.formatTime(0L));

      body.appendChild(animationParam);

      // background - process

      Element backgroundParam = xmtoTree.getBackgroundParam();

      backgroundParam.setAttribute("begin", AttributeFormatter.formatTime(0L));

      body.appendChild(backgroundParam);

      // defs - process

      Element defsParam = xmtoTree.getDefsParam();

      defsParam.setAttribute("begin", AttributeFormatter.formatTime(0L));

      body.appendChild(defsParam);

      // layout - process

      Element layoutParam = xmtoTree.getLayoutParam();

      layoutParam.setAttribute("begin", AttributeFormatter.formatTime(0L));

      body.appendChild(layoutParam);

      // ordered group - process

      Element orderedParam = xmtoTree.getOrderedParam();

      orderedParam.setAttribute("begin", AttributeFormatter.formatTime(0L));

      body.appendChild(orderedParam);

      // null group - process

      Element nullMediaParam = xmtoTree.getNullMediaParam();

      nullMediaParam.setAttribute("begin", AttributeFormatter.formatTime(0L));

      body.appendChild(nullMediaParam);

      // */ introduction

      // root insertion

      Element par = xnc.createElement("par");

      par.setAttribute("begin", AttributeFormatter.formatTime(0L));

      // The par with the scene replacement sits inside the background group, not directly in Body.
      backgroundParam.appendChild(par);

      // appendChild returns the node it added, so the chain nests Replace, Scene, OrderedGroup and
      // children, and children receives the top-level groups below.
      Node children = par.appendChild(xnc.createElement("Replace")).appendChild(
         xnc.createElement("Scene")).appendChild(
         xnc.createElement("OrderedGroup")).appendChild(
         xnc.createElement("children"));

      Element backgroundCh = xnc.createElement("OrderedGroup");

      String backgroundId = xmtoTree.getRootBackgroundGroupId();

      backgroundCh.setAttribute("DEF", backgroundId);

      // Registering under the same id as the DEF lets other code find this element by its node
      // name; Hashtable.put replaces any entry already under that id.
      registry.put(backgroundId, backgroundCh);

      children.appendChild(backgroundCh);

      // Each named group gets an empty children element, matching the children wrapper used for
      // the top group above.
      backgroundCh.appendChild(xnc.createElement("children"));

      Element defsSwitch = xnc.createElement("Switch");

      // In a Switch, whichChoice -1 selects no choice, so the defs and animation groups are
      // present in the scene but not rendered.
      defsSwitch.setAttribute("whichChoice", "-1");

      children.appendChild(defsSwitch);

      Node choice = defsSwitch.appendChild(xnc.createElement("choice"));

      Element defsCh = xnc.createElement("OrderedGroup");

      String defsId = xmtoTree.getRootDefsGroupId();

      defsCh.setAttribute("DEF", defsId);

      registry.put(defsId, defsCh);

      choice.appendChild(defsCh);

      defsCh.appendChild(xnc.createElement("children"));

      Element animationSwitch = xnc.createElement("Switch");

      animationSwitch.setAttribute("whichChoice", "-1");

      children.appendChild(animationSwitch);

      choice = animationSwitch.appendChild(xnc.createElement("choice"));

      Element animationCh = xnc.createElement("OrderedGroup");

      String animationId = xmtoTree.getRootAnimationGroupId();

      animationCh.setAttribute("DEF", animationId);

      registry.put(animationId, animationCh);

      choice.appendChild(animationCh);

      animationCh.appendChild(xnc.createElement("children"));

      Element orderedCh = xnc.createElement("OrderedGroup");

      String orderedId = xmtoTree.getRootOrderedGroupId();

      orderedCh.setAttribute("DEF", orderedId);

      registry.put(orderedId, orderedCh);

      children.appendChild(orderedCh);

      orderedCh.appendChild(xnc.createElement("children"));

      Element layoutCh = xnc.createElement("OrderedGroup");

      String layoutId = xmtoTree.getRootLayoutGroupId();

      layoutCh.setAttribute("DEF", layoutId);

      registry.put(layoutId, layoutCh);

      children.appendChild(layoutCh);

      layoutCh.appendChild(xnc.createElement("children"));

      // Unlike the other five, the null-media container is a plain Group.
      Element nullMediaCh = xnc.createElement("Group");

      String nullMediaId = xmtoTree.getRootNullMediaGroupId();

      nullMediaCh.setAttribute("DEF", nullMediaId);

      registry.put(nullMediaId, nullMediaCh);

      children.appendChild(nullMediaCh);

      nullMediaCh.appendChild(xnc.createElement("children"));

      return true;
   }

   /**
    * Writes the header. It is first appended to the document element, then given an
    * InitialObjectDescriptor with unspecified profiles. That descriptor holds an esDescr list with
    * a scene description stream and, if media exists, an object descriptor stream.
    */
   private boolean buildObjectDescriptors()
   {
      // initialization

      Document xnc = xmtoTree.getContext();

      Node ods = xnc.getDocumentElement();

      Hashtable registry = xmtoTree.getRegistry();

      Node header = xmtoTree.getHeader();

      ods.appendChild(header);

      // initial object descriptor

      Element init = xnc.createElement("InitialObjectDescriptor");

      // Ids come from IdManager and are recorded in the registry under the same string they are
      // written with.
      String odId = IdManager.nextPrefixedId(0);

      init.setAttribute("objectDescriptorID", odId);

      registry.put(odId, init);

      header.appendChild(init);

      Element pr = xnc.createElement("Profiles");

      pr.setAttribute("ODProfileLevelIndication", "Unspecified");

      pr.setAttribute("sceneProfileLevelIndication", "Unspecified");

      pr.setAttribute("audioProfileLevelIndication", "Unspecified");

      pr.setAttribute("visualProfileLevelIndication", "Unspecified");

      pr.setAttribute("includeInlineProfileLevelFlag", "false");

      init.appendChild(pr);

      // */ initial object descriptor

      Node esd = xnc.createElement("esDescr");

      init.appendChild(xnc.createElement("Descr")).appendChild(esd);

      // scene description stream

      Element sceneEsd = xnc.createElement("ES_Descriptor");

      String sceneEsdId = IdManager.nextPrefixedId(1);

      sceneEsd.setAttribute("ES_ID", sceneEsdId);

      registry.put(sceneEsdId, sceneEsd);

      esd.appendChild(sceneEsd);

      Node sceneDecoderBuf = sceneEsd.appendChild(xnc.createElement("decConfigDescr"));

      Element sceneDecoder = xnc.createElement("DecoderConfigDescriptor");

      sceneDecoder.setAttribute("objectTypeIndication", "Unspecified");

      sceneDecoder.setAttribute("streamType", "SceneDescription");

      sceneDecoder.setAttribute("bufferSizeDB", "auto");

      sceneDecoderBuf.appendChild(sceneDecoder);

      Node sceneDecoderSpecificInfo = sceneDecoder.appendChild(xnc.createElement("decSpecificInfo"));

      Element bifsConfig = xmtoTree.getBifsConfig();

      bifsConfig.setAttribute("nodeIDbits", "auto");

      bifsConfig.setAttribute("routeIDbits", "auto");

      sceneDecoderSpecificInfo.appendChild(bifsConfig);

      // set up pixelMetric

      Element commandStream = xmtoTree.getCommandStream();

      // pixelMetric starts as true here; LayoutMapping.applyLayout later writes the layout's own
      // value onto the root's command stream.
      commandStream.setAttribute("pixelMetric", "true");

      bifsConfig.appendChild(commandStream);

      // */ set up pixelMetric

      Node sceneSlBuf = sceneEsd.appendChild(xnc.createElement("slConfigDescr"));

      Node sceneSl = xnc.createElement("SLConfigDescriptor");

      sceneSlBuf.appendChild(sceneSl);

      Element sceneSlPredefined = xnc.createElement("predefined");

      sceneSlPredefined.setAttribute("value", "2");

      sceneSl.appendChild(sceneSlPredefined);

      // */ scene description stream

      // object descriptor stream
      // declared only if there is media content

      if(hasMediaContent(xmtoTree))
      {
         // Reached only when the subtree has a media source or an object descriptor; otherwise the
         // header declares the scene stream alone.
         Element odEsd = xnc.createElement("ES_Descriptor");

         String odEsdId = IdManager.nextPrefixedId(2);

         odEsd.setAttribute("ES_ID", odEsdId);

         registry.put(odEsdId, odEsd);

         esd.appendChild(odEsd);

         Node odDecoderBuf = odEsd.appendChild(xnc.createElement("decConfigDescr"));

         Element odDecoder = xnc.createElement("DecoderConfigDescriptor");

         odDecoder.setAttribute("objectTypeIndication", "Unspecified");

         odDecoder.setAttribute("streamType", "ObjectDescriptor");

         odDecoder.setAttribute("bufferSizeDB", "auto");

         odDecoderBuf.appendChild(odDecoder);

         Node odSlBuf = odEsd.appendChild(xnc.createElement("slConfigDescr"));

         Node odSl = xnc.createElement("SLConfigDescriptor");

         odSlBuf.appendChild(odSl);

         Element odSlPredefined = xnc.createElement("predefined");

         odSlPredefined.setAttribute("value", "2");

         odSl.appendChild(odSlPredefined);
      }
      // */ object descriptor stream

      return true;
   }

   /**
    * Runs the two builders in order and stops at the first one that returns false. Both return
    * true on every path, so the result is true unless one of them throws.
    */
   private boolean convertAll()
   {
      int level = 1;

      boolean result = buildObjectDescriptors();

      if(!result)
      {
         return result;
      }

      // Must follow buildObjectDescriptors: appendChild adds to the end of the document element,
      // so this order is what puts the header ahead of the Body.
      result = buildSceneGraph();

      if(!result)
      {
         return result;
      }

      return true;
   }

   /**
    * Depth-first search that returns true at the first matching node, starting with here itself. A
    * node matches if it is an ExternalElementSource with a non-empty source or an OdAware
    * reporting an object descriptor; a leaf with neither gives false. For three children where
    * only the second has a source, the third is never visited.
    */
   private boolean hasMediaContent(TreeNode here)
   {
      if(here instanceof ExternalElementSource)
      {
         String src = ((ExternalElementSource) here).getSource();

         if(src != null && !src.equals(""))
         {
            return true;
         }
      }

      if(here instanceof OdAware && ((OdAware) here).hasOd())
      {
         return true;
      }

      Enumeration e = here.getChildren().elements();

      while(e.hasMoreElements())
      {
         TreeNode next = (TreeNode) e.nextElement();

         if(hasMediaContent(next))
         {
            return true;
         }
      }

      return false;
   }

   public void activate()
   {

      if(debug)
      {
         log(1, 0, "StrXMTO.doMapping() - entered " + "convertElement=" + getElement());
      }

      int level = 1;

      // success is only logged; activate reports no failure to its caller.
      boolean success = convertAll();

      if(debug)
      {
         log(1, 0, "StrXMTO.doMapping() - exiting success=" + success);
      }
   }

   public void attach(AlroFenConverter2 converter, XmlElement rootElement) throws Exception
   {
      super.attach(converter, rootElement);

      // super.attach has already run when this check throws its empty-message exception, leaving
      // xmtoTree null.
      if(!(rootElement instanceof RootElement))
      {
         if(debug)
         {
            log(1, 0, "StrXMTO.init() - element=" + rootElement + " is not an instance of XMTO");
         }

         throw new Exception("");
      }

      xmtoTree = (RootElement) rootElement;

      if(debug)
      {
         log(1, 0, "StrXMTO.init() - treeXmto_ =" + xmtoTree);
      }
   }

   public String toString()
   {
      return new StringBuffer("<XMT-O>").append(super.toString()).append("</XMT-O>").toString();
   }
}
