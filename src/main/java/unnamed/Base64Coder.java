package unnamed;

import java.util.Base64;

/**
 * Base64 of the first length bytes or characters given, handing on to java.util.Base64.
 */
public class Base64Coder {
    public static String encode(int length, byte[] data) {
        byte[] b = new byte[length];
        // Throws when length is greater than data.length.
        System.arraycopy(data, 0, b, 0, length);
        return Base64.getEncoder().encodeToString(b);
    }

    public static byte[] decode(int length, char[] text) {
        // Surrounding whitespace is trimmed; the basic decoder still rejects line breaks inside
        // the text.
        return Base64.getDecoder().decode(new String(text, 0, length).trim());
    }

    public static byte[] decode(int length, byte[] text) {
        byte[] b = new byte[length];
        System.arraycopy(text, 0, b, 0, length);
        // The MIME decoder skips line separators and other characters outside the alphabet.
        return Base64.getMimeDecoder().decode(b);
    }
}
