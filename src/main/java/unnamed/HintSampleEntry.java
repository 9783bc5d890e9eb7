/*
 * Holds one hint sample's values: time offset, duration, sequence number, sample count and size,
 * extra byte count, a data array and an optional SampleSink. Every value is set once by a
 * constructor and only read back through getters afterwards.
 */
package unnamed;

public class HintSampleEntry {
    private int timeOffset;
    private int duration;
    private int sequenceNumber;
    private int sampleCount;
    private int sampleSize;
    private int extraBytes;

    private SampleSink sink;
    private byte[] data;

    public HintSampleEntry(int timeOffset, int duration, int sequenceNumber, int sampleCount, int sampleSize, int extraBytes, byte[] data, SampleSink sink) {
        this.timeOffset = timeOffset;
        this.duration = duration;
        this.sequenceNumber = sequenceNumber;
        this.sampleCount = sampleCount;
        this.sampleSize = sampleSize;
        this.extraBytes = extraBytes;
        this.data = data;
        this.sink = sink;
    }


    /**
     * Sets sampleSize and extraBytes to 0 and leaves the sink null, so getSink returns null for
     * entries built here.
     */
    public HintSampleEntry(int timeOffset, int duration, int sequenceNumber, int sampleCount, byte[] data) {
        this(timeOffset, duration, sequenceNumber, sampleCount, 0, 0, data, null);
    }


    public HintSampleEntry(int timeOffset, int duration, int sequenceNumber, int sampleCount, byte[] data, SampleSink sink) {
        this(timeOffset, duration, sequenceNumber, sampleCount, 0, 0, data, sink);
    }


    //
    // Public Methods
    //

    public int getExtraBytes() {
        return this.extraBytes;
    }


    public int getSampleCount() {
        return this.sampleCount;
    }

    /**
     * Returns the stored array itself, so any change made through it is seen by every holder of
     * this entry.
     */
    public byte[] getData() {
        return this.data;
    }


    public SampleSink getSink() {
        return this.sink;
    }


    public int getTimeOffset() {
        return this.timeOffset;
    }


    public int getSampleSize() {
        return this.sampleSize;
    }


    public int getSequenceNumber() {
        return this.sequenceNumber;
    }


    public int getDuration() {
        return this.duration;
    }
}
