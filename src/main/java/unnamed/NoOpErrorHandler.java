package unnamed;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implements the parse problem callbacks such that every problem is
 * silently ignored.
 */
public final
class NoOpErrorHandler implements ErrorHandler
{
   // Public Methods

   /**
    * ignores the problem.
    *
    * @param ex the problem reported by the parser
    */
   public void
   error (SAXParseException ex) throws SAXException
   {
   }

   /**
    * ignores the problem.
    *
    * @param ex the problem reported by the parser
    */
   public void
   warning (SAXParseException ex) throws SAXException
   {
   }

   /**
    * ignores the problem.
    *
    * @param ex the problem reported by the parser
    */
   public void
   fatalError (SAXParseException ex) throws SAXException
   {
   }
}
