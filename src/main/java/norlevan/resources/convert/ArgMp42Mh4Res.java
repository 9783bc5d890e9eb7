package norlevan.resources.convert;

import java.util.ListResourceBundle;

/**
 * contains the locale specific texts of the MPEG-4 hinting options.
 */
public class ArgMp42Mh4Res extends ListResourceBundle
{
    /**
     * Default Constructor.
     */
    public ArgMp42Mh4Res()
    {
    }

    /**
     * Returns the string resources for the contents list.
     * @return String resources.
     */
    public Object[][] getContents()
    {
        // Lines a and b are padded with spaces to 38 characters, the width of the other
        // converters' option lines, so the help columns line up; keep that width when editing
        // them. In h, {0} follows a dash, so it takes a bare option name. In m, {0} is the default
        // packet size.
        return contents;
    }

    /** the application resource array. */
    static final Object[][] contents = {
        // c, d, e and f are the names of the hint modes 0 to 3, matched ignoring case
        {"a", "-b <size>      largest RTP packet     "},
        {"b", "-iodSdp|-noIod|-isma|-singleTimestamp "},
        {"c", "iodSdp"},
        {"d", "noIod"},
        {"e", "isma"},
        {"f", "singleTimestamp"},
        {"g", " -iodSdp|-noIod|-isma|-singleTimestamp - How the hinted file describes its streams:"},
        {"h", "                  The default is -{0}."},
        {"i", "                  iodSdp: the initial object descriptor is written as SDP attributes;"},
        {"j", "                  noIod: the SDP has no object descriptor lines;"},
        {"k", "                  isma: ISMA 1.0, with the initial object descriptor in the SDP;"},
        {"l", "                  singleTimestamp: one timestamp for each RTP packet."},
        {"m", " -b <size>      - Largest RTP packet in bytes; K, M and G multiply by 1024. The default is {0}."},
        {"n", "                         [-b <size>]"},
        {"o", "                         [-iodSdp|-noIod|-isma|-singleTimestamp]"},
    };
}
