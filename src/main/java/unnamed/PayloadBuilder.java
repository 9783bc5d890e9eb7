/*
 * Copies the access unit at construction, then has build walk its commands: each command's body is
 * read as a sized descriptor, and only command 1 has its body rewritten. rewriteUpdate decodes
 * each object descriptor with Entry and re-encodes it as a new descriptor. Both levels re-encode
 * through Content and then overwrite the first byte of the result with the wanted tag, so a body
 * whose size changes gets a fresh size field.
 */
package unnamed;

/**
 * Rewrites an object descriptor access unit for an MP4 file: each ObjectDescriptorUpdate's
 * object descriptors become MP4 object descriptors (tag 0x11) whose streams are ES_ID_Refs, the
 * 1-based index of the stream's track in the OD track's 'mpod' reference.
 */
public class PayloadBuilder {
    private final byte[] data;

    public PayloadBuilder(byte[] data, int offset, int length) {
        // The bytes are copied, so later changes to the caller's array do not reach build.
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, length);
    }

    public byte[] build(int odTrackId, Mp4FileWriter writer) throws BoxException {
        try {
            BitStream in = new BitStream(data);
            BitStream out = new BitStream(data.length + 16);
            while (in.getPosition() < data.length) {
                int command = in.readBits(8);
                Content body = new Content();
                body.read(in);
                byte[] bytes = body.getData();
                // Commands other than 1 pass through with their body unchanged, though still
                // re-encoded.
                if (command == 1) {
                    bytes = rewriteUpdate(bytes, odTrackId, writer);
                }
                Content rewritten = new Content(bytes, 0, bytes.length);
                BitStream b = new BitStream(rewritten.computeSize());
                rewritten.write(b);
                byte[] coded = b.toByteArray();
                coded[0] = (byte) command;
                out.writeBytes(coded, 0, coded.length);
            }
            return out.toByteArray();
        } catch (DecodeException e) {
            throw new BoxException(e.toString());
        }
    }

    private static byte[] rewriteUpdate(byte[] update, int odTrackId, Mp4FileWriter writer)
            throws DecodeException, BoxException {
        BitStream in = new BitStream(update);
        BitStream out = new BitStream(update.length + 16);
        while (in.getPosition() < update.length) {
            int tag = in.readBits(8);
            Entry od = new Entry(in, tag);
            BitStream b = new BitStream(64);
            // The new body is 16 bits of header: a 10-bit object descriptor ID, a 0 URL flag and
            // five 1 bits.
            b.writeBits(od.getId(), 10);
            b.writeBits(0, 1);
            b.writeBits(0x1F, 5);
            for (int i = 0; i < od.getCount(); i++) {
                BitStringElement es = od.getStream(i);
                // For an ES descriptor (tag 0x03), the writer looks up the stream's index in the
                // 'mpod' reference; any other element must be a ShortElement, whose value is used
                // as the index.
                int ref = es.getTag() == 0x03 ? writer.findMpodTrackIndex(odTrackId, es.getId()) : ((ShortElement) es).getValue();
                // Each reference is 4 bytes: tag 0x0F, size 2 and a 16-bit index.
                b.writeBits(0x0F, 8);
                b.writeBits(2, 8);
                b.writeBits(ref, 16);
            }
            byte[] body = b.toByteArray();
            Content mp4Od = new Content(body, 0, body.length);
            BitStream c = new BitStream(mp4Od.computeSize());
            mp4Od.write(c);
            byte[] coded = c.toByteArray();
            coded[0] = 0x11;
            out.writeBytes(coded, 0, coded.length);
        }
        return out.toByteArray();
    }
}
