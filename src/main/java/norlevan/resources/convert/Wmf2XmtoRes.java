package norlevan.resources.convert;

import java.util.ListResourceBundle;

/**
 *  Localizable messages of the WMF to XMT-O converter (Wmf2XmtoConverter)
 */
public class Wmf2XmtoRes extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // In c, {0} is why the engine failed to load. In d, {0} is the WMF file and {1} the
        // reason.
        return contents;
    }

    /** the message array; {0} and {1} are MessageFormat arguments. */
    static final Object contents[][] = new Object[][] {
        { "a", "WMF to XMT-O conversion is not supported." },
        { "b", "No WMF input file was given." },
        { "c", "The WMF conversion engine could not be loaded: {0}" },
        { "d", "The WMF file {0} could not be converted: {1}" },
    };
}
