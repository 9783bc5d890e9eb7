/*
 * Holds edit-list entries in three parallel arrays indexed alike, filled by addSample from code or
 * by parse, and serialized back by write in insertion order. getSize must match what write emits
 * for the same version: 4 bytes for the count plus 20 or 12 bytes per entry.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The edit list box (elst): per edit a segment duration in movie time (the "delta"), a media time
 * (the "timestamp", -1 for an empty edit) and a media rate (the "duration").
 */
public class TimeToSample extends FullBox {
    /**
     * Number of filled entries; array slots at and past this index are spare capacity holding
     * zeros.
     */
    private int count;
    private long[] segmentDurations = new long[4];
    private long[] mediaTimes = new long[4];
    private double[] rates = new double[4];

    public TimeToSample() throws BoxException {
        init(null, "elst", null);
    }

    public int getEntryCount() {
        return count;
    }

    public double getSampleDuration(int n) {
        return rates[n];
    }

    public long getSampleTimestamp(int n) {
        return mediaTimes[n];
    }

    public long getSampleDelta(int n) {
        return segmentDurations[n];
    }

    public void setSampleDelta(int n, long segmentDuration) {
        segmentDurations[n] = segmentDuration;
    }

    public int addSample(long segmentDuration, int mediaTime, double rate) {
        // All three arrays grow together, so an index valid in one is valid in the others.
        if (count == segmentDurations.length) {
            segmentDurations = ArrayUtils.growArray(segmentDurations);
            mediaTimes = ArrayUtils.growArray(mediaTimes);
            double[] r = new double[rates.length * 2];
            System.arraycopy(rates, 0, r, 0, count);
            rates = r;
        }
        segmentDurations[count] = segmentDuration;
        mediaTimes[count] = mediaTime;
        rates[count] = rate;
        // Returns the new entry's index, then advances count.
        return count++;
    }

    public long getSize() {
        // Example: version 0 with 3 entries adds 4 + 3 * 12 = 40 bytes.
        return super.getSize() + 4 + count * (getVersion() == 1 ? 20 : 12);
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        int n = in.readInt();
        read += 4;
        for (int i = 0; i < n; i++) {
            if (getVersion() == 1) {
                long segmentDuration = in.readLong();
                long mediaTime = in.readLong();
                // addSample takes an int media time, so the 64-bit value is stored into the array
                // after the entry is added.
                int index = addSample(segmentDuration, 0, in.readInt() / 65536.0);
                mediaTimes[index] = mediaTime;
                read += 20;
            } else {
                // Version 0 reads the segment duration as unsigned but keeps the media time
                // signed, so -1 stays -1 for an empty edit; rates are 16.16 fixed point,
                // 0x00010000 giving 1.0.
                addSample(in.readInt() & 0xFFFFFFFFL, in.readInt(), in.readInt() / 65536.0);
                read += 12;
            }
        }
        return read;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            if (getVersion() == 1) {
                out.writeLong(segmentDurations[i]);
                out.writeLong(mediaTimes[i]);
            } else {
                out.writeInt((int) segmentDurations[i]);
                out.writeInt((int) mediaTimes[i]);
            }
            // The rate goes back to 16.16 fixed point, rounded: 1.5 becomes 98304.
            out.writeInt((int) Math.round(rates[i] * 65536));
        }
    }
}
