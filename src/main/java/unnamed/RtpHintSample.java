package unnamed;

public class RtpHintSample extends MediaCodec {
    private int payloadType;
    private int sequenceNumber;
    private int complete;           // complete sample = 1; partial = 0
    private int packetIndex;
    private int flags;
    private int hintFlags;
    private int subSequence;
    private int timestamp;
    // Data in these fields will be the packets actually sent out on the network
    private byte buffer[];          // fill with subset of packet data < max transfer unit
    private int offset;
    private int length;

    // ------------public

    /**
     * Takes as much of the data as fits into the mtu, less the room needed for the
     * hint sample header.
     *
     * @param data      packet(s)
     * @param offset    start of valid data
     * @param length    stored as the packet index
     * @param mtu       maximum transfer unit in bytes
     * @param ts        timestamp (unused)
     * @return number of bytes consumed
     */
    public int decode(byte[] data, int offset, int length, int mtu, long ts) {
        int adjustedMtu = mtu - RtpHintSample.SIZEOF;    // room for rtp hint sample header
        int bytesAvailable = 0;

        if ((buffer == null) && (adjustedMtu > 0)) {// first reference to this hint sample?
            bytesAvailable = (data.length - offset);
            // complete entry, we can consume all available data
            if (bytesAvailable <= adjustedMtu) {
                complete = RtpHintSample.COMPLETE;
            }
            // partial entry, we can only consume up to mtu
            else {
                complete = RtpHintSample.PARTIAL;
                bytesAvailable = adjustedMtu;
            }
        }

        if (bytesAvailable > 0) {
            this.timestamp = offset;
            this.buffer = data;
            this.offset = offset;
            this.length = bytesAvailable;
            this.packetIndex = length;
        }
        // return number of bytes consumed
        return bytesAvailable;
    }


    /**
     * Reads the hint sample header and copies the data that follows it.
     *
     * @param data      packet(s)
     * @param offset    start of valid data
     * @param length    length of valid data
     */
    public int encode(byte data[], int offset, int length) {
        int hintHeaderSize = parseHeader(data, offset, length);
        // consume the data
        this.buffer = new byte[(length - hintHeaderSize)];
        this.offset = 0;
        this.length = (length - hintHeaderSize);
        this.packetIndex = -1;

        System.arraycopy(data, offset + hintHeaderSize, buffer, this.offset, this.length);
        return (hintHeaderSize + this.length);
    }


    private int parseHeader(byte[] data, int offset, int length) {
        BitStream hs = new BitStream(data, offset, length);
        this.flags = hs.readBits(8);
        this.timestamp = hs.readBits(24);
        this.payloadType = hs.readBits(8);
        this.sequenceNumber = hs.readBits(8);
        this.subSequence = hs.readBits(8);
        this.hintFlags = hs.readBits(8);
        return hs.getPosition();
    }


    private int writeHeader(byte[] dst, int offset) {
        BitStream os = new BitStream(dst, offset);
        os.writeBits(this.flags, 8);
        os.writeBits(this.timestamp, 24);
        os.writeBits(this.payloadType, 8);
        os.writeBits(this.sequenceNumber, 8);
        os.writeBits(this.subSequence, 8);
        os.writeBits(this.hintFlags, 8);
        return os.getPosition();
    }


    /**
     * returns the serialized hint sample header
     */
    public byte[] getData() {
        byte hs[] = new byte[RtpHintSample.SIZEOF];
        writeHeader(hs, 0);
        return hs;
    }


    /**
     * size of the hint sample header
     */
    public int getDataSize() {
        return RtpHintSample.SIZEOF;
    }


    /**
     * header plus payload length
     */
    public int getLength() {
        // If buffer is still null then this is an empty hint sample presumably
        if (this.buffer == null) {
            return 0;
        } else {
            return RtpHintSample.SIZEOF + this.length;
        }
    }


    /**
     * 1 if the whole sample fits in this packet, 0 if partial
     */
    public int getType() {
        return this.complete;
    }


    public MediaCodec getNext() {
        return new RtpHintSample();
    }


    /**
     * Number of frames implicitly contained in a media sample
     */
    public int getFlags() {
        // If buffer is still null then this is an empty hint sample presumably
        if (this.buffer == null)
            return 0;
        else
            return 1;
    }


    /**
     * Get a frame for this codec at specified index.
     */
    public ByteSlice getFrame(int which) {
        if ((which < 0) || (which >= this.getFlags()))
            return null;
        return new ByteSlice(this.buffer, this.offset, this.length, 0);
    }


    public void init(int base, Content seed) {
    }


    public void load(CodecHeader seed) {
    }


    // ------------constants

    private static final int PARTIAL = 0;
    private static final int COMPLETE = 1;
    private static final int SIZEOF = 8;
}
