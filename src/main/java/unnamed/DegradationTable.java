/*
 * Keeps the stdp box's 16-bit sample priorities in a growing array whose first count slots are
 * used; parse and addDegradation fill it, and write emits the full-box header then each priority,
 * two bytes apiece as getSize counts.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The degradation priority box (stdp): one priority per sample.
 */
public class DegradationTable extends FullBox {
    private int count;
    private short[] priorities = new short[64];

    public DegradationTable() throws BoxException {
        init(null, "stdp", null);
    }

    public short getDegradation(int n) {
        return priorities[n];
    }

    public void addDegradation(short priority) {
        if (count == priorities.length) {
            priorities = ArrayUtils.growArray(priorities);
        }
        priorities[count++] = priority;
    }

    public long getSize() {
        return super.getSize() + 2L * count;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        // Length 20 with 12 header bytes read gives n = 4 and returns 20; an odd last byte is left
        // unread.
        int n = (int) ((length - read) / 2);
        for (int i = 0; i < n; i++) {
            addDegradation(in.readShort());
        }
        return read + 2L * n;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        for (int i = 0; i < count; i++) {
            out.writeShort(priorities[i]);
        }
    }
}
