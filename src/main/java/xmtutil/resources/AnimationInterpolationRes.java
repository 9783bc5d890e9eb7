/*
 * Supplies English message texts for animation checks, looked up by single-letter keys. Texts with
 * {0} and {1} are MessageFormat patterns whose arguments the caller fills in.
 */
package xmtutil.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files.
 */
public class AnimationInterpolationRes extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this to build its lookup table, and the first element of each pair
     * is the key passed to getString. The keys run from a to o with no h, so asking for h throws
     * MissingResourceException.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {

        { "a", "The animation has none of values, from, to and by, so there is nothing to animate." },
        { "b", "The animation has a from value but neither a to nor a by value." },
        { "c", "The animation has a to or by value but no from value and no base value." },
        { "d", "The animation has no duration." },
        { "e", "The duration of the animation must be a clock value." },
        { "f", "The value of {0} must be greater than zero." },
        { "g", "The value \"{1}\" of {0} is not supported." },
        { "i", "The number of {1} does not fit the number of {0}." },
        { "j", "The attribute {1} is ignored because {0} is given." },
        { "k", "calcMode \"spline\" needs keySplines; \"discrete\" is used instead." },
        { "l", "keySplines are ignored because calcMode is not \"spline\"." },
        { "m", "keyTimes are ignored because calcMode is \"paced\"." },
        { "n", "The value of {0} must be greater than zero, and it is ignored." },
        { "o", "repeatDur must be a clock value or \"indefinite\", and it is ignored." }
    };
}
