/*
 * Keeps an stts box as a growable array of per-sample durations plus a sample count. parse expands
 * each (sample count, duration) run into single samples, and getSize and write fold equal
 * neighbours back into runs. Both use the same run rule, so the reported size matches the bytes
 * written.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The decoding time to sample box (stts), kept as one duration (the "time") per sample and written
 * as runs.
 */
public class SyncTable extends FullBox {
    private int count;
    /**
     * Capacity starts at 64 and grows on demand; only the first count entries are samples.
     */
    private int[] durations = new int[64];

    public SyncTable() throws BoxException {
        init(null, "stts", null);
    }

    public int getTime(int n) {
        return durations[n];
    }

    public void setTime(int n, int duration) {
        durations[n] = duration;
    }

    public int getSampleCount() {
        return count;
    }

    public void addSample(int duration) {
        if (count == durations.length) {
            durations = ArrayUtils.growArray(durations);
        }
        durations[count++] = duration;
    }

    /**
     * Counts where a new run begins, e.g. durations 10,10,20,10 give 3 runs, since equal values
     * join only when adjacent.
     */
    private int runCount() {
        int runs = 0;
        for (int i = 0; i < count; i++) {
            if (i == 0 || durations[i] != durations[i - 1]) {
                runs++;
            }
        }
        return runs;
    }

    public long getSize() {
        // The 4 bytes are the run count field, then 8 bytes for each run.
        return super.getSize() + 4 + 8L * runCount();
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        int runs = in.readInt();
        // Rejects a negative run count, or one whose 8-byte entries would not fit in the bytes
        // left after the FullBox header and the count field.
        if (runs < 0 || 8L * runs > length - read - 4) {
            throw new BoxException();
        }
        for (int r = 0; r < runs; r++) {
            int n = in.readInt();
            int duration = in.readInt();
            // Each run adds its n samples one at a time; an n of zero or below adds none.
            for (int i = 0; i < n; i++) {
                addSample(duration);
            }
        }
        return read + 4 + 8L * runs;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(runCount());
        // Writes each run as its length then its duration, e.g. 10,10,20 becomes (2,10) then
        // (1,20).
        for (int i = 0; i < count; ) {
            int j = i;
            while (j < count && durations[j] == durations[i]) {
                j++;
            }
            out.writeInt(j - i);
            out.writeInt(durations[i]);
            i = j;
        }
    }
}
