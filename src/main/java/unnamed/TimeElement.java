package unnamed;

/**
 * The ES_ID_Inc descriptor (tag 0x0E) of an MP4 file's initial object descriptor: the track that
 * holds a stream.
 */
public class TimeElement extends BitStringElement {
    private int trackId;

    public TimeElement(BitStream data) throws DecodeException {
        super(data, 0x0E);
    }

    public TimeElement(int trackId) throws DecodeException {
        // The tag is set here because this super constructor is not given one.
        super(0, null, null);
        this.tag = 0x0E;
        this.trackId = trackId;
    }

    public void readBody() throws DecodeException {
        // The track id takes a full 32 bits, the 4 bytes that bodySize counts.
        trackId = stream.readBits(32);
    }

    public void writeBody() {
        stream.writeBits(trackId, 32);
    }

    public int bodySize() {
        return 4;
    }

    public int getTrackId() {
        return trackId;
    }
}
