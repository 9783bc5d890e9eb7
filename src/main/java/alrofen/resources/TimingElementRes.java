package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class TimingElementRes extends ListResourceBundle
{
    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // Three arguments: {0} is the element, {1} the attribute, and {2} the enclosing element
        // where that attribute is not allowed.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        { "a", "The <{0}> attribute {1} is not allowed inside <{2}>, and it is being ignored." }
    };
}
