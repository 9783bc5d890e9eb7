package unnamed;

/**
 * One sample for a TrackWriter: its bytes, its start and end time in seconds, whether it is a
 * key frame, and its flags.
 */
public class SampleBuffer {
    public final byte[] data;
    /**
     * The byte count is passed separately from data.length.
     */
    public final int length;
    public final double startTime;
    public final double endTime;
    public final boolean sync;
    public final int flags;

    public SampleBuffer(byte[] data, int length, double startTime, double endTime, boolean sync, int flags) {
        // The array is kept, not copied, so later writes to it show in this sample.
        this.data = data;
        this.length = length;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sync = sync;
        this.flags = flags;
    }
}
