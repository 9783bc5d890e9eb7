/*
 * Holds the decoder configuration descriptor of one stream and converts it between fields and the
 * bit stream. readBody parses the fixed 13-byte header and an optional nested descriptor,
 * writeBody emits the same layout, and bodySize gives the byte count of that body. The track's
 * timescale, duration and NAL length size are not part of the encoded body; they are only set and
 * read through their setters and getters.
 */
package unnamed;

/**
 * The decoder configuration descriptor (DecoderConfigDescriptor, tag 4): object type, stream
 * type, buffer size, bit rates and the decoder specific information. The media timescale,
 * duration and NAL length size of the track are kept with it.
 */
public class FrameBuffer extends EncodedElement {
    private int objectType;
    private int streamType;
    private boolean upStream;
    private int bufferSize;
    private long maxBitrate;
    private long avgBitrate;
    private Content content;
    private double timeScale;
    private long duration;
    private int nalLengthSize;

    public FrameBuffer(int objectType, int streamType, int bufferSize, long maxBitrate, long avgBitrate, Content content) {
        // Tag 4 identifies this descriptor to the EncodedElement base.
        super(4);
        this.objectType = objectType;
        this.streamType = streamType;
        this.bufferSize = bufferSize;
        this.maxBitrate = maxBitrate;
        this.avgBitrate = avgBitrate;
        this.content = content;
    }

    public FrameBuffer(BitStream data) throws DecodeException {
        super(4);
        read(data);
    }

    public void readBody() throws DecodeException {
        objectType = stream.readBits(8);
        streamType = stream.readBits(6);
        upStream = stream.readBit();
        // This is the reserved bit after upStream; it is discarded on read and written back as 1
        // by writeBody.
        stream.readBits(1);
        bufferSize = stream.readBits(24);
        // The masks keep the 32-bit rates unsigned, so a field of 0xFFFFFFFF becomes 4294967295
        // rather than -1.
        maxBitrate = stream.readBits(32) & 0xFFFFFFFFL;
        avgBitrate = stream.readBits(32) & 0xFFFFFFFFL;
        // Only a nested tag 5 is taken. With any other tag, content stays null and writeBody then
        // writes no nested descriptor.
        if (readTag() == 5) {
            Content raw = new Content();
            raw.read(stream);
            byte[] d = raw.getData();
            // Object types 0x40 and 0x66 to 0x68 get their payload parsed as an audio config, and
            // 0x20 as a visual config. Every other type keeps the raw bytes.
            if (objectType == 0x40 || objectType >= 0x66 && objectType <= 0x68) {
                content = new AudioConfig(d, 0, d.length);
            } else if (objectType == 0x20) {
                content = new VideoConfig(d, 0, d.length);
            } else {
                content = raw;
            }
        }
    }

    public void writeBody() {
        stream.writeBits(objectType, 8);
        stream.writeBits(streamType, 6);
        stream.writeBit(upStream);
        // Reserved bit, always written as 1.
        stream.writeBits(1, 1);
        stream.writeBits(bufferSize, 24);
        // Narrowing the long back to 32 bits restores the same bit pattern that readBody masked.
        stream.writeBits((int) maxBitrate, 32);
        stream.writeBits((int) avgBitrate, 32);
        if (content != null) {
            content.write(stream);
        }
    }

    public int bodySize() {
        // The 13 fixed bytes are 1 for the object type, 1 for stream type plus upStream plus the
        // reserved bit, 3 for the buffer size and 4 + 4 for the rates. With content of size 2 the
        // body is 15.
        return 13 + (content == null ? 0 : content.computeSize());
    }

    public int getObjectType() {
        return objectType;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public long getMaxBitrate() {
        return maxBitrate;
    }

    public long getAvgBitrate() {
        return avgBitrate;
    }

    public int getBitrate() {
        return (int) avgBitrate;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Returns the same object as getContent.
     */
    public Content getDecoderConfig() {
        return content;
    }

    public double getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(double timeScale) {
        this.timeScale = timeScale;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getNalLengthSize() {
        return nalLengthSize;
    }

    public void setNalLengthSize(int size) {
        this.nalLengthSize = size;
    }
}
