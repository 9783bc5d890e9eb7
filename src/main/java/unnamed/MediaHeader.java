package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The media header box (mdhd): the media timescale, duration and language.
 */
public class MediaHeader extends FullBox {
    private long creationTime;
    private long modificationTime;
    private int timescale;
    private long duration;
    private short language;
    private short maxPduSize;

    public MediaHeader() throws BoxException {
        init(null, "mdhd", null);
    }

    public void initialize(int version, long created, long modified, int timescale, long duration, short language) {
        initialize(version, 0);
        this.creationTime = created;
        this.modificationTime = modified;
        this.timescale = timescale;
        this.duration = duration;
        this.language = language;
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

    /** The number of media time units in a second. */
    public double getTimeScaleFactor() {
        return timescale;
    }

    /** The largest packet size of the track; it is not part of the box. */
    public void setMaxPduSize(short size) {
        this.maxPduSize = size;
    }

    public long getSize() {
        return super.getSize() + (getVersion() == 1 ? 32 : 20);
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        if (getVersion() == 1) {
            creationTime = in.readLong();
            modificationTime = in.readLong();
            timescale = in.readInt();
            duration = in.readLong();
        } else {
            creationTime = in.readInt() & 0xFFFFFFFFL;
            modificationTime = in.readInt() & 0xFFFFFFFFL;
            timescale = in.readInt();
            duration = in.readInt() & 0xFFFFFFFFL;
        }
        language = in.readShort();
        in.readShort();
        return read + (getVersion() == 1 ? 32 : 20);
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        if (getVersion() == 1) {
            out.writeLong(creationTime);
            out.writeLong(modificationTime);
            out.writeInt(timescale);
            out.writeLong(duration);
        } else {
            out.writeInt((int) creationTime);
            out.writeInt((int) modificationTime);
            out.writeInt(timescale);
            out.writeInt((int) duration);
        }
        out.writeShort(language);
        out.writeShort(0);
    }
}
