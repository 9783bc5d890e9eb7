/*
 * Keeps the stss list of key samples in a growable array. Samples are numbered from 0 in memory
 * and from 1 in the file: parse subtracts one from each stored number and write adds it back.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The sync sample box (stss): the numbers of the key samples.
 */
public class SampleSizeTable extends FullBox {
    private int count;
    /**
     * Starts with 64 slots; count marks the used prefix, and addSync grows the array when it is
     * full.
     */
    private int[] samples = new int[64];

    public SampleSizeTable() throws BoxException {
        init(null, "stss", null);
    }

    public void addSync(int n) {
        if (count == samples.length) {
            samples = ArrayUtils.growArray(samples);
        }
        samples[count++] = n;
    }

    /**
     * The binary search covers only the first count slots, so unused slots never match.
     */
    public boolean isSyncSample(int n) {
        // the numbers are kept in increasing order
        return java.util.Arrays.binarySearch(samples, 0, count, n) >= 0;
    }

    public long getSize() {
        // 4 bytes for the count plus 4 per entry.
        return super.getSize() + 4 + 4L * count;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        int n = in.readInt();
        // Rejects a negative count or entries that would not fit after the count word; for
        // example, length 24 with 12 bytes read leaves 8, so at most 2 entries.
        if (n < 0 || 4L * n > length - read - 4) {
            throw new BoxException();
        }
        for (int i = 0; i < n; i++) {
            addSync(in.readInt() - 1);
        }
        return read + 4 + 4L * n;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeInt(samples[i] + 1);
        }
    }
}
