/*
 * Holds a table of per-sample sizes in a growable int array. parse fills it from a full box
 * header, a fixed size and a count, and write always stores it back as an explicit list with one
 * entry per sample. getSize reports exactly the length that write produces.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The sample size box (stsz).
 */
public class ChunkOffsetTable extends FullBox {
    private int count;
    private int[] sizes = new int[64];

    public ChunkOffsetTable() throws BoxException {
        init(null, "stsz", null);
    }

    public int getSampleCount() {
        return count;
    }

    public int getSize(int n) {
        return sizes[n];
    }

    public void addSize(int size) {
        if (count == sizes.length) {
            sizes = ArrayUtils.growArray(sizes);
        }
        sizes[count++] = size;
    }

    public long getSize() {
        // The 8 bytes are the fixed-size field and the count, and each sample adds 4; for example,
        // 10 samples add 48 to the full box header size.
        return super.getSize() + 8 + 4L * count;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        int fixed = in.readInt();
        int n = in.readInt();
        // A negative count fails. Without a fixed size, the 4-byte entries must fit in the bytes
        // left after the header and the two ints.
        if (n < 0 || fixed == 0 && 4L * n > length - read - 8) {
            throw new BoxException();
        }
        // The array is sized to the count, with at least one slot, so reading needs no growing.
        sizes = new int[Math.max(n, 1)];
        count = 0;
        for (int i = 0; i < n; i++) {
            addSize(fixed != 0 ? fixed : in.readInt());
        }
        // A fixed size stores no per-sample entries, so only the two 8-byte fields count as read.
        return read + 8 + (fixed != 0 ? 0 : 4L * n);
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        // The fixed size is written as 0, so every size follows, matching what getSize counts.
        out.writeInt(0);
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeInt(sizes[i]);
        }
    }
}
