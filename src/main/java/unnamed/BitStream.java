package unnamed;

/**
 * A big-endian bit reader and writer over a byte array. Positions given in and out are in bytes;
 * skip moves by bits. A stream made with a capacity grows when written past its end.
 */
public class BitStream {
    private byte[] buffer;
    private final int start;
    private int limit;
    private final boolean growable;
    /** Bit position from start. */
    private long bit;
    /** The highest bit position written or read. */
    private long high;

    public BitStream(byte[] data) {
        this(data, 0, data.length);
    }

    public BitStream(byte[] data, int offset) {
        this(data, offset, data.length - offset);
    }

    public BitStream(byte[] data, int offset, int length) {
        buffer = data;
        start = offset;
        limit = offset + length;
        growable = false;
    }

    public BitStream(int capacity) {
        // At least 16 bytes, so doubling always grows from a non-empty buffer.
        buffer = new byte[Math.max(capacity, 16)];
        start = 0;
        limit = buffer.length;
        growable = true;
    }

    private void mark() {
        if (bit > high) {
            high = bit;
        }
    }

    public int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            int index = start + (int) (bit >> 3);
            // Bits past the limit read as zero instead of throwing; the position still advances.
            int b = index < limit ? buffer[index] : 0;
            // Parsed as (value << 1) | ((b >> (7 - k)) & 1), where k is the bit within the byte.
            // For byte 0xA0, bit 0 reads 1 and bit 1 reads 0.
            value = value << 1 | b >> 7 - (int) (bit & 7) & 1;
            bit++;
        }
        mark();
        return value;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    public int readInt() {
        return readBits(32);
    }

    public float readFloat() {
        return Float.intBitsToFloat(readBits(32));
    }

    /** Reads a string of 8-bit characters: its length in 5 bits giving the length's own bits, then the length, then the characters. */
    public String readString() {
        int bits = readBits(5);
        // A width of 0 gives length 0 and an empty string.
        int length = readBits(bits);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append((char) readBits(8));
        }
        return sb.toString();
    }

    public void readFully(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) readBits(8);
        }
    }

    public void writeBits(int value, int n) {
        // Writes the low n bits of value, highest first; any higher bits are dropped.
        for (int i = n - 1; i >= 0; i--) {
            int index = start + (int) (bit >> 3);
            if (index >= limit) {
                // A stream over a given array throws at its limit instead of growing.
                if (!growable) {
                    throw new ArrayIndexOutOfBoundsException(index);
                }
                // Doubling copies the whole array; growable streams start at 0, so existing
                // positions stay valid.
                byte[] b = new byte[buffer.length * 2];
                System.arraycopy(buffer, 0, b, 0, buffer.length);
                buffer = b;
                limit = b.length;
            }
            int mask = 1 << 7 - (int) (bit & 7);
            if ((value >> i & 1) != 0) {
                buffer[index] |= mask;
            } else {
                buffer[index] &= ~mask;
            }
            bit++;
        }
        mark();
    }

    public void writeBit(boolean value) {
        writeBits(value ? 1 : 0, 1);
    }

    public void writeFloat(float value) {
        writeBits(Float.floatToIntBits(value), 32);
    }

    public void writeBytes(byte[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            // The byte's sign extension does not matter, since only its low 8 bits are written.
            writeBits(data[offset + i], 8);
        }
    }

    public void write(byte[] data) {
        writeBytes(data, 0, data.length);
    }

    /** Moves by n bits (back when negative). */
    public void skip(int n) {
        // Unchecked. Skipping alone does not extend size(); only a later read or write does.
        bit += n;
    }

    public void skipBytes(int n) {
        bit += 8L * n;
    }

    /** Moves to the next byte boundary. */
    public void align() {
        // Bit 9 moves to 16; bit 16 stays at 16.
        bit = bit + 7 & ~7L;
    }

    public int getPosition() {
        // A partial byte counts as a whole one: bit 9 gives position 2.
        return (int) (bit + 7 >> 3);
    }

    public void setPosition(int position) {
        bit = 8L * position;
    }

    /** The number of bytes read or written so far (the farthest position). */
    public int size() {
        return (int) (high + 7 >> 3);
    }

    public int getLength() {
        return size();
    }

    /** The bytes written, from the start of the stream. */
    public byte[] getBuffer() {
        return toByteArray();
    }

    public byte[] toByteArray() {
        byte[] data = new byte[size()];
        // Copied from start, so a stream made over an offset returns bytes from that offset.
        System.arraycopy(buffer, start, data, 0, data.length);
        return data;
    }
}
