package unnamed;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Specializes DefaultHandler to record in a vector whether the parsed
 * document starts with an 'XMT-O' or 'XMT-A' element, and stops parsing
 * by throwing an exception once one of them is found. If neither is
 * found the vector stays empty.
 */
public final
class ErrorCollector extends DefaultHandler
{
   /**
    * caller supplies this to collect the ints 1 or 2,
    * indicating an 'XMT-O' or 'XMT-A' element
    */
   private final Vector errors;

   // Constructors

   /**
    * builds an ErrorCollector which holds a reference to the caller's
    * collection.
    */
   public
   ErrorCollector (Vector collection)
   {
      errors = collection;
   }

   // Public Logic-Engine Methods

   /**
    * records 1 for an 'XMT-O' element or 2 for an 'XMT-A' element and
    * then throws to stop parsing.
    *
    * @param uri the namespace of the element
    *
    * @param localName the name of the element that is checked
    *
    * @param qName the qualified name of the element
    *
    * @param atts the attributes of the element
    *
    * @throws SAXException once a known element was recorded
    */
   public void
   startElement (String uri, String localName, String qName,
      Attributes atts)
     throws SAXException
   {
      // Compares the local name only, which needs a namespace-aware parser, and accepts the
      // element at any depth. The first match stops parsing, so at most one entry is ever added
      // per parse.
      if(localName.equals("XMT-O"))
      {
         errors.add(new Integer(1));
         // The empty message carries no meaning; the caller catches this exception as the normal
         // end of sniffing.
         throw new SAXException("");
      }
      else if(localName.equals("XMT-A"))
      {
         errors.add(new Integer(2));
         throw new SAXException("");
      }
   }
}
