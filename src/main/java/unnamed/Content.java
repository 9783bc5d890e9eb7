/*
 * Holds a DecoderSpecificInfo body as opaque bytes: the array constructor copies a slice, readBody
 * fills an array of the inherited length from the stream, and writeBody and bodySize write and
 * count those same bytes.
 */
package unnamed;

/**
 * Decoder specific information (DecoderSpecificInfo, tag 5): the decoder's setup bytes.
 * getData() gives the bytes, getBytes() the whole descriptor.
 */
public class Content extends EncodedElement {
    protected BitStream bitStream;
    private byte[] data;

    public Content() {
        super(5);
    }

    public Content(byte[] data, int offset, int length) {
        super(5);
        this.data = new byte[length];
        // Copies the slice, so later changes to the caller's array do not reach this descriptor.
        System.arraycopy(data, offset, this.data, 0, length);
    }

    public Content(BitStream stream) throws DecodeException {
        super(5);
        this.bitStream = stream;
        readHeader();
    }

    public void readHeader() {
    }

    public void writeHeader() {
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getBytes() {
        return toBytes();
    }

    public void readBody() throws DecodeException {
        data = new byte[length];
        stream.readFully(data);
    }

    public void writeBody() {
        if (data != null) {
            stream.writeBytes(data, 0, data.length);
        }
    }

    public int bodySize() {
        return data == null ? 0 : data.length;
    }
}
