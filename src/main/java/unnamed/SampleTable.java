/*
 * Holds the sample table's child boxes, recorded by type as they are added, and answers per-sample
 * questions from them. addSample appends a sample to each table present, giving it a chunk of its
 * own and starting an stsc entry only when the description index changes. index() builds
 * per-sample chunk and file offset arrays by walking stsc runs over stco chunks and stsz sizes.
 * addSample clears the offset array so that the next lookup rebuilds it.
 */
package unnamed;

/**
 * The sample table box (stbl). Samples are added one per chunk; the tables are looked up by
 * sample number (from 0).
 */
public class SampleTable extends ContainerBox {
    private ChunkTable descriptions;
    private ChunkOffsetTable sizes;
    private SyncTable timeToSample;
    private ShadowSyncTable compositionOffsets;
    private SampleToChunkBox sampleToChunk;
    private ChunkOffsetBox chunkOffsets;
    private SampleSizeTable syncSamples;
    private DegradationTable degradation;
    /** Per sample: its chunk, and its offset in the file; built on demand from stsc/stco/stsz. */
    private int[] sampleChunks;
    /**
     * A null value marks the index as stale.
     */
    private long[] sampleOffsets;

    public SampleTable() throws BoxException {
        init(null, "stbl", null);
    }

    public void addChild(Node2 child) throws BoxException {
        if (child instanceof ChunkTable) {
            descriptions = (ChunkTable) child;
        } else if (child instanceof ChunkOffsetTable) {
            sizes = (ChunkOffsetTable) child;
        } else if (child instanceof ShadowSyncTable) {
            compositionOffsets = (ShadowSyncTable) child;
        } else if (child instanceof SyncTable) {
            timeToSample = (SyncTable) child;
        } else if (child instanceof SampleToChunkBox) {
            sampleToChunk = (SampleToChunkBox) child;
        } else if (child instanceof ChunkOffsetBox) {
            chunkOffsets = (ChunkOffsetBox) child;
        } else if (child instanceof SampleSizeTable) {
            syncSamples = (SampleSizeTable) child;
        } else if (child instanceof DegradationTable) {
            degradation = (DegradationTable) child;
        }
        super.addChild(child);
    }

    public ChunkTable getSampleEntries() {
        return descriptions;
    }

    public ChunkTable getDescriptions() {
        return descriptions;
    }

    public ChunkOffsetTable getSampleSizes() {
        return sizes;
    }

    public ChunkOffsetBox getChunkOffsetBox() {
        return chunkOffsets;
    }

    public SampleToChunkBox getSampleToChunk() {
        return sampleToChunk;
    }

    public SyncTable getSyncTable() {
        return timeToSample;
    }

    public ShadowSyncTable getShadowSyncTable() {
        return compositionOffsets;
    }

    public SampleSizeTable getSyncSampleTable() {
        return syncSamples;
    }

    public DegradationTable getDegradationTable() {
        return degradation;
    }

    public boolean hasSampleToChunkTable() {
        return sampleToChunk != null;
    }

    public boolean hasShadowSyncTable() {
        return compositionOffsets != null;
    }

    public boolean hasDegradationTable() {
        return degradation != null;
    }

    private void index() {
        // The index is reused only while its length matches the current sample count.
        if (sampleOffsets != null && sampleOffsets.length == sizes.getSampleCount()) {
            return;
        }
        int n = sizes.getSampleCount();
        sampleChunks = new int[n];
        sampleOffsets = new long[n];
        int sample = 0;
        int chunkCount = chunkOffsets.getEntryCount();
        for (int e = 0; e < sampleToChunk.getEntryCount() && sample < n; e++) {
            // Entry e runs from its first chunk up to the next entry's first chunk, or to the
            // chunk count for the last entry; for example, first chunks 0 and 3 with 5 chunks give
            // chunks 0 to 2 and 3 to 4.
            int last = e + 1 < sampleToChunk.getEntryCount() ? sampleToChunk.getFirstChunk(e + 1) : chunkCount;
            for (int c = sampleToChunk.getFirstChunk(e); c < last && sample < n; c++) {
                long offset = chunkOffsets.getOffset(c);
                // Samples in a chunk lie back to back, so a chunk at 1000 holding sizes 10 and 20
                // puts its samples at 1000 and 1010; the sample < n test stops once stsz runs out.
                for (int k = 0; k < sampleToChunk.getSamplesPerChunk(e) && sample < n; k++) {
                    sampleChunks[sample] = c;
                    sampleOffsets[sample] = offset;
                    offset += sizes.getSize(sample);
                    sample++;
                }
            }
        }
    }

    /** The sample description index (from 0) of sample n. */
    public int getSampleChunkIndex(int n) {
        // The chunk of sample n picks the last stsc entry whose first chunk is at or below it, and
        // that entry's description index is returned.
        int chunk = sampleToChunk.getChunkIndex(n);
        int e = 0;
        while (e + 1 < sampleToChunk.getEntryCount() && sampleToChunk.getFirstChunk(e + 1) <= chunk) {
            e++;
        }
        return sampleToChunk.getDescriptionIndex(e);
    }

    /** The file offset of sample n. */
    public long getChunkOffset(int n) {
        index();
        return sampleOffsets[n];
    }

    /** True when the chunk of sample n has an offset relative to its chunk base. */
    public boolean getSampleFlag(int n) {
        index();
        // The relative flag belongs to the chunk, so the chunk found by the index is what is
        // looked up.
        return chunkOffsets.isOffsetRelative(sampleChunks[n]);
    }

    /**
     * Adds a sample as a chunk of its own. relative: the offset counts from chunk.getSize().
     */
    public void addSample(int descriptionIndex, int duration, int size, int compositionOffset, long offset,
            boolean relative, Chunk chunk, boolean sync, short degradationPriority, boolean flag, int redundancy)
            throws BoxException {
        // The new sample's number is the count taken before its size is added.
        int sample = sizes.getSampleCount();
        int chunkIndex = chunkOffsets.addOffset(offset, relative, chunk);
        int entries = sampleToChunk.getEntryCount();
        // Because each chunk holds one sample, a sample with the same description as the last
        // entry falls into that entry's run, and no new entry is needed.
        if (entries == 0 || sampleToChunk.getDescriptionIndex(entries - 1) != descriptionIndex) {
            sampleToChunk.addEntry(descriptionIndex, chunkIndex, 1);
        }
        sizes.addSize(size);
        timeToSample.addSample(duration);
        // Optional tables are appended to only when present, keeping each one in step with the
        // sample count.
        if (compositionOffsets != null) {
            compositionOffsets.addSample(compositionOffset);
        }
        if (sync && syncSamples != null) {
            syncSamples.addSync(sample);
        }
        if (degradation != null) {
            degradation.addDegradation(degradationPriority);
        }
        // The index is cleared so that the next offset or flag lookup rebuilds it with this
        // sample.
        sampleOffsets = null;
    }
}
