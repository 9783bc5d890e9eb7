package unnamed;

/**
 * The H.264 start code and a test for it.
 */
public class NalUtil {
    public static final byte[] START_CODE = {0, 0, 0, 1};

    /**
     * True only when the four bytes at offset are 00 00 00 01; false for null or too short data.
     */
    public static boolean hasStartCode(byte[] data, int offset) {
        return data != null && data.length >= offset + 4 && data[offset] == 0 && data[offset + 1] == 0
                && data[offset + 2] == 0 && data[offset + 3] == 1;
    }
}
