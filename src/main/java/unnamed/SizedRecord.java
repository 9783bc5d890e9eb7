/*
 * Base for fixed-size records: write emits the low byte of version, then the subclass body, and
 * reports 16 bytes, which the bodies of FixedPayloadAtom and TimedHeaderRecord each fill exactly.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class SizedRecord {
    private int version;

    public SizedRecord(int version) {
        this.version = version;
    }

    public int write(RandomAccessFile file) throws IOException {
        file.write(version);
        writeBody(file);
        return 16;
    }

    public abstract void writeBody(RandomAccessFile randomAccessFile) throws IOException;
}
