/*
 * Holds the English help texts of the options that convert a Windows Metafile to XMT-O. Rows g to
 * k are one-line summaries padded with trailing spaces to one width, l to p are the bracketed
 * usage lines, and q to F are the detailed help with its examples. In s, {0} is the subject that
 * begins the sentence, and in x, {0} is the default of -R.
 */
package norlevan.resources.convert;

import java.util.ListResourceBundle;

/**
 * contains the locale specific texts of the WMF to XMT-O converter's options.
 */
public class ArgWmf2XmtoRes extends ListResourceBundle
{
    /**
     * Default Constructor.
     */
    public ArgWmf2XmtoRes()
    {
    }

    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // Returns the array itself. The examples in 7 to F trace the options: with -R 50%, -C
        // images/ and -D images/, the picture is drawn at half its size and the JPEG files go into
        // the folder images/. Because -D only sets the prefix written before the names in the
        // XMT-O, the document names the files images/drawing_1.jpg and so on. Rows G to J hold
        // empty texts.
        return contents;
    }

    /** the application resource array. */
    static final Object[][] contents = {
        // c, d, e and f are the long option names, matched ignoring case
        {"a", "The WMF to XMT-O converter"},
        {"c", "pixelMetrics"},
        {"d", "meterMetrics"},
        {"e", "saveBitmaps"},
        {"f", "noBitmaps"},
        {"g", "-C <dir>       image folder           "},
        {"h", "-D <name>      image folder in XMT-O  "},
        {"i", "-R <n[%]>      picture scale or width "},
        {"j", "-meterMetrics|-pixelMetrics           "},
        {"k", "-saveBitmaps|-noBitmaps               "},
        {"l", "                         [-C <dir>]"},
        {"m", "                         [-D <name>]"},
        {"n", "                         [-R <n[%]>]"},
        {"o", "                         [-meterMetrics|-pixelMetrics]"},
        {"p", "                         [-saveBitmaps|-noBitmaps]"},
        {"q", ""},
        {"r", "WMF input:"},
        {"s", "  {0} reads a Windows Metafile (.wmf) and makes the XMT-O"},
        {"t", "  document that shows the same picture. The bitmaps of the metafile are"},
        {"u", "  written as JPEG image files."},
        {"v", " -C <dir>       - Folder the image files are written to. The default is the"},
        {"w", "                  current folder."},
        {"x", " -R <n[%]>      - Scale of the picture in percent, or its width in pixels. The default is {0}."},
        {"y", " -D <name>      - Folder name written before the image file names in the"},
        {"z", "                  XMT-O document. The default is none."},
        {"0", " -meterMetrics  - Lay out the XMT-O document in meter metrics, with the"},
        {"1", "                  picture 2.0 units wide. This is the default."},
        {"2", " -pixelMetrics  - Lay out the XMT-O document in pixel metrics."},
        {"3", " -saveBitmaps   - Also save each bitmap of the metafile as a BMP file."},
        {"4", " -noBitmaps     - Save no BMP files. This is the default."},
        {"5", ""},
        {"6", "  Examples:"},
        {"7", "    BatchRunner drawing.wmf"},
        {"8", "      makes drawing.mp4 through XMT-O and XMT-A."},
        {"9", "    BatchRunner drawing.wmf -o drawing.xml -n"},
        {"A", "      makes the XMT-O document drawing.xml only."},
        {"B", "    BatchRunner drawing.wmf -o drawing.xml -a drawing-a.xml -m drawing.mp4"},
        {"C", "      also keeps the XMT-O and XMT-A documents."},
        {"D", "    BatchRunner drawing.wmf -o drawing.xml -n -C images/ -D images/ -R 50%"},
        {"E", "      makes the picture half its size, writes the images into images/, and"},
        {"F", "      the document names them images/drawing_1.jpg and so on."},
        {"G", ""},
        {"H", ""},
        {"I", ""},
        {"J", ""},
    };
}
