/*
 * Reads and writes the four timing fields that follow the full-box header, choosing their widths
 * from the version. getSize, parse and write must see the same version so the byte counts agree:
 * version 1 takes 28 bytes (three longs and the int timescale), version 0 takes 16.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A full box whose body starts with the creation and modification times, the timescale and the
 * duration (mvhd, mdhd): 32-bit values in version 0, 64-bit times and duration in version 1.
 */
public abstract class TimedHeader extends FullBox {
    private long creationTime;
    private long modificationTime;
    private int timescale;
    private long duration;

    public void initialize(int version, long created, long modified, int timescale, long duration) {
        // Calls the two-argument initialize with the version and 0 first, then sets the timing
        // fields.
        initialize(version, 0);
        this.creationTime = created;
        this.modificationTime = modified;
        this.timescale = timescale;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTimescale() {
        return timescale;
    }

    public long getSize() {
        return super.getSize() + (getVersion() == 1 ? 28 : 16);
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        if (getVersion() == 1) {
            creationTime = in.readLong();
            modificationTime = in.readLong();
            timescale = in.readInt();
            duration = in.readLong();
        } else {
            // Masking keeps version 0 values unsigned: 0xFFFFFFFF reads as 4294967295, not -1.
            creationTime = in.readInt() & 0xFFFFFFFFL;
            modificationTime = in.readInt() & 0xFFFFFFFFL;
            timescale = in.readInt();
            duration = in.readInt() & 0xFFFFFFFFL;
        }
        return read + (getVersion() == 1 ? 28 : 16);
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        if (getVersion() == 1) {
            out.writeLong(creationTime);
            out.writeLong(modificationTime);
            out.writeInt(timescale);
            out.writeLong(duration);
        } else {
            // In version 0 the casts keep only the low 32 bits of each value.
            out.writeInt((int) creationTime);
            out.writeInt((int) modificationTime);
            out.writeInt(timescale);
            out.writeInt((int) duration);
        }
    }
}
