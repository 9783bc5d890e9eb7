/*
 * Holds a sample-to-chunk run table: each entry gives the first chunk of a run, the samples in
 * each of its chunks and a description index. The three values are kept in parallel arrays that
 * grow by doubling. Chunk and description indices are 0-based in memory and 1-based in the file,
 * so parse subtracts 1 and write adds 1. getChunkIndex walks the runs to map a sample number to
 * its chunk, and incrementSamplesPerChunk raises one run's count by one.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SampleToChunkBox extends FullBox {
    private int entryCount;
    private int[] firstChunks;
    private int[] samplesPerChunk;
    private int[] descriptionIndices;

    public SampleToChunkBox() throws BoxException {
        this.entryCount = 0;
        this.firstChunks = new int[64];
        this.samplesPerChunk = new int[64];
        this.descriptionIndices = new int[64];
        init(null, "stsc", null);
    }

    /**
     * Appends a run and returns its index. The description index is the first argument, unlike the
     * field order.
     */
    public int addEntry(int descriptionIndex, int firstChunk, int samplesPerChunk) {
        while (this.firstChunks.length <= this.entryCount) {
            this.firstChunks = ArrayUtils.growArray(this.firstChunks);
            this.samplesPerChunk = ArrayUtils.growArray(this.samplesPerChunk);
            this.descriptionIndices = ArrayUtils.growArray(this.descriptionIndices);
        }
        this.firstChunks[this.entryCount] = firstChunk;
        this.samplesPerChunk[this.entryCount] = samplesPerChunk;
        this.descriptionIndices[this.entryCount] = descriptionIndex;
        this.entryCount++;
        return this.entryCount - 1;
    }

    public int getEntryCount() {
        return this.entryCount;
    }

    public int getFirstChunk(int index) {
        return this.firstChunks[index];
    }

    public int getDescriptionIndex(int index) {
        return this.descriptionIndices[index];
    }

    public int getSamplesPerChunk(int index) {
        return this.samplesPerChunk[index];
    }

    /** The chunk (from 0) that holds sample n (from 0). */
    public int getChunkIndex(int n) {
        // Each run covers the chunks from its first chunk up to the next run's first chunk. E.g.
        // with runs (first 0, 2 per chunk) and (first 2, 3 per chunk) and n = 5, chunks 0 and 1
        // hold samples 0–3, chunk 2 moves to the second run, and 5 < 4 + 3 returns 2.
        int e = 0;
        int sample = 0;
        int chunk = this.firstChunks[0];
        while (true) {
            // Integer.MAX_VALUE leaves the last run without an end, so a positive count in the
            // last run guarantees that the loop ends.
            int last = e + 1 < this.entryCount ? this.firstChunks[e + 1] : Integer.MAX_VALUE;
            // Reaching the next run's first chunk moves to that run without advancing the chunk.
            if (chunk >= last) {
                e++;
                continue;
            }
            if (n < sample + this.samplesPerChunk[e]) {
                return chunk;
            }
            sample += this.samplesPerChunk[e];
            chunk++;
        }
    }

    public void incrementSamplesPerChunk(int index) {
        int[] counts = this.samplesPerChunk;
        counts[index] = counts[index] + 1;
    }

    public long getSize() {
        // 4 bytes for the count plus 12 per entry, one for each of the three ints.
        return (super.getSize() + 4) + (12 * this.entryCount);
    }

    public long parse(DataInput in, long available, long parentLength) throws IOException, BoxException {
        long len = super.parse(in, available, parentLength);
        this.entryCount = in.readInt();
        // 12L forces long arithmetic, so a large count cannot overflow the bound check.
        if (this.entryCount < 0 || 12L * this.entryCount > (parentLength - len) - 4) {
            throw new BoxException();
        }
        this.firstChunks = new int[this.entryCount];
        this.samplesPerChunk = new int[this.entryCount];
        this.descriptionIndices = new int[this.entryCount];
        for (int i = 0; i < this.entryCount; i++) {
            this.firstChunks[i] = in.readInt() - 1;
            this.samplesPerChunk[i] = in.readInt();
            this.descriptionIndices[i] = in.readInt() - 1;
            // A stored description index of 0 or less turns negative here and is rejected.
            if (this.descriptionIndices[i] < 0) {
                throw new BoxException();
            }
        }
        return (4 + len) + (12 * this.entryCount);
    }

    public String toString() {
        return new StringBuffer("SampleToChunk ").append(super.toString()).append(" Sample2Chunk count: ").append(this.entryCount).toString();
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(this.entryCount);
        for (int i = 0; i < this.entryCount; i++) {
            out.writeInt(this.firstChunks[i] + 1);
            out.writeInt(this.samplesPerChunk[i]);
            out.writeInt(this.descriptionIndices[i] + 1);
        }
    }
}
