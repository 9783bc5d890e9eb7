package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The media header box (mdhd): the media timescale, duration and language.
 */
public class MediaHeader extends TimedHeader {
    private short language;
    /**
     * Held only; getSize, parse and write leave it out.
     */
    private short maxPduSize;

    public MediaHeader() throws BoxException {
        init(null, "mdhd", null);
    }

    public void initialize(int version, long created, long modified, int timescale, long duration, short language) {
        initialize(version, created, modified, timescale, duration);
        this.language = language;
    }

    /** The number of media time units in a second. */
    public double getTimeScaleFactor() {
        // The timescale as a double, e.g. 90000 gives 90000.0.
        return getTimescale();
    }

    /** The largest packet size of the track; it is not part of the box. */
    public void setMaxPduSize(short size) {
        this.maxPduSize = size;
    }

    public long getSize() {
        // Four bytes beyond the timed header: the language and a 16-bit zero.
        return super.getSize() + 4;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        // The pre-defined short that follows is read and dropped; write puts 0 there.
        language = in.readShort();
        in.readShort();
        return read + 4;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeShort(language);
        out.writeShort(0);
    }
}
