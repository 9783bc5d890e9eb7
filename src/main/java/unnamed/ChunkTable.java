/*
 * Keeps sample entries as the child boxes of a container. parse reads a version/flags word and an
 * entry count, then lets the container parse the children. write emits the same two words followed
 * by each child, and getSize adds their 8 bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The sample description box (stsd): a full box with an entry count, then the sample entries.
 */
public class ChunkTable extends ContainerBox {
    private int version;

    public ChunkTable() throws BoxException {
        init(null, "stsd", null);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int addEntry(SampleEntryLike entry) throws BoxException {
        attachChild((Box) entry);
        return getChildCount() - 1;
    }

    public SampleEntryLike getEntry(int index) {
        return (SampleEntryLike) getChild(index);
    }

    public int getEntryCount() {
        return getChildCount();
    }

    public long getSize() {
        return super.getSize() + 8;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        // Only the top 8 bits are kept as the version, and the flags are dropped. The stored entry
        // count is skipped, so the parsed children alone give the count.
        version = in.readInt() >>> 24;
        in.readInt();
        return 8 + super.parse(in, offset + 8, length - 8);
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        writeHeader(out);
        // The flags are written as 0, and the count is the current number of children.
        out.writeInt(version << 24);
        out.writeInt(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).write(out);
        }
    }
}
