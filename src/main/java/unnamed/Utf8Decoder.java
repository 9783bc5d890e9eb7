/*
 * Static helpers that turn UTF-8 bytes into a String and a String back into UTF-8 bytes.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Converts between strings and their UTF-8 bytes.
 */
public class Utf8Decoder {
    private Utf8Decoder() {
    }

    /**
     * Decodes length bytes from offset; malformed sequences are replaced rather than thrown.
     */
    public static String decode(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }

    public static byte[] encode(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
