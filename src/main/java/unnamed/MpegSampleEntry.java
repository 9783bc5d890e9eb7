/*
 * Models an MPEG-4 sample entry box: parse reads six reserved bytes, a data reference index and a
 * block of fixed fields whose length depends on the type, then hands the child boxes to the
 * container. childParsed moves the body of an esds child into esDescriptor and drops that child,
 * so the descriptor is held only here. write rebuilds the esds box from it after the fixed fields
 * and before any remaining children, and getSize counts it the same way.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An MPEG-4 sample entry (mp4a, mp4s; mp4v in VisualSampleEntry): the fixed fields of its kind,
 * then an esds box holding the ES descriptor. Other boxes after the fixed fields are kept.
 */
public class MpegSampleEntry extends ContainerBox implements SampleEntryLike {
    /**
     * Held zero-based: parse subtracts one from the value in the file and write adds it back, so a
     * stored 1 is kept as 0.
     */
    private short dataReferenceIndex;
    private byte[] esDescriptor;
    private byte[] fields;

    public MpegSampleEntry(String type) throws BoxException {
        init(null, type, null);
        // Sized by fieldLength; parse reads exactly this many bytes, so the type must be known
        // before parsing.
        fields = new byte[fieldLength(type)];
        if ("mp4a".equals(type)) {
            // channel count 2, sample size 16, sample rate in 16.16
            fields[9] = 2;
            fields[11] = 16;
        }
    }

    public MpegSampleEntry(String type, short dataReferenceIndex, byte[] es, int length) throws BoxException {
        this(type);
        // Copies only the first length bytes of es; a length larger than es makes arraycopy throw.
        init(dataReferenceIndex, es, length);
    }

    /** The fixed fields after the data reference index. */
    private static int fieldLength(String type) {
        if ("mp4a".equals(type)) {
            return 20;
        }
        if ("mp4s".equals(type) || "rtp ".equals(type)) {
            return 0;
        }
        // Any other type, such as mp4v, gets 70 bytes, the length of the visual sample entry
        // fields.
        return 70;
    }

    protected byte[] getFields() {
        return fields;
    }

    public void init(short dataReferenceIndex, byte[] data, int length) throws BoxException {
        this.dataReferenceIndex = dataReferenceIndex;
        esDescriptor = new byte[length];
        System.arraycopy(data, 0, esDescriptor, 0, length);
    }

    public byte[] getData() {
        return esDescriptor;
    }

    public String getType() {
        return getBoxType();
    }

    public short getDataReferenceIndex() {
        return dataReferenceIndex;
    }

    public BitStringElement getSampleEntry() throws DecodeException {
        return esDescriptor == null ? null : new BitStringElement(0, esDescriptor, esDescriptor.length);
    }

    public void setSampleEntry(BitStringElement es) throws DecodeException {
        esDescriptor = es.toBytes();
    }

    public void childParsed(Node2 child) throws BoxException {
        if ("esds".equals(child.getType())) {
            byte[] body = ((OtherBox) child).getBody();
            // The first four bytes of the esds body are its version and flags and are not part of
            // the descriptor; a body shorter than four bytes gives a negative array size and
            // throws.
            esDescriptor = new byte[body.length - 4];
            System.arraycopy(body, 4, esDescriptor, 0, esDescriptor.length);
            removeChild((Box) child);
        }
    }

    private long esdsSize() {
        // Eight bytes of box header plus four of version and flags, so a 30-byte descriptor gives
        // a 42-byte esds box.
        return esDescriptor == null ? 0 : 12 + esDescriptor.length;
    }

    public long getSize() {
        // For an mp4a entry with that 30-byte descriptor, this adds 8 + 20 + 42 = 70 bytes to the
        // container's own size.
        return super.getSize() + 8 + fields.length + esdsSize();
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        in.skipBytes(6);
        dataReferenceIndex = (short) (in.readShort() - 1);
        in.readFully(fields);
        long read = 8 + fields.length;
        return read + super.parse(in, offset + read, length - read);
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        writeHeader(out);
        out.write(new byte[6]);
        out.writeShort(dataReferenceIndex + 1);
        out.write(fields);
        if (esDescriptor != null) {
            out.writeInt((int) esdsSize());
            out.write("esds".getBytes("ISO-8859-1"));
            // Version and flags are written as zero, whatever the parsed esds held.
            out.writeInt(0);
            out.write(esDescriptor);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).write(out);
        }
    }
}
