package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class XchTextureRes extends ListResourceBundle
{
    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // {1} follows the element name directly and is the subject of the sentence, the thing that
        // is not an image or a video.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        { "a", "The <{0}> {1} is not an image or a video, and it is being dropped." }
    };
}
