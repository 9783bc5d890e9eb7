/*
 * Adds the version-and-flags word of a full box to the Box base. parse reads it as one 32-bit
 * integer, write emits it after the base header, and getSize counts its 4 bytes. Subclasses call
 * super.parse first and continue from the byte count it returns.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A box whose body starts with a version byte and 24 bits of flags.
 */
public abstract class FullBox extends Box {
    private int version;
    private int flags;

    /**
     * setVersionFlags and setVersionAndFlags both just delegate here.
     */
    public void initialize(int version, int flags) {
        this.version = version;
        this.flags = flags;
    }

    public void setVersionFlags(int version, int flags) {
        initialize(version, flags);
    }

    public void setVersionAndFlags(int version, int flags) {
        initialize(version, flags);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public int getFlags() {
        return flags;
    }

    public long getSize() {
        return super.getSize() + 4;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        int word = in.readInt();
        // The top 8 bits are the version and the low 24 the flags, so the word 0x01000003 gives
        // version 1 and flags 3.
        version = word >>> 24;
        flags = word & 0xFFFFFF;
        // Returns the bytes consumed so a subclass can subtract them from the body length.
        return 4;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        // flags is masked to 24 bits so it cannot spill into the version byte.
        out.writeInt(version << 24 | flags & 0xFFFFFF);
    }

    public String toString() {
        return super.toString() + " version: " + version + " flags: " + flags;
    }
}
