/*
 * Holds the English warnings about a use element and the element it refers to, keyed by letter.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files.
 */
public class UseRes extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // Placeholders are filled by position, not by text order: in b, with the arguments use,
        // href and logo, the text reads "The attribute href of the <use> does not refer to an
        // element "logo"…".
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {

        { "a", "The <{0}> has the attribute {1}, which is not a local reference such as \"#id\", and it is being ignored." },
        { "b", "The attribute {1} of the <{0}> does not refer to an element \"{2}\" inside defs, and it is being ignored." },
        { "c", "The <{0}> is missing the required attribute {1}, and it is being ignored." },
        { "d", "The <{0}> has timing attributes, but the element <{1}> that it uses has no timing; they are ignored." },
        { "e", "The <{0}> uses the element <{1}>, which cannot be used, and it is being ignored." }
    };
}
