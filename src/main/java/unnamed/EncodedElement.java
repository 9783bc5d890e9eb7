package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * An MPEG-4 Systems descriptor (ISO/IEC 14496-1 BaseDescriptor): an 8-bit tag, an expandable
 * size, then the body. read() reads the size and the body (the tag has been read by the caller);
 * write() writes all three.
 */
public abstract class EncodedElement {
    protected int tag;
    public BitStream stream;
    /** Body length and the byte position where the body ends. */
    protected int length;
    protected int end;

    public EncodedElement(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public abstract void readBody() throws DecodeException;

    public abstract void writeBody();

    public abstract int bodySize();

    public void read(BitStream data) throws DecodeException {
        stream = data;
        length = readLength(data);
        // end is the absolute byte position after the body; readTag stops there.
        end = stream.getPosition() + length;
        readBody();
        // Jumps to the body end whatever readBody consumed, so unread trailing fields are skipped.
        stream.setPosition(end);
    }

    /** The next tag in this descriptor's body, or -1 at its end. */
    public int readTag() {
        if (stream.getPosition() >= end) {
            return -1;
        }
        return stream.readBits(8);
    }

    public int readLength(BitStream data) {
        int size = 0;
        int b;
        do {
            b = data.readBits(8);
            // Seven bits per byte, most significant first; a set high bit means another byte
            // follows. 0x81 0x10 gives 144.
            size = size << 7 | b & 0x7F;
        } while ((b & 0x80) != 0);
        return size;
    }

    private static int lengthSize(int size) {
        int n = 1;
        // Size bytes needed: one below 128, two below 16384, and so on.
        while (size >= 1 << 7 * n) {
            n++;
        }
        return n;
    }

    public int computeSize() {
        int body = bodySize();
        // One tag byte, the size bytes, then the body.
        return 1 + lengthSize(body) + body;
    }

    public void write(BitStream data) {
        stream = data;
        int body = bodySize();
        data.writeBits(tag, 8);
        for (int i = lengthSize(body) - 1; i >= 0; i--) {
            // Continuation bit on every byte but the last; 144 writes 0x81 0x10.
            data.writeBits(body >> 7 * i & 0x7F | (i > 0 ? 0x80 : 0), 8);
        }
        writeBody();
    }

    public byte[] toBytes() {
        // The buffer is sized by computeSize, so bodySize must match what writeBody writes.
        BitStream data = new BitStream(computeSize());
        write(data);
        return data.toByteArray();
    }

    /** Makes the descriptor for a tag and reads it from the stream. */
    protected EncodedElement createElement(int tag) throws DecodeException {
        switch (tag) {
            case 0x01:
            case 0x11:
                // These constructors read the descriptor, so the one returned is already fully
                // read.
                return new Entry(stream, tag);
            case 0x03:
                return new BitStringElement(stream, tag);
            case 0x0E:
                return new TimeElement(stream);
            case 0x0F:
                return new ShortElement(stream);
            default:
                return null;
        }
    }

    private static Class elementClass(int tag) {
        switch (tag) {
            case 0x01:
            case 0x11:
                return Entry.class;
            case 0x03:
            case 0x0E:
            case 0x0F:
                // Time and short elements share this array type, so their classes must be
                // assignable to it.
                return BitStringElement.class;
            default:
                return EncodedElement.class;
        }
    }

    /**
     * Reads the descriptors of the given tags up to the end of this body, skipping others, and
     * returns them in an array of their common type. Fewer than min or more than max is an error.
     */
    public EncodedElement[] readElementsOfTags(int[] tags, int min, int max) throws DecodeException {
        Vector found = new Vector();
        int t;
        while ((t = readTag()) != -1) {
            boolean wanted = false;
            for (int i = 0; i < tags.length; i++) {
                wanted |= tags[i] == t;
            }
            EncodedElement e = wanted ? createElement(t) : null;
            if (e == null) {
                // Unwanted tags, and wanted tags with no class, are skipped by their size.
                stream.skipBytes(readLength(stream));
            } else {
                found.addElement(e);
            }
        }
        if (found.size() < min || found.size() > max) {
            throw new DecodeException("Expected " + min + " to " + max + " descriptors, found " + found.size());
        }
        // The array type comes from the first tag only, so tags must not be empty and must all map
        // to one class.
        EncodedElement[] result = (EncodedElement[]) Array.newInstance(elementClass(tags[0]), found.size());
        found.copyInto(result);
        return result;
    }

    public EncodedElement[] readElements(int tag, int min, int max) throws DecodeException {
        return readElementsOfTags(new int[] {tag}, min, max);
    }
}
