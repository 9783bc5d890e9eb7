/*
 * Holds the English warnings about the target of an animation element, keyed by letter, with {0}
 * the animation's own tag name.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files.
 */
public class AnimationBaseElementRes extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this to build its key lookup from these rows.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {

        { "a", "The <{0}> names its target with both{1} and{2}; the attribute{3} is ignored." },
        { "b", "The <{0}> has the attribute {1}, which is not a local reference such as \"#id\", and it is being ignored." },
        { "c", "The <{0}> refers with {1} to the element \"{2}\", which cannot be found, and it is being ignored." },
        { "d", "The <{0}> cannot animate the element <{1}>, and it is being ignored." }
    };
}
