package norlevan.resources.convert;

import java.util.ListResourceBundle;

/**
 *  Localizable messages of the RAP to XMT-O converter (Rap2XmtoConverter)
 */
public class Rap2XmtoRes extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // Only a, b and d are defined. In d, {0} is the RAP file and {1} the reason it failed.
        return contents;
    }

    /** the message array; {0} and {1} are MessageFormat arguments. */
    static final Object contents[][] = new Object[][] {
        { "a", "RAP to XMT-O conversion is not supported." },
        { "b", "No RAP input file was given." },
        { "d", "The RAP file {0} could not be converted: {1}" },
    };
}
