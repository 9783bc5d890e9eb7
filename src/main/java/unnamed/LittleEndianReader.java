/*
 * Reads bits most-significant first from an InputStream and builds multi-bit, signed,
 * little-endian and text values on top of readBit. currentByte and bitIndex hold the partly
 * consumed byte, and position counts the bytes taken from the stream. The no-argument constructor
 * leaves the stream null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class LittleEndianReader {
    private InputStream input;
    private int currentByte;
    /**
     * Next bit to return within currentByte, counting down from 7. A value of -1 means the reader
     * is byte-aligned, so the next readBit loads a new byte.
     */
    private int bitIndex = -1;
    private int position;

    public LittleEndianReader() {
    }

    public LittleEndianReader(InputStream in) {
        input = in;
        position = 0;
    }

    public void reset() {
        bitIndex = -1;
    }

    public int getPosition() {
        return position;
    }

    public int readBit() throws IOException {
        if (bitIndex < 0) {
            bitIndex = 7;
            // At end of stream read() returns -1, whose bits are all 1.
            currentByte = input.read();
            position++;
        }
        return (currentByte >> bitIndex--) & 0x01;
    }

    public boolean readBoolean() throws IOException {
        return readBit() == 1;
    }

    public void readBytes(byte[] b, int off, int len) throws IOException {
        // Aligned reads go straight to the stream; otherwise each byte is assembled from eight
        // single bits.
        if (bitIndex == -1) {
            position += len;
            int i = 0;
            while (i < len) {
                i += input.read(b, off + i, len - i);
                if (i < 0) {
                    return;
                }
            }
        } else {
            for (int i = off; i < off + len; i++) {
                b[i] = (byte) readBits(8);
            }
        }
    }

    public int readInt() throws IOException {
        return readSigned(32);
    }

    public int readSigned(int numBits) throws IOException {
        // 32 bits is excluded because the int already carries the sign. Example: 4 bits 1110 is
        // 14, which is at least 8, so the result is 14 - 16 = -2.
        int bits = readBits(numBits);
        // If not a 32 bit integer and if the MSB
        // says it's a negative number.
        if (numBits != 32 && bits >= 1 << (numBits - 1)) {
            // Perform 2's complement to get the
            // negative representation.
            bits -= 1 << numBits;
        }
        return bits;
    }

    public int readLittleEndian(int len) throws IOException {
        if (len < 0) {
            throw new IllegalArgumentException();
        }
        int litEndian = 0;
        for (int i = 0; i < len; i++) {
            // The first byte is the least significant, so bytes 0x34 then 0x12 give 0x1234.
            litEndian |= readBits(8) << (i * 8);
        }
        return litEndian;
    }

    public String readText(int nLength) throws IOException {
        return readString(nLength);
    }

    public String readString(int nLength) throws IOException {
        byte[] bytearr = new byte[nLength];
        readBytes(bytearr, 0, nLength);
        return Utf8Decoder.decode(bytearr, 0, nLength);
    }

    public int readBits(int numBits) throws IOException {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException();
        }
        int bits = 0;
        for (int i = numBits - 1; i >= 0; i--) {
            bits |= readBit() << i;
        }
        return bits;
    }

    public long readLongBits(int numBits) throws IOException {
        if (numBits < 0 || numBits > 64) {
            throw new IllegalArgumentException();
        }
        long bits = 0;
        for (int i = numBits - 1; i >= 0; i--) {
            bits |= ((long) readBit()) << i;
        }
        return bits;
    }

    public void skipBits(int bits) throws IOException {
        bitIndex -= bits;
        if (bitIndex < -1) {
            // n is the number of bytes to advance. From bitIndex 7, skipping 9 gives -2, so n = 1
            // and bitIndex = 6, and the next byte is loaded with one bit consumed. Skipping 16
            // gives n = 1 and bitIndex -1, so one byte is skipped.
            int n = (6 - bitIndex) / 8;
            bitIndex += n * 8;
            position += n;
            if (bitIndex >= 0) {
                n--;
            }
            while (n > 0) {
                long skipped = input.skip(n);
                // When skip makes no progress, one byte is read instead, and end of stream ends
                // the loop.
                if (skipped <= 0) {
                    if (input.read() < 0) {
                        break;
                    }
                    skipped = 1;
                }
                n -= skipped;
            }
            if (bitIndex >= 0) {
                currentByte = input.read();
            }
        }
    }
}
