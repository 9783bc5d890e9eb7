/*
 * Keeps a track's samples in memory as parallel arrays, where index i gives a sample's bytes, its
 * length and its timestamp.
 */
package unnamed;

/**
 * A track whose samples are held in memory: their bytes, lengths and timestamps.
 */
public class MemoryTrack implements Track {
    private final int sampleCount;
    private final byte[][] samples;
    private final int[] lengths;
    private final long[] timestamps;
    private final boolean isDefault;
    /**
     * False until setDisabled is called; unlike the other fields, it can change after
     * construction.
     */
    private boolean disabled;

    public MemoryTrack(int sampleCount, byte[][] samples, int[] lengths, long[] timestamps, boolean isDefault) {
        this.sampleCount = sampleCount;
        this.samples = samples;
        this.lengths = lengths;
        this.timestamps = timestamps;
        this.isDefault = isDefault;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
