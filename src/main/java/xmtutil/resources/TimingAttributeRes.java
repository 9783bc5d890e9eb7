package xmtutil.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class TimingAttributeRes extends ListResourceBundle
{
    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // The keys are single letters with no g; {0} is a MessageFormat argument filled in by the
        // caller. This returns the shared static array itself.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        { "a", "The time value is not valid." },
        { "b", "Time values relative to the previous element (prev.begin, prev.end) are not supported." },
        { "c", "accessKey time values are not supported." },
        { "d", "wallclock time values are not supported." },
        { "e", "repeat event time values are not supported." },
        { "f", "marker time values are not supported." },
        { "h", "The time value refers to the unknown element \"{0}\"." },
        { "i", "The event \"{0}\" is not supported." },
        { "j", "A syncbase time value must refer to the begin or the end of an element." },
        { "k", "\"{0}\" is not a time value." }
    };
}
