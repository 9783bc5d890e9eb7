/*
 * Supplies the English texts of the warnings given while converting a document, each under a
 * one-letter key that ListResourceBundle looks up. The numbered placeholders {0} to {2} take
 * element names, attribute names and values in MessageFormat syntax.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class AlroFenRes extends ListResourceBundle
{
    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // Returns the static array itself, not a copy; ListResourceBundle reads each row as a key
        // followed by its text.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        { "a", "The {0} document is missing or has no root element." },
        { "b", "The root element of the {0} document must be <{0}>, but it is <{1}>." },
        { "c", "The <{0}> has no enclosing element that can hold it, and it is being dropped." },
        { "d", "The element <{0}> is not supported, and it is being ignored with its content." },
        { "e", "The <{0}> has the unsupported attribute {1}, and it is being ignored." },
        { "f", "The <{0}> has the unsupported attribute {1}, and it is being ignored." },
        { "g", "The <{0}> has an invalid value for the attribute {1}: \"{2}\"." },
        { "h", "The timing of <{0}> cannot be converted, and it is being dropped." },
        { "l", "The <{0}> is missing the required attribute {1}." }
    };
}
