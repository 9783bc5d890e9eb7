/*
 * Maps a top-level layout onto the root's output. activate runs applySize, which appends to the
 * root command stream a size element carrying the layout's pixel width and height. Only if that
 * succeeds does it run applyBackground. When a background colour is set, applyBackground builds a
 * par at time zero that inserts a Background2D into the root background group, then binds it with
 * a Replace. That Background2D is named by the layout id and recorded in the layout's registry.
 * Both steps need a RootElement ancestor, and attach must have set topLayoutTree first.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class TopLayoutMapping extends MappingBase
{
   private static boolean debug = false;

   private LayoutElement2 topLayoutTree = null;

   private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

   public static void setDebug(boolean enabled)
   {
      debug = enabled;
   }

   // background processing

   public boolean applyBackground()
   {
      String bg = topLayoutTree.getBackgroundColor();

      // A null or empty colour means there is nothing to build, and the method returns before any
      // ancestor search, so no error is logged even without a root.
      if(bg == null || bg.equals(""))
      {
         // no background declared, return success

         return true;
      }

      // initialization section

      Document xnc = topLayoutTree.getContext();

      Hashtable registry = topLayoutTree.getRegistry();

      RootElement rootXmto = null;

      TreeNode candidateTree = topLayoutTree;

      // Unlike applySize, this loop breaks at the first match, so the nearest RootElement is used;
      // the two differ only when RootElements are nested.
      while((candidateTree = candidateTree.getParent()) != null)
      {
         if(candidateTree instanceof RootElement)
         {
            rootXmto = (RootElement) candidateTree;

            break;
         }
      }

      // When called from activate, applySize has already failed in this case, so this branch
      // matters only for direct calls.
      if(rootXmto == null)
      {
         String msg = null;

         Format formatter = new MessageFormat(messages.getString("c"));

         StringBuffer elementId = new StringBuffer();

         Object[] id =
         {
            elementId
         };

         elementId.append(getElement().getTag().getTagName());

         String theId = getElement().getId();

         if(theId != null && !theId.equals(""))
         {
            elementId.append(" ").append("id").append("=\"").append(theId).append("\"");
         }

         msg = formatter.format(id);

         // XXX check what is the best error category ...

         log(3, 0, msg, getElement().getTag());

         topLayoutTree.detach();

         return false;
      }

      // */ initialization section

      // par section

      Element par = xnc.createElement("par");

      // The par goes to the root's layout group.
      topLayoutTree.addEndHandler(par);

      par.setAttribute("begin", AttributeFormatter.formatTime(0L));

      // insert Background2D

      Element insert = xnc.createElement("Insert");

      // Targets the group that XmtoRootMapping defines under the same root background group id, so
      // the Background2D joins that group.
      insert.setAttribute("atNode", rootXmto.getRootBackgroundGroupId());

      par.appendChild(insert);

      Element background = xnc.createElement("Background2D");

      String nodeId = topLayoutTree.getLayoutId();

      // The layout id names the node both as its DEF and as its registry key; Hashtable rejects
      // null, so a null id throws at the put below.
      background.setAttribute("DEF", nodeId);

      // register

      registry.put(nodeId, background);

      insert.appendChild(background);

      // set backColor

      background.setAttribute("backColor", bg);

      // */ set backColor

      // replace

      Element replace = xnc.createElement("Replace");

      // Appended after the Insert, so within the par the Background2D is defined before this
      // Replace sets set_bind on it by the same name.
      replace.setAttribute("atNode", nodeId);

      replace.setAttribute("atField", "set_bind");

      replace.setAttribute("value", "true");

      par.appendChild(replace);

      // */ set_bind

      // quit

      return true;
   }

   public void activate()
   {
      if(debug)
      {
         log(1, 0, "StrXMTO.doMapping() - entered " + "convertElement=" + getElement());
      }

      int level = 1;

      boolean success = applySize();

      // A failed size step ends activation, so no background is built for an element that
      // applySize has detached.
      if(!success)
      {
         if(debug)
         {
            log(1, 0, "StrXMTO.doMapping() - exiting success=" + success);
         }

         return;
      }

      success = applyBackground();

      if(debug)
      {
         log(1, 0, "StrXMTO.doMapping() - exiting success=" + success);
      }
   }

   public boolean applySize()
   {
      TreeNode candidateTree = topLayoutTree;

      RootElement rootXmto = null;

      // No break, so the farthest RootElement up the tree is used.
      while((candidateTree = candidateTree.getParent()) != null)
      {
         if(candidateTree instanceof RootElement)
         {
            rootXmto = (RootElement) candidateTree;
         }
      }

      if(rootXmto == null)
      {
         String msg = null;

         Format formatter = new MessageFormat(messages.getString("c"));

         StringBuffer elementId = new StringBuffer();

         Object[] id =
         {
            elementId
         };

         elementId.append(getElement().getTag().getTagName());

         String theId = getElement().getId();

         if(theId != null && !theId.equals(""))
         {
            elementId.append(" ").append("id").append("=\"").append(theId).append("\"");
         }

         msg = formatter.format(id);

         // XXX check what is the best error category ...

         log(3, 0, msg, getElement().getTag());

         topLayoutTree.detach();

         return false;
      }

      // size

      String width = topLayoutTree.getWidth();

      String height = topLayoutTree.getHeight();

      Node cs = rootXmto.getCommandStream();

      Element size = topLayoutTree.getContext().createElement("size");

      // Width and height are copied as the layout returns them, with no parsing or check.
      size.setAttribute("pixelWidth", width);

      size.setAttribute("pixelHeight", height);

      // Each call appends another size element, so running applySize twice leaves two of them.
      cs.appendChild(size);

      return true;
   }

   public void attach(AlroFenConverter2 converter, XmlElement rootElement) throws Exception
   {
      super.attach(converter, rootElement);

      if(!(rootElement instanceof LayoutElement2))
      {
         if(debug)
         {
            log(1, 0, "StrTopLayout.init() - element=" + rootElement + " is not an instance of topLayout");
         }

         throw new Exception("");
      }

      topLayoutTree = (LayoutElement2) rootElement;

      if(debug)
      {
         log(1, 0, "StrTopLayout.init() - treeTopLayout_ =" + topLayoutTree);
      }
   }

   public String toString()
   {
      return new StringBuffer("<topLayout>").append(super.toString()).append("</topLayout>").toString();
   }
}
