/*
 * Reads and writes the mvhd box. TimedHeader handles the times, timescale and duration; this class
 * adds 80 fixed bytes, of which only the next track ID is kept.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The movie header box (mvhd).
 */
public class MovieHeader extends TimedHeader {
    private int nextTrackId = 1;

    public MovieHeader() throws BoxException {
        init(null, "mvhd", null);
    }

    public int getNextTrackId() {
        return nextTrackId;
    }

    public void setNextTrackId(int id) {
        this.nextTrackId = id;
    }

    /**
     * 80 = rate 4 + volume 2 + reserved 10 + matrix 36 + predefined 24 + next track ID 4, the same
     * bytes parse and write cover.
     */
    public long getSize() {
        return super.getSize() + 80;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        // Skips the 76 bytes before the next track ID, so any rate, volume or matrix in the file
        // is dropped and write puts back the defaults.
        in.skipBytes(76);
        nextTrackId = in.readInt();
        return read + 80;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        // Rate 1.0 in 16.16 fixed point, then volume 1.0 in 8.8 fixed point.
        out.writeInt(0x00010000);
        out.writeShort(0x0100);
        out.write(new byte[10]);
        writeMatrix(out);
        out.write(new byte[24]);
        out.writeInt(nextTrackId);
    }

    static void writeMatrix(RandomAccessFile out) throws IOException {
        // The identity matrix: the diagonal holds 1.0 in 16.16 for the first two entries and 1.0
        // in 2.30 for the last.
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int i = 0; i < matrix.length; i++) {
            out.writeInt(matrix[i]);
        }
    }

    public String toString() {
        return "MovieHeader " + super.toString() + " timescale: " + getTimescale() + " duration: " + getDuration();
    }
}
