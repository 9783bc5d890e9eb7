/*
 * Holds a stream's id, stream and object types, buffer size, maximum and average bit rates, and
 * decoder-specific bytes. These are set once by the constructor in final fields and returned
 * unchanged by the getters.
 */
package unnamed;

/**
 * The values a stream descriptor is built from.
 */
public class StreamConfig {
    private final int id;
    private final int streamType;
    private final int objectType;
    private final int bufferSize;
    private final int maxBitrate;
    private final int avgBitrate;
    /**
     * The array is kept and returned as given, not copied, so a caller's later change to it shows
     * through getDecoderInfo.
     */
    private final byte[] decoderInfo;

    public StreamConfig(int id, int streamType, int objectType, int bufferSize, int maxBitrate, int avgBitrate,
            byte[] decoderInfo, String url) {
        this.id = id;
        this.streamType = streamType;
        this.objectType = objectType;
        this.bufferSize = bufferSize;
        this.maxBitrate = maxBitrate;
        this.avgBitrate = avgBitrate;
        this.decoderInfo = decoderInfo;
    }

    public int getId() {
        return id;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getObjectType() {
        return objectType;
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

    public byte[] getDecoderInfo() {
        return decoderInfo;
    }
}
