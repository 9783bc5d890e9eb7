/*
 * Holds the English messages of the conversion manager: the input checks, one message in k to r
 * for each conversion step that is not supported, and the final outcome in s to v. The
 * placeholders take file names and format names.
 */
package norlevan.resources.convert;

import java.util.ListResourceBundle;

/**
 * contains the locale specific messages of the conversion manager.
 */
public class ConversionManagerRes extends ListResourceBundle
{
    /**
     * Default Constructor.
     */
    public ConversionManagerRes()
    {
    }

    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // A placeholder may appear more than once: with the arguments clip.xml and XMT-A, h reads
        // "clip.xml is an XMT-A file, but XMT-A input is not supported." ListResourceBundle
        // returns the empty texts b, c and f like any other text.
        return contents;
    }

    /** the application resource array. */
    static final Object[][] contents = {
        {"a", "No input file, or the input file cannot be found."},
        {"b", ""},
        {"c", ""},
        {"d", "{0} is a WMF file, but WMF input is not supported."},
        {"e", "{0} is a RAP file, but RAP input is not supported."},
        {"f", ""},
        {"g", "{0} cannot be handled: it is not an XMT file, and no conversion from MPEG-4 is supported."},
        {"h", "{0} is an {1} file, but {1} input is not supported."},
        {"i", "Converting {0}"},
        {"j", "The XMT-A output is ignored: the input {0} is an XMT-A file already."},
        {"k", "The WMF to XMT-O conversion is not supported."},
        {"l", "The RAP to XMT-O conversion is not supported."},
        {"m", "The XMT-O to XMT-A conversion is not supported."},
        {"n", "The XMT-A to MPEG-4 conversion is not supported."},
        {"o", "The MPEG-4 to XMT-A conversion is not supported."},
        {"p", "The MPEG-4 to hinted MPEG-4 conversion is not supported."},
        {"q", "The MPEG-4 to MVR conversion is not supported."},
        {"r", "The MPEG-4 to M4Mux conversion is not supported."},
        {"s", "The conversion was cancelled."},
        {"t", "The conversion succeeded."},
        {"u", "The conversion failed."},
        {"v", "The conversion failed: {0}"},
        {"w", "Cannot delete the temporary file {0}."},
    };
}
