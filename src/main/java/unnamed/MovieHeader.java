package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The movie header box (mvhd).
 */
public class MovieHeader extends FullBox {
    private long creationTime;
    private long modificationTime;
    private int timescale;
    private long duration;
    private int nextTrackId = 1;

    public MovieHeader() throws BoxException {
        init(null, "mvhd", null);
    }

    public void initialize(int version, long created, long modified, int timescale, long duration) {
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

    public int getNextTrackId() {
        return nextTrackId;
    }

    public void setNextTrackId(int id) {
        this.nextTrackId = id;
    }

    public long getSize() {
        return super.getSize() + (getVersion() == 1 ? 108 : 96);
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
        in.skipBytes(76);
        nextTrackId = in.readInt();
        return read + (getVersion() == 1 ? 108 : 96);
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
        out.writeInt(0x00010000);
        out.writeShort(0x0100);
        out.write(new byte[10]);
        writeMatrix(out);
        out.write(new byte[24]);
        out.writeInt(nextTrackId);
    }

    static void writeMatrix(RandomAccessFile out) throws IOException {
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int i = 0; i < matrix.length; i++) {
            out.writeInt(matrix[i]);
        }
    }

    public String toString() {
        return "MovieHeader " + super.toString() + " timescale: " + timescale + " duration: " + duration;
    }
}
