package unnamed;

/**
 * Debug print of bytes as hex, a given number of bytes a line.
 */
public class HexDump {
    public static void print(byte[] data, int offset, int length, int perLine) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // OR 0x100 and dropping the first digit pads to two digits; 0x0A prints "0a". A short
            // last line still prints.
            line.append(Integer.toHexString((data[offset + i] & 0xFF) | 0x100).substring(1)).append(' ');
            if ((i + 1) % perLine == 0 || i == length - 1) {
                System.out.println(line);
                line.setLength(0);
            }
        }
    }
}
