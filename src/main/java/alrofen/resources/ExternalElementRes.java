package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class ExternalElementRes extends ListResourceBundle
{
    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // In text b, {0} stands outside angle brackets, unlike in a and c. In c, {1} is the media
        // name.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        { "a", "The <{0}> has no src attribute, and it is being dropped." },
        { "b", "The {0} begins before time 0, so it is inserted at time 0." },
        { "c", "The <{0}> names the media \"{1}\", which is not a supported media file, and it is being ignored." }
    };
}
