package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The media data box (mdat). A read box holds its bytes; a written box appends samples and RTP
 * hint samples to the output file and returns their file offsets.
 */
public class MediaDataBox extends Box {
    private byte[] content;
    private long contentOffset;
    private RandomAccessFile out;
    /**
     * -1 until start is called; after that, the file offset of this box's header.
     */
    private long start = -1;

    public MediaDataBox() throws BoxException {
        init(null, "mdat", null);
    }

    void setContent(byte[] content, long offset) {
        this.content = content;
        this.contentOffset = offset;
    }

    /** size bytes at a file offset, or null when they are not in this box. */
    byte[] read(long offset, int size) {
        // The whole range must lie inside the held bytes, else null. E.g. 50 bytes held at 100
        // serve offsets 100 to 149.
        if (content == null || offset < contentOffset || offset + size > contentOffset + content.length) {
            return null;
        }
        byte[] data = new byte[size];
        System.arraycopy(content, (int) (offset - contentOffset), data, 0, size);
        return data;
    }

    boolean isStarted() {
        return start >= 0;
    }

    void start(RandomAccessFile out) throws IOException {
        this.out = out;
        start = out.getFilePointer();
        // A size of 8 (header only) stands until end overwrites it with the real size.
        out.writeInt(8);
        out.write("mdat".getBytes("ISO-8859-1"));
    }

    void end(RandomAccessFile out) throws IOException {
        // The size runs to the end of the file, so end must come before anything else, such as the
        // movie box, is appended.
        long size = out.length() - start;
        out.seek(start);
        out.writeInt((int) size);
    }

    public long appendSample(byte[] data, int length) throws IOException {
        if (out == null) {
            throw new BoxException("The media data is not open for writing");
        }
        // Samples always go at the end of the file, wherever the pointer was; the returned offset
        // is absolute.
        long offset = out.length();
        out.seek(offset);
        out.write(data, 0, length);
        return offset;
    }

    /**
     * Writes the packet's media samples, then the RTP hint sample for the packet, and returns the
     * hint sample's offset.
     */
    public long writePacket(PacketBuffer packet) throws IOException {
        NalSample[] samples = packet.getSamples();
        // Every sample gets its offset before the hint sample is written.
        for (int i = 0; i < samples.length; i++) {
            samples[i].setOffset(appendSample(samples[i].getData(), samples[i].getTotalSize()));
        }
        long offset = out.length();
        out.seek(offset);
        lastSize = packet.writeHintSample(out);
        return offset;
    }

    private int lastSize;

    /** The size of the last hint sample written. */
    public int getLastSize() {
        return lastSize;
    }

    /** The base of the offsets returned here, which are file offsets. */
    public Chunk newChunk() {
        // The returned offsets are absolute, so the chunk base is 0.
        return new Chunk(0L);
    }
}
