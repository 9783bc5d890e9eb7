package norlevan.resources;

import java.util.ListResourceBundle;

/**
 * contains the locale specific messages of the batch converter's command line.
 */
public class MainBatchRes extends ListResourceBundle
{
    /**
     * Default Constructor.
     */
    public MainBatchRes()
    {
    }

    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // An empty text is not printed, so a line of a block can be left out by blanking it.
        return contents;
    }

    /** the application resource array. */
    static final Object[][] contents = {
        {"a", "Unrecognized argument: {0}"},
        {"b", "The format of the input file {0} is unknown or not supported."},
        {"c", "Cannot set the debug mode of class {0}."},
        {"d", "The Java runtime is older than the one this converter was built for."},
        {"e", "The converter was built for Java 17; please run it with a Java 17 or newer runtime."},
        {"f", ""},
        {"g", ""},
        {"h", ""},
        {"i", ""},
        {"j", "Cannot open the log file {0}; the messages go to the console."},
        {"k", "The JPEG image encoder that the converter needs could not be loaded."},
        {"l", "Please check the installation of the converter."},
        {"m", ""},
        {"n", ""},
        {"o", "MPEG-4 Batch Converter"},
        {"p", "MPEG-4 Batch Converter"},
        {"q", "Usage: BatchRunner <input file> [options]   (no arguments: the converter window; -?: this usage; -??: detailed help)"},
        {"r", "Options:"},
        {"s", "Usage: BatchRunner <input file>"},
        {"t", "The input format is read from the root element of an XML file (XMT-O or XMT-A) or from the"},
        {"u", "file name (.wmf); any other existing file is read as MPEG-4. Then, by input:"},
        {"v", "  WMF:   converted to XMT-O, saved with -o; then to XMT-A (-a), MPEG-4 (-m)"},
        {"w", "         and the outputs made from MPEG-4 (-h, -t)."},
        {"x", ""},
        {"y", ""},
        {"z", "  WMF:   converted to XMT-O, saved with -o."},
        {"0", ""},
        {"1", ""},
        {"2", ""},
        {"3", "  RAP:   converted to XMT-O, saved with -o; then to XMT-A (-a), MPEG-4 (-m)"},
        {"4", "         and the outputs made from MPEG-4 (-h, -t)."},
        {"5", ""},
        {"6", ""},
        {"7", "  RAP:   converted to XMT-O, saved with -o."},
        {"8", ""},
        {"9", ""},
        {"A", ""},
        {"B", "  XMT-O: converted to XMT-A, saved with -a; then to MPEG-4 (-m) and the outputs"},
        {"C", "         made from MPEG-4 (-h, -t). -n stops after the XMT-O stage."},
        {"D", ""},
        {"E", ""},
        {"F", "  XMT-O: converted to XMT-A, saved with -a. No MPEG-4 output can be made from"},
        {"G", "         XMT-A in this installation."},
        {"H", "  XMT-O: not supported in this installation."},
        {"I", ""},
        {"J", "  XMT-A: converted to MPEG-4, saved with -m; a temporary file is used when only"},
        {"K", "         outputs made from MPEG-4 (-h, -t) are named."},
        {"L", ""},
        {"M", ""},
        {"N", "  XMT-A: not supported in this installation."},
        {"O", ""},
        {"P", "  MPEG-4: converted to XMT-A (-a), to hinted MPEG-4 (-h) or to M4Mux (-t)."},
        {"Q", ""},
        {"R", ""},
        {"S", ""},
        {"T", "  MPEG-4: converted to hinted MPEG-4 (-h) or to M4Mux (-t)."},
        {"U", ""},
    };
}
