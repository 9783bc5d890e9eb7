package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class MetaRes extends ListResourceBundle
{
    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // Neither text takes arguments, because the element is written into the text as <meta>.
        // They differ only in the missing attribute.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        { "a", "The <meta> has no name attribute, and it is being dropped." },
        { "b", "The <meta> has no content attribute, and it is being dropped." }
    };
}
