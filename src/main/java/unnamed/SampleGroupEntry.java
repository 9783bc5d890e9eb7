/*
 * Reads and writes a dref full box whose data references are its children. parse takes the 8-byte
 * version/flags and count prefix, then hands the rest of the box to the container parse. write
 * emits the header, the prefix with the current child count, then each child in order.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The data reference box (dref): a full box with an entry count, then the data entries.
 */
public class SampleGroupEntry extends ContainerBox {
    private int version;
    private int flags;

    public SampleGroupEntry() throws BoxException {
        init(null, "dref", null);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int addDataRef(DataRef dataRef) throws BoxException {
        attachChild(dataRef);
        // The index of the new reference counts from 0, matching getDataRef.
        return getChildCount() - 1;
    }

    public DataRef getDataRef(int index) {
        return (DataRef) getChild(index);
    }

    public DataRef getEntry(int index) {
        return getDataRef(index);
    }

    public int getEntryCount() {
        return getChildCount();
    }

    public long getSize() {
        // The 8 bytes are the version/flags word and the entry count word.
        return super.getSize() + 8;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        int word = in.readInt();
        // The top 8 bits hold the version and the low 24 the flags; for example 0x01000003 gives
        // version 1, flags 3.
        version = word >>> 24;
        flags = word & 0xFFFFFF;
        // The stored count is skipped; the entries come from the children that the container parse
        // adds.
        in.readInt();
        return 8 + super.parse(in, offset + 8, length - 8);
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        writeHeader(out);
        out.writeInt(version << 24 | flags);
        out.writeInt(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).write(out);
        }
    }
}
