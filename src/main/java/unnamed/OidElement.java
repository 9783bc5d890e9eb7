/*
 * Reads and writes an MPEG-4 initial object descriptor as a bit stream. The byte constructor
 * accepts tag 2 or 0x10, decodes the body through read and readBody, and then reports tag 2.
 * toFileDescriptor makes a tag-0x10 copy whose streams are TimeElement references by id. writeBody
 * and bodySize follow the layout readBody reads: a 10-bit id, two flags, four reserved bits, then
 * either a URL or five profile bytes, then the nested elements.
 */
package unnamed;

/**
 * The initial object descriptor (InitialObjectDescriptor, tag 2; tag 0x10 in an MP4 file's iods
 * box): the object descriptor id, the profile and level indications, and the streams (ES
 * descriptors, or the ES_ID_Inc of the tracks that hold them).
 */
public class OidElement extends EncodedElement {
    private int odId;
    private String url;
    private boolean includeInlineProfiles;
    /**
     * The profile fields start at 255 and keep that value when the descriptor carries a URL,
     * because readBody reads them only in the other branch.
     */
    private int odProfile = 255;
    private int sceneProfile = 255;
    private int audioProfile = 255;
    private int visualProfile = 255;
    private int graphicsProfile = 255;
    private BitStringElement[] elements = new BitStringElement[0];

    public OidElement(byte[] data) throws DecodeException {
        super(2);
        BitStream bits = new BitStream(data);
        tag = bits.readBits(8);
        if (tag != 0x02 && tag != 0x10) {
            throw new DecodeException("Not an initial object descriptor");
        }
        read(bits);
        // the streams it names are handed on as an InitialObjectDescriptor; toFileDescriptor
        // gives the file form
        tag = 0x02;
    }

    public OidElement(int odId, BitStringElement first, BitStringElement second) {
        // Passes 255 for all five profile fields.
        this(odId, first, second, 255, 255, 255, 255, 255);
    }

    public OidElement(int odId, BitStringElement first, BitStringElement second, int odProfile, int sceneProfile,
            int audioProfile, int visualProfile, int graphicsProfile) {
        super(2);
        this.odId = odId;
        this.elements = new BitStringElement[] {first, second};
        this.odProfile = odProfile;
        this.sceneProfile = sceneProfile;
        this.audioProfile = audioProfile;
        this.visualProfile = visualProfile;
        this.graphicsProfile = graphicsProfile;
    }

    /** The same descriptor as it goes into an MP4 file: tag 0x10, each stream as ES_ID_Inc. */
    OidElement toFileDescriptor() throws DecodeException {
        OidElement e = new OidElement(odId, null, null, odProfile, sceneProfile, audioProfile, visualProfile,
                graphicsProfile);
        e.tag = 0x10;
        e.includeInlineProfiles = includeInlineProfiles;
        e.elements = new BitStringElement[elements.length];
        for (int i = 0; i < elements.length; i++) {
            // An element that is already a TimeElement is reused as is; any other is replaced by a
            // new TimeElement built from its id.
            e.elements[i] = elements[i] instanceof TimeElement ? elements[i] : new TimeElement(elements[i].getId());
        }
        return e;
    }

    public void readBody() throws DecodeException {
        odId = stream.readBits(10);
        boolean hasUrl = stream.readBit();
        includeInlineProfiles = stream.readBit();
        // The four reserved bits are read and dropped; writeBody writes them as all ones.
        stream.readBits(4);
        if (hasUrl) {
            // The URL length is a single byte, so a URL holds at most 255 bytes, which are read as
            // ISO-8859-1 text.
            byte[] b = new byte[stream.readBits(8)];
            stream.readFully(b);
            url = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
        } else {
            odProfile = stream.readBits(8);
            sceneProfile = stream.readBits(8);
            audioProfile = stream.readBits(8);
            visualProfile = stream.readBits(8);
            graphicsProfile = stream.readBits(8);
        }
        elements = (BitStringElement[]) readElementsOfTags(BitStringElement.TAGS, 0, 255);
    }

    public void writeBody() {
        stream.writeBits(odId, 10);
        stream.writeBit(url != null);
        stream.writeBit(includeInlineProfiles);
        stream.writeBits(0xF, 4);
        if (url != null) {
            stream.writeBits(url.length(), 8);
            // Writes url.length() bytes of the Latin-1 encoding, which matches the one-byte length
            // written before it.
            stream.writeBytes(Latin1Codec.encode(url), 0, url.length());
        } else {
            stream.writeBits(odProfile, 8);
            stream.writeBits(sceneProfile, 8);
            stream.writeBits(audioProfile, 8);
            stream.writeBits(visualProfile, 8);
            stream.writeBits(graphicsProfile, 8);
        }
        for (int i = 0; i < elements.length; i++) {
            elements[i].write(stream);
        }
    }

    public int bodySize() {
        // Two bytes hold the id, the flags and the reserved bits; then come one length byte plus
        // the URL, or the five profile bytes. With no URL and two elements whose computeSize is 6,
        // the body is 2 + 5 + 12 = 19 bytes.
        int size = 2 + (url != null ? 1 + url.length() : 5);
        for (int i = 0; i < elements.length; i++) {
            size += elements[i].computeSize();
        }
        return size;
    }

    public int getCount() {
        return elements.length;
    }

    public int getId() {
        return odId;
    }

    /** The OD, scene, audio, visual and graphics profile and level indications. */
    public int[] getProfiles() {
        return new int[] {odProfile, sceneProfile, audioProfile, visualProfile, graphicsProfile};
    }

    public boolean includesInlineProfiles() {
        return includeInlineProfiles;
    }

    public BitStringElement getElement(int index) {
        return elements[index];
    }

    public BitStringElement getStream(int index) {
        // Returns the same element as getElement.
        return elements[index];
    }

    public void setElement(int index, BitStringElement element) {
        // Replaces the element in place; the index must be below getCount.
        elements[index] = element;
    }
}
