/*
 * Holds the three 32-bit values of a btrt box. Box handles the header, and parse reads the three
 * ints from the current input position, so size, parse and write must all agree on 12 payload
 * bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The bit rate box (btrt): decoding buffer size, maximum and average bit rate.
 */
public class BitRateBox extends Box {
    private int bufferSize;
    private int maxBitrate;
    private int avgBitrate;

    public BitRateBox() throws BoxException {
        init(null, "btrt", null);
    }

    public BitRateBox(int bufferSize, int maxBitrate, int avgBitrate) throws BoxException {
        this();
        this.bufferSize = bufferSize;
        this.maxBitrate = maxBitrate;
        this.avgBitrate = avgBitrate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getAvgBitrate() {
        return avgBitrate;
    }

    public long getSize() {
        // Adds the payload, three 4-byte ints, to the size Box computes for the header.
        return super.getSize() + 12;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        bufferSize = in.readInt();
        maxBitrate = in.readInt();
        avgBitrate = in.readInt();
        // The count returned must equal the bytes consumed: 3 × 4 = 12.
        return 12;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        // The header is written first so the values follow in the order parse reads them.
        super.write(out);
        out.writeInt(bufferSize);
        out.writeInt(maxBitrate);
        out.writeInt(avgBitrate);
    }
}
