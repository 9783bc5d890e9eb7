package unnamed;

/**
 * What writing one RTP hint sample gave: its time span in seconds, the number of media samples in
 * it, its offset and chunk, and whether it starts with a key frame.
 */
public class EmittedPacket {
    public final double endTime;
    public final double startTime;
    public final int sampleCount;
    public final long offset;
    public final Chunk chunk;
    public final boolean sync;

    /**
     * The end time comes before the start time in the parameters; callers must keep that order.
     */
    public EmittedPacket(double endTime, double startTime, int sampleCount, long offset, Chunk chunk, boolean sync) {
        this.endTime = endTime;
        this.startTime = startTime;
        this.sampleCount = sampleCount;
        this.offset = offset;
        this.chunk = chunk;
        this.sync = sync;
    }
}
