package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific resource files. 
 */
public class GroupElementRes extends ListResourceBundle
{
    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // The only key is a. {0} is the element whose children mix labeled and unlabeled elements.
        return contents;
    }

    /** the application resource array. */
    public static final Object contents[][] = new Object[][] {
        { "a", "The children of <{0}> mix labeled and unlabeled elements, so the labels are being ignored." }
    };
}
