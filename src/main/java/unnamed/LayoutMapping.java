/*
 * Follows the mapping pattern of its siblings: attach binds a LayoutElement, and activate calls
 * applyLayout. applyLayout finds the RootElement ancestor and writes the flag as the string true
 * or false. Without such an ancestor it logs the element, detaches it and returns false.
 */
package unnamed;


import org.w3c.dom.Element;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Copies the layout's pixel metric setting onto the command stream of the
 * enclosing XMT-O root.
 */
public class LayoutMapping extends MappingBase
{
   private static boolean debug = false;

   /**
    * Set by attach and null until then, so applyLayout must not run before attach.
    */
   private LayoutElement layoutTree = null;

   private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

   public static void setDebug(boolean enabled)
   {
      debug = enabled;
   }

   public void activate()
   {

      if(debug)
      {
         log(1, 0, "StrXMTO.doMapping() - entered " + "convertElement=" + getElement());
      }

      int level = 1;

      boolean success = applyLayout();

      if(debug)
      {
         log(1, 0, "StrXMTO.doMapping() - exiting success=" + success);
      }

   }

   public boolean applyLayout()
   {
      TreeNode candidateTree = layoutTree;

      RootElement rootXmto = null;

      // Starts at the parent and never breaks, so the RootElement farthest up the tree is the one
      // used.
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

         // The id clause is added only for a non-empty id, and the buffer reaches the message as
         // the single format argument.
         msg = formatter.format(id);

         // XXX check what is the best error category ...

         log(3, 0, msg, getElement().getTag());

         layoutTree.detach();

         return false;
      }

      boolean pixelMetric = layoutTree.isPixelMetrics();

      Element cs = rootXmto.getCommandStream();

      // setAttribute replaces any pixelMetric value already on this element.
      cs.setAttribute("pixelMetric", pixelMetric ? "true" : "false");

      return true;
   }

   public void attach(AlroFenConverter2 converter, XmlElement rootElement) throws Exception
   {
      super.attach(converter, rootElement);

      // The check follows super.attach, so the base class is already attached when the
      // empty-message exception is thrown, and layoutTree stays null.
      if(!(rootElement instanceof LayoutElement))
      {
         if(debug)
         {
            log(1, 0, "StrLayout.init() - element=" + rootElement + " is not an instance of layout");
         }

         throw new Exception("");
      }

      layoutTree = (LayoutElement) rootElement;

      if(debug)
      {
         log(1, 0, "StrLayout.init() - treeLayout_  =" + layoutTree);
      }
   }

   public String toString()
   {
      return new StringBuffer("<layout>").append(super.toString()).append("</layout>").toString();
   }
}
