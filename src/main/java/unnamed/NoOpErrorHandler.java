package unnamed;

/**
 * Implements the parse problem callbacks such that every problem is
 * silently ignored.
 */
public final
class NoOpErrorHandler implements ParseErrorHandler
{
   // Public Methods

   /**
    * ignores the problem.
    *
    * @param ex the problem reported by the parser
    */
   public void
   reportError (XmlParseException ex) throws WrappedException
   {
   }

   /**
    * ignores the problem.
    *
    * @param ex the problem reported by the parser
    */
   public void
   reportWarning (XmlParseException ex) throws WrappedException
   {
   }

   /**
    * ignores the problem.
    *
    * @param ex the problem reported by the parser
    */
   public void
   reportFatalError (XmlParseException ex) throws WrappedException
   {
   }
}
