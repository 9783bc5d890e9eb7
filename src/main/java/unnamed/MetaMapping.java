/*
 * Copies a meta element's name and content into a new meta element appended to the header of its
 * RootElement ancestor. attach binds the MetaElement, and activate runs applyMeta. Without such an
 * ancestor the element is logged and detached, and applyMeta returns false.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MetaMapping extends MappingBase
{
   private static boolean debug = false;

   /**
    * Set by attach and read by applyMeta, so attach must run first.
    */
   private MetaElement metaTree = null;

   private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

   public static void setDebug(boolean enabled)
   {
      debug = enabled;
   }

   // meta processing

   public boolean applyMeta()
   {
      // initial setup

      TreeNode candidateTree = metaTree;

      RootElement rootXmto = null;

      // Climbs from the parent without breaking, so with nested RootElements the outermost one
      // wins.
      while((candidateTree = candidateTree.getParent()) != null)
      {
         if(candidateTree instanceof RootElement)
         {
            rootXmto = (RootElement) candidateTree;
         }
      }

      // */ initial setup

      if(rootXmto == null)
      {
         String msg = null;

         Format formatter = new MessageFormat(messages.getString("c"));

         StringBuffer elementId = new StringBuffer();

         // Holds the buffer, not its text, so the appends below still reach the formatted message.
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

         // Detached before returning false, so the element leaves the tree as well as being
         // reported.
         metaTree.detach();

         return false;
      }

      // meta array

      Node header = rootXmto.getHeader();

      Element meta = metaTree.getContext().createElement("meta");

      header.appendChild(meta);

      // Each applyMeta call appends one more meta element, so calling it twice duplicates the
      // entry.
      meta.setAttribute("name", metaTree.getName());

      meta.setAttribute("content", metaTree.getContent());

      return true;
   }

   public void activate()
   {
      if(debug)
      {
         log(1, 0, "StrMeta.doMapping() - entered " + "convertElement=" + getElement());
      }

      int level = 1;

      boolean success = applyMeta();

      if(debug)
      {
         log(1, 0, "StrMeta.doMapping() - exiting success=" + success);
      }
   }

   public void attach(AlroFenConverter2 converter, XmlElement rootElement) throws Exception
   {
      // super.attach runs before the type check, so it has already happened when the empty-message
      // exception is thrown.
      super.attach(converter, rootElement);

      if(!(rootElement instanceof MetaElement))
      {
         if(debug)
         {
            log(1, 0, "StrMeta.init() - element=" + rootElement + " is not an " + "instance of meta");
         }

         throw new Exception("");
      }

      metaTree = (MetaElement) rootElement;

      if(debug)
      {
         log(1, 0, "StrMeta.init() - treeMeta_=" + metaTree);
      }
   }

   public String toString()
   {
      return new StringBuffer("<meta>").append(super.toString()).append("</meta>").toString();
   }
}
