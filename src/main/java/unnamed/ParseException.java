/*
 * Checked exception carrying no message or cause; its only constructor takes no arguments.
 */
package unnamed;

public class ParseException extends Exception
{
    public ParseException()
    {
    }
}
