/*
 * Carries the track's id, duration, volume and pixel size. parse and write walk the same byte
 * layout, 80 bytes after the full-box header in version 0 and 92 in version 1, which getSize
 * reports. Fields the class does not keep are skipped on read and written as zeros or by
 * MovieHeader.writeMatrix.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The track header box (tkhd). Width and height are whole pixels.
 */
public class TrackHeader extends FullBox {
    private long creationTime;
    private long modificationTime;
    private int trackId;
    private long duration;
    private short volume;
    private int width;
    private int height;

    public TrackHeader() throws BoxException {
        init(null, "tkhd", null);
    }

    public TrackHeader(long now, int trackId, int handlerType) throws BoxException {
        this();
        // Version 0 with 7 as the second argument; creation and modification both take the given
        // time.
        initialize(0, 7);
        this.creationTime = now;
        this.modificationTime = now;
        this.trackId = trackId;
        // 'soun'
        this.volume = (short) (handlerType == 1936684398 ? 0x0100 : 0);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return super.getSize() + (getVersion() == 1 ? 92 : 80);
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        if (getVersion() == 1) {
            creationTime = in.readLong();
            modificationTime = in.readLong();
            trackId = in.readInt();
            // Word after the track id, read and ignored; write emits 0 there.
            in.readInt();
            duration = in.readLong();
        } else {
            creationTime = in.readInt() & 0xFFFFFFFFL;
            modificationTime = in.readInt() & 0xFFFFFFFFL;
            trackId = in.readInt();
            in.readInt();
            duration = in.readInt() & 0xFFFFFFFFL;
        }
        // Skips 12 bytes that write emits as zeros; after the volume, the 38 skipped bytes cover
        // the zero short and the matrix that write emits.
        in.skipBytes(12);
        volume = in.readShort();
        in.skipBytes(38);
        // Width and height are stored as 16.16 fixed point; the shift drops the fraction, so
        // 0x01400000 gives 320.
        width = in.readInt() >>> 16;
        height = in.readInt() >>> 16;
        return read + (getVersion() == 1 ? 92 : 80);
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        if (getVersion() == 1) {
            out.writeLong(creationTime);
            out.writeLong(modificationTime);
            out.writeInt(trackId);
            out.writeInt(0);
            out.writeLong(duration);
        } else {
            out.writeInt((int) creationTime);
            out.writeInt((int) modificationTime);
            out.writeInt(trackId);
            out.writeInt(0);
            out.writeInt((int) duration);
        }
        out.write(new byte[12]);
        out.writeShort(volume);
        out.writeShort(0);
        MovieHeader.writeMatrix(out);
        // Shifting back puts the pixel count in the upper 16 bits, so values of 65536 or more lose
        // their high bits.
        out.writeInt(width << 16);
        out.writeInt(height << 16);
    }

    public String toString() {
        return "TrackHeader " + super.toString() + " id: " + trackId + " duration: " + duration;
    }
}
