package unnamed;

/**
 * An MPEG-4 visual decoder config (the VOS/VO/VOL headers): the visual object version and the
 * video object type of its VOL.
 */
public class VideoConfig extends Content {
    private int version = 1;
    private int objectType;

    public VideoConfig(byte[] data, int offset, int length) {
        super(data, offset, length);
        byte[] d = getData();
        // Scans every 00 00 01 start code that has two more bytes after it. A later header
        // overwrites values taken from an earlier one.
        for (int i = 0; i + 5 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
                int code = d[i + 3] & 0xFF;
                // 0xB5 is the visual object start code. The version is read only when its
                // identifier flag is set; otherwise it stays 1.
                if (code == 0xB5 && (d[i + 4] & 0x80) != 0) {
                    version = (d[i + 4] & 0x78) >> 3;
                } else if (code >= 0x20 && code <= 0x2F) {
                    // 0x20..0x2F start a VOL. The 8-bit type follows the random-access bit, e.g.
                    // bytes 0x08 0x80 give 0x11.
                    objectType = (d[i + 4] & 0x7F) << 1 | (d[i + 5] & 0xFF) >> 7;
                }
            }
        }
    }

    /** The header of the visual object: its version. */
    public VideoConfig getHeader() {
        return this;
    }

    public int getVersion() {
        return version;
    }

    public int getObjectTypeIndication() {
        return objectType;
    }
}
