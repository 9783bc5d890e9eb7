package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class AnimationElementRes extends ListResourceBundle
{
    /**
     * Default Constructor. 
     */
    public AnimationElementRes()
    {
    }

    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // ListResourceBundle builds its lookup from this array, so each key may appear only once.
        // Every value here is a MessageFormat pattern: {0} is the element name, and {1}, where
        // present, is filled by the caller. As an example, with "set" and "5s", entry c reads "The
        // <set> starting at 5s goes on indefinitely and therefore is being dropped."
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {

        { "b", "The <{0}> is not able to preform the animation. {1}" },
        { "c", "The <{0}> starting at {1} goes on indefinitely and therefore is being dropped." },
        { "d", "The <{0}> has some invalid attributes. {1}" },
        { "e", "The <{0}> tag has unsupported event timing, and it is being ignored." }
    };
}
