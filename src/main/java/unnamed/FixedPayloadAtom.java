/*
 * A 16-byte record with version 1: a length byte, then a 14-byte payload. Input past 14 bytes is
 * cut off, and unused payload bytes stay zero.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FixedPayloadAtom extends SizedRecord {
    private final int length;
    private final byte[] payload = new byte[14];

    public FixedPayloadAtom(byte[] data, int offset, int length) {
        super(1);
        if (length > 14) {
            length = 14;
        }
        this.length = length;
        System.arraycopy(data, offset, this.payload, 0, length);
    }

    public int getLength() {
        return this.length;
    }

    public void writeBody(RandomAccessFile file) throws IOException {
        file.write(this.length);
        // All 14 bytes are written whatever length is, so the record stays at the 16 bytes that
        // SizedRecord.write reports.
        file.write(this.payload, 0, 14);
    }
}
