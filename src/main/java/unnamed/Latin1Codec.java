/*
 * Encodes a string as ISO 8859-1, one byte per character; characters outside that set become '?'.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * ISO 8859-1 text to bytes.
 */
public class Latin1Codec {
    public static byte[] encode(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
