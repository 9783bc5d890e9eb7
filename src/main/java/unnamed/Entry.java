/*
 * Reads and writes an object descriptor body: a 10-bit id, a URL flag, five reserved bits, then
 * the nested stream descriptors, which read gathers and write emits in order.
 */
package unnamed;

/**
 * An object descriptor (ObjectDescriptor, tag 1; MP4_OD, tag 0x11, in MP4 files): its id and the
 * descriptors of its streams.
 */
public class Entry extends EncodedElement {
    private int odId;
    private BitStringElement[] streams;

    public Entry(int odId, BitStringElement stream) {
        super(1);
        this.odId = odId;
        this.streams = new BitStringElement[] {stream};
    }

    public Entry(BitStream data, int tag) throws DecodeException {
        super(tag);
        read(data);
    }

    public void readBody() throws DecodeException {
        odId = stream.readBits(10);
        boolean hasUrl = stream.readBit();
        stream.readBits(5);
        if (hasUrl) {
            // A URL is skipped, not kept, so a descriptor written back carries none; its first
            // byte gives its length.
            stream.skipBytes(stream.readBits(8));
        }
        // The cast holds only if elementClass maps the first of BitStringElement.TAGS to
        // BitStringElement.
        streams = (BitStringElement[]) readElementsOfTags(BitStringElement.TAGS, 0, 255);
    }

    public void writeBody() {
        stream.writeBits(odId, 10);
        stream.writeBit(false);
        stream.writeBits(0x1F, 5);
        for (int i = 0; i < streams.length; i++) {
            streams[i].write(stream);
        }
    }

    public int bodySize() {
        // Two bytes hold the 16 bits of id, flag and reserved bits.
        int size = 2;
        for (int i = 0; i < streams.length; i++) {
            size += streams[i].computeSize();
        }
        return size;
    }

    public int getId() {
        return odId;
    }

    public int getCount() {
        return streams.length;
    }

    public BitStringElement getStream(int index) {
        return streams[index];
    }
}
