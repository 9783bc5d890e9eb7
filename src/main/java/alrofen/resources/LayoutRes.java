package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class LayoutRes extends ListResourceBundle
{
    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // Text a takes no arguments. In b, {0} is the type that was found and {1} the only type
        // accepted.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        { "a", "The <layout> has no type attribute, and it is being dropped." },
        { "b", "The layout type \"{0}\" is not supported; it must be \"{1}\". The <layout> is being dropped." }
    };
}
