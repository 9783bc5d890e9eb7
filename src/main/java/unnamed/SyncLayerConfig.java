package unnamed;

/**
 * The SL packet header configuration descriptor (SLConfigDescriptor, tag 6); new ones are the
 * predefined MP4 file setting (2). The timescale and flags are the track's, for the MP4 writer:
 * they are not coded.
 */
public class SyncLayerConfig extends EncodedElement {
    public int predefined = 2;
    /** The media timescale (ticks per second) of the track. */
    public long timescale = 1000;
    /** Degradation priority length; non-zero makes the writer keep an stdp table. */
    public int flags;
    private byte[] body = new byte[0];

    public SyncLayerConfig() {
        super(6);
    }

    public SyncLayerConfig(BitStream data) throws DecodeException {
        super(6);
        read(data);
    }

    public void readBody() throws DecodeException {
        predefined = stream.readBits(8);
        // length includes the predefined byte, so the body gets the remaining bytes.
        body = new byte[length - 1];
        stream.readFully(body);
        if (predefined == 0 && body.length >= 5) {
            // With predefined 0 the timescale is read big-endian from body bytes 1 to 4, so 00 00
            // 03 E8 gives 1000. The first byte is widened to long so that values of 2^31 and above
            // stay positive.
            timescale = (body[1] & 0xFFL) << 24 | (body[2] & 0xFF) << 16 | (body[3] & 0xFF) << 8 | body[4] & 0xFF;
        }
    }

    public void writeBody() {
        stream.writeBits(predefined, 8);
        stream.writeBytes(body, 0, body.length);
    }

    public int bodySize() {
        return 1 + body.length;
    }
}
