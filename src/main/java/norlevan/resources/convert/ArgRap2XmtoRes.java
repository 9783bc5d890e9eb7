/*
 * Holds the English help texts of the options that convert a RAP recording to XMT-O. Rows 0 to 4
 * and 6 are one-line option summaries padded with trailing spaces to one width, v to z and 5 are
 * bracketed usage lines, and the rest form the detailed help, where t and u take {0} for the
 * default and the valid values of a codec option.
 */
package norlevan.resources.convert;

import java.util.ListResourceBundle;

/**
 * contains the locale specific texts of the RAP to XMT-O converter's options.
 */
public class ArgRap2XmtoRes extends ListResourceBundle
{
    /**
     * Default Constructor.
     */
    public ArgRap2XmtoRes()
    {
    }

    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // Lookup is by key, so the row order in contents does not matter: 5 is found though it
        // sits after z. The empty texts a, k, m, q and s are found like any other key, while a key
        // with no row makes getObject throw MissingResourceException.
        return contents;
    }

    /** the application resource array. */
    static final Object[][] contents = {
        {"0", "-I <file>      RAP input file         "},
        {"1", "-J <file>      XMT-O output file      "},
        {"2", "-rapAudio <codec>                     "},
        {"3", "-rapImage <codec>                     "},
        {"4", "-rapStream <codec>                    "},
        {"6", "-mixRapAudio|-separateRapAudio        "},
        {"a", ""},
        {"b", "RAP input:"},
        {"c", "  The RAP converter reads a recording (.rap) and makes the XMT-O document"},
        {"d", "  that plays it back."},
        {"e", " -I <file>      - The RAP file to convert. The default is the current"},
        {"f", "                  folder."},
        {"g", " -J <file>      - The XMT-O file to write."},
        {"h", " -rapAudio, -rapImage and -rapStream choose the codecs of the sound, the"},
        {"i", "                  images and the streamed pictures of the recording, when"},
        {"j", "                  there is a choice; the valid values and defaults follow."},
        {"k", ""},
        {"l", " -rapAudio <codec> - The codec of the sound of the recording."},
        {"m", ""},
        {"n", " -mixRapAudio   - Mix the sound of the recording into the XMT-A file."},
        {"o", " -separateRapAudio - Keep the sound of the recording in a file of its own."},
        {"p", " -rapImage <codec> - The codec of the images of the recording."},
        {"q", ""},
        {"r", " -rapStream <codec> - The codec of the streamed pictures of the recording."},
        {"s", ""},
        {"t", "                  The default is {0}."},
        {"u", "                  Valid values: {0}."},
        {"v", "                         [-I <file>]"},
        {"w", "                         [-J <file>]"},
        {"x", "                         [-rapAudio <codec>]"},
        {"y", "                         [-rapImage <codec>]"},
        {"z", "                         [-rapStream <codec>]"},
        {"5", "                         [-mixRapAudio|-separateRapAudio]"},
    };
}
