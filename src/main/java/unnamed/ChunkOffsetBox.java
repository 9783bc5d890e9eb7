/*
 * Keeps a chunk offset table as three parallel arrays (offset, chunk and a relative flag) that
 * grow by doubling as addOffset appends. The box starts in the 4-byte stco form and switches
 * itself through init to the 8-byte co64 form once an offset, or a relative offset plus its
 * chunk's size, passes the unsigned 32-bit limit. parse rebuilds the table from input with every
 * entry absolute. getSize reports the byte count that write then emits, and write resolves
 * relative entries by adding the chunk size at output time.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ChunkOffsetBox extends FullBox {
    private int entryCount;
    private long[] offsets;
    private Chunk[] chunks;
    private boolean[] offsetRelative;
    /**
     * Bytes per stored offset: 4 while the type is stco and 8 for co64. Only init sets it.
     */
    private int offsetSize;

    public ChunkOffsetBox() throws BoxException {
        this.entryCount = 0;
        this.offsets = new long[64];
        this.chunks = new Chunk[64];
        this.offsetRelative = new boolean[64];
        this.offsetSize = 4;
        super.init(null, "stco", null);
    }

    /**
     * Appends one entry and returns its index. The chunk is read only when relative is true, both
     * here and in write, so absolute entries may pass null.
     */
    public int addOffset(long offset, boolean relative, Chunk chunk) throws BoxException {
        // All three arrays grow together so that index entryCount stays valid in each of them.
        while (this.offsets.length <= this.entryCount) {
            this.offsets = ArrayUtils.growArray(this.offsets);
            this.chunks = ArrayUtils.growArray(this.chunks);
            this.offsetRelative = ArrayUtils.growArray(this.offsetRelative);
        }
        this.offsets[this.entryCount] = offset;
        this.chunks[this.entryCount] = chunk;
        this.offsetRelative[this.entryCount] = relative;
        this.entryCount++;
        // Only a 4-byte table can need promotion, and once it is co64 it is not changed back here.
        // E.g. a relative offset of 4294967290 with a chunk of size 10 sums past 4294967295 and
        // switches the box to co64.
        if (this.offsetSize == 4) {
            if (offset > 4294967295L) {
                init(getParent(), "co64", null);
            } else if (relative && offset + chunk.getSize() > 4294967295L) {
                init(getParent(), "co64", null);
            }
        }
        return this.entryCount - 1;
    }

    public long getOffset(int index) {
        return this.offsets[index];
    }

    public int getEntryCount() {
        return this.entryCount;
    }

    public boolean isOffsetRelative(int index) {
        return this.offsetRelative[index];
    }

    /**
     * Accepts only stco or co64 and keeps offsetSize in step with the type. Any other type throws
     * BoxException before super.init runs.
     */
    public void init(Node2 parent, String type, byte[] uuid) throws BoxException {
        if ("stco".equals(type) || "co64".equals(type)) {
            super.init(parent, type, uuid);
            if ("stco".equals(type)) {
                this.offsetSize = 4;
                return;
            } else {
                this.offsetSize = 8;
                return;
            }
        }
        throw new BoxException();
    }

    public long getSize() {
        // Adds 4 bytes for the entry count plus one offset per entry; e.g. 10 entries as co64 add
        // 4 + 80 bytes to the header size.
        return (super.getSize() + 4) + (this.offsetSize * this.entryCount);
    }

    public long parse(DataInput in, long available, long parentLength) throws IOException, BoxException {
        long len = super.parse(in, available, parentLength);
        this.entryCount = in.readInt();
        // The width comes from the type that super.parse just read, before the init below sets
        // offsetSize to match it.
        long entrySize = getType().equals("stco") ? 4 : 8;
        // Rejects a negative count, or entries that would not fit in what remains of the box after
        // the 4-byte count.
        if (this.entryCount < 0 || entrySize * this.entryCount > (parentLength - len) - 4) {
            throw new BoxException();
        }
        // The arrays are sized exactly to the parsed count, and later addOffset calls grow them.
        this.offsets = new long[this.entryCount];
        this.chunks = new Chunk[this.entryCount];
        this.offsetRelative = new boolean[this.entryCount];
        if (getType().equals("stco")) {
            init(getParent(), "stco", null);
        } else {
            init(getParent(), "co64", null);
        }
        for (int i = 0; i < this.entryCount; i++) {
            this.chunks[i] = null;
            this.offsetRelative[i] = false;
            if (this.offsetSize == 4) {
                // The mask reads the 32-bit value as unsigned; e.g. an int of -1 becomes
                // 4294967295.
                this.offsets[i] = ((long) in.readInt()) & 4294967295L;
            } else {
                this.offsets[i] = in.readLong();
            }
        }
        // Bytes consumed: the header, the count field and all the offsets.
        return (4 + len) + (this.offsetSize * this.entryCount);
    }

    public String toString() {
        return new StringBuffer("ChunkOffset Type: ").append(getType()).append(" ").append(super.toString()).append(" count: ").append(this.entryCount).toString();
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(this.entryCount);
        for (int i = 0; i < this.entryCount; i++) {
            long offset = this.offsets[i];
            // Relative entries become absolute only here, using the chunk's size at the moment of
            // writing.
            if (this.offsetRelative[i]) {
                offset += this.chunks[i].getSize();
            }
            if (this.offsetSize == 4) {
                // The cast keeps the low 32 bits, which equal the value while it stays within the
                // unsigned range that addOffset checks for stco.
                out.writeInt((int) offset);
            } else {
                out.writeLong(offset);
            }
        }
    }
}
