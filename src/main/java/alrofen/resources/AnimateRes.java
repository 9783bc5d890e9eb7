package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files.
 */
public class AnimateRes extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // Key a takes two arguments: {0} is the element name and {1} the missing attribute.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {

        { "a", "The <{0}> is missing the required attribute {1}, and it is being ignored." }
    };
}
