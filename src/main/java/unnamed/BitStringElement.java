/*
 * Reads and writes an ES descriptor body: a 16-bit id, three flag bits, a 5-bit priority, then the
 * optional dependency id, URL and OCR id, then nested descriptors. readBody fills the fields from
 * stream, writeBody emits them in the same order, and bodySize must count exactly those bytes. Of
 * the nested descriptors, only the decoder config (tag 4) and the SL config (tag 6) are kept. An
 * instance can be decoded from a stream or bytes, or built from parts.
 */
package unnamed;

/**
 * The elementary stream descriptor (ES_Descriptor, tag 3): the stream's id, its decoder
 * configuration and SL configuration. Subclasses are the ES_ID_Inc (TimeElement) and ES_ID_Ref
 * (ShortElement) that stand for a stream in the file.
 */
public class BitStringElement extends EncodedElement {
    public static final int[] TAGS = {0x03, 0x0E, 0x0F};
    private int id;
    private int dependsOnId;
    private int priority;
    private String url;
    private int ocrId;
    private FrameBuffer frameBuffer;
    private SyncLayerConfig slConfig;
    private int trackId;
    private int descriptionIndex;

    public BitStringElement(BitStream data, int tag) throws DecodeException {
        super(tag);
        read(data);
    }

    /** Decodes an ES descriptor (with its tag) from bytes, for the track given. */
    public BitStringElement(int trackId, byte[] data, int length) throws DecodeException {
        super(3);
        BitStream bits = new BitStream(data, 0, length);
        // The tag byte is consumed here, so read starts at what follows it.
        if (bits.readBits(8) != 3) {
            throw new DecodeException("Not an ES descriptor");
        }
        read(bits);
        // trackId is set only after decoding, while id keeps the stream id read from the body.
        this.trackId = trackId;
    }

    public BitStringElement(int id, FrameBuffer frameBuffer, SyncLayerConfig slConfig) {
        this(id, frameBuffer, slConfig, 0);
    }

    public BitStringElement(int id, FrameBuffer frameBuffer, SyncLayerConfig slConfig, int dependsOnId) {
        super(3);
        this.id = id;
        // A descriptor built from parts uses its stream id as its track id.
        this.trackId = id;
        this.frameBuffer = frameBuffer;
        this.slConfig = slConfig;
        this.dependsOnId = dependsOnId;
    }

    public void readBody() throws DecodeException {
        id = stream.readBits(16);
        boolean dependence = stream.readBit();
        boolean hasUrl = stream.readBit();
        boolean hasOcr = stream.readBit();
        priority = stream.readBits(5);
        if (dependence) {
            dependsOnId = stream.readBits(16);
        }
        if (hasUrl) {
            // The URL is a length byte then that many bytes, decoded as ISO-8859-1 so each byte
            // becomes one char.
            int n = stream.readBits(8);
            byte[] b = new byte[n];
            stream.readFully(b);
            url = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        if (hasOcr) {
            ocrId = stream.readBits(16);
        }
        int t;
        // Nested descriptors are read until readTag returns -1. Other tags are skipped by their
        // length, so later decoder or SL configs are still found.
        while ((t = readTag()) != -1) {
            if (t == 4) {
                frameBuffer = new FrameBuffer(stream);
            } else if (t == 6) {
                slConfig = new SyncLayerConfig(stream);
            } else {
                stream.skipBytes(readLength(stream));
            }
        }
    }

    public void writeBody() {
        stream.writeBits(id, 16);
        // Each flag is derived from its field, so a dependsOnId or ocrId of 0 counts as absent and
        // is not written.
        stream.writeBit(dependsOnId != 0);
        stream.writeBit(url != null);
        stream.writeBit(ocrId != 0);
        stream.writeBits(priority, 5);
        if (dependsOnId != 0) {
            stream.writeBits(dependsOnId, 16);
        }
        if (url != null) {
            // The length goes in 8 bits, as readBody expects.
            stream.writeBits(url.length(), 8);
            stream.writeBytes(Latin1Codec.encode(url), 0, url.length());
        }
        if (ocrId != 0) {
            stream.writeBits(ocrId, 16);
        }
        if (frameBuffer != null) {
            frameBuffer.write(stream);
        }
        if (slConfig != null) {
            slConfig.write(stream);
        }
    }

    public int bodySize() {
        // 3 bytes cover the 16-bit id plus one byte of flags and priority. A 10-character URL with
        // no other options adds 11, giving 14 before the nested descriptors.
        int size = 3;
        if (dependsOnId != 0) {
            size += 2;
        }
        if (url != null) {
            size += 1 + url.length();
        }
        if (ocrId != 0) {
            size += 2;
        }
        if (frameBuffer != null) {
            size += frameBuffer.computeSize();
        }
        if (slConfig != null) {
            size += slConfig.computeSize();
        }
        return size;
    }

    public int getId() {
        return id;
    }

    /** The track the stream is in; the stream id follows it. */
    public void setTrackId(int trackId) {
        this.trackId = trackId;
        this.id = trackId;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setDataUrl(String url) {
        this.url = url;
    }

    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    public FrameBuffer getState() {
        return frameBuffer;
    }

    public FrameBuffer getBuffer() {
        return frameBuffer;
    }

    public SyncLayerConfig getMediaHeader() {
        // Created on first use with default settings, so this never returns null.
        if (slConfig == null) {
            slConfig = new SyncLayerConfig();
        }
        return slConfig;
    }

    public int getStreamType() {
        // 0 when no decoder config was read or given.
        return frameBuffer == null ? 0 : frameBuffer.getStreamType();
    }

    public int getKind() {
        return getStreamType();
    }

    public int getFormatCode() {
        return frameBuffer == null ? 0 : frameBuffer.getObjectType();
    }

    public int getObjectTypeIndication() {
        return getFormatCode();
    }

    public int getObjectType() {
        return getFormatCode();
    }

    /** The descriptor's bytes, as kept in the sample entry's esds box. */
    public byte[] getConfigBytes() {
        return toBytes();
    }

    public void applyDescriptor(SyncLayerConfig sl) {
        this.slConfig = sl;
    }

    public void setDescriptionIndex(int index) {
        this.descriptionIndex = index;
    }

    public int getDescriptionIndex() {
        return descriptionIndex;
    }
}
