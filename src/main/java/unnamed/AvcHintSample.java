package unnamed;

/**
 * Packs one nalu into packets (decode), either whole or as FU-A fragments, and reads one packet's
 * payload header back (encode). Each instance holds one packet, and getNext gives a fresh instance
 * for the next one.
 */
public class AvcHintSample extends MediaCodec {
    private static final int NALU_TYPE_SPS = 7;
    private static final int NALU_TYPE_PPS = 8;
    private static final int STAP_A = 24;
    private static final int FU_A = 28;

    private int timestamp;
    private int complete;                  // 1 when this packet ends the nalu
    // set during decoding when the nalu is split into fragments
    private boolean fragmented;
    private byte payload[];                //for sample construction, not whole nalu (ex. removes fu header)

    private byte nalHeader[] = new byte[2];
    private int headerLength;


    /**
     * Splits the value of the sprop-parameter-sets attribute into its parameter sets.
     *
     * @param text      should look like this : Z0IAH+gHgIv/,aM4SyA==
     * @return array with the sps at index 0 and the pps at index 1; sets not found stay null
     */
    public static byte[][] parseParameterSets(String text) {
        byte[][] parameterSets = new byte[2][];
        if (text != null) {
            int start, end;
            for (start = 0, end = 0, end = 0, start = 0, end = 0, end = end, start = 0, end = end; start < text.length(); start = end + 1) {
                // Each comma-separated entry is decoded on its own, and the last entry runs to the
                // end of the text. A trailing comma adds no entry, because start then equals the
                // text length.
                end = text.indexOf(',', start);
                if (end == -1) {
                    end = text.length();
                }
                String part = text.substring(start, end);
                char[] tmp = part.toCharArray();
                byte[] decoded = Base64Coder.decode(tmp.length, tmp);
                // The low 5 bits of the first byte are the nal unit type, e.g. 0x67 & 0x1f = 7
                // (sps).
                int nalType = decoded[0] & 0x1f;
                // the last sps and pps found are kept
                if (nalType == NALU_TYPE_SPS) {
                    parameterSets[0] = decoded;
                } else if (nalType == NALU_TYPE_PPS) {
                    parameterSets[1] = decoded;
                }
            }
        }
        return parameterSets;
    }


    /**
     * Creates one packet of a nalu. A nalu larger than the given length is split
     * into FU-A fragments. Removes leading start codes from the packet payload.
     *
     * @param data                  packet(s)
     * @param offset                start of valid data
     * @param timestamp             packet timestamp
     * @param length                maximum payload length
     * @param time                  packet atom's timestamp (unused)
     * @return number of bytes consumed, 0 if a payload is already set or there is nothing to take
     */
    public int decode(byte[] data, int offset, int timestamp, int length, long time) {
        int startLength = 0;
        // The 4-byte start code is only looked for at offset 0, so dataStart == startLength holds
        // only for the first packet of a nalu.
        if (offset == 0 && (NalUtil.hasStartCode(data, 0))) {
            startLength = 4;
        }
        int dataStart = offset + startLength;
        int dataLength = (data.length - dataStart);
        // first-time loading for sample, nalu data is left and there is room for it
        if (((this.payload == null) && (dataLength > 0) && (length > 0))) {
            this.fragmented = false;
            int markerBit = 0;
            int reliableBit = 0;
            int populationSize = 0;
            // Is regular protocol type full nalu without fragmenting
            if ((dataStart == startLength) && (dataLength <= length)) {
                this.complete = 1;
                populationSize = dataLength;
                this.headerLength = 0;
                this.payload = new byte[populationSize];
                System.arraycopy(data, dataStart, this.payload, 0, populationSize);
            } else {
                // Is first part of fragmented nalu
                if (dataStart == startLength) {
                    this.fragmented = true;
                    reliableBit = 1;
                    markerBit = 0;
                    this.complete = 0;
                    // First fragment. The original nal header byte is skipped because the FU
                    // indicator and FU header carry its bits. With length 1400 this consumes 1399
                    // bytes (plus the start code) and stores 1398, so 2 header bytes + 1398 =
                    // 1400.
                    populationSize = (length - 1);
                    this.payload = new byte[populationSize - 1];
                    System.arraycopy(data, (dataStart + 1), this.payload, 0, (populationSize - 1));
                }
                // Middle part of the fragmented nalu
                else if (dataLength > length - 2) {
                    reliableBit = 0;
                    markerBit = 0;
                    this.complete = 0;
                    populationSize = (length - 2);
                    this.payload = new byte[populationSize];
                    System.arraycopy(data, dataStart, this.payload, 0, populationSize);
                }
                // Else is the end of the fragmented nalu
                else {
                    reliableBit = 0;
                    markerBit = 1;
                    this.complete = 1;
                    populationSize = dataLength;
                    this.payload = new byte[populationSize];
                    System.arraycopy(data, dataStart, this.payload, 0, populationSize);
                }
                // Now fill in the FU indicator and the FU header
                int ndx = 0;
                // data[ndx] is the original nal header at the start of the buffer, so every
                // fragment of a nalu must be decoded from the same data array.
                if (NalUtil.hasStartCode(data, 0)) {
                    ndx = 4;
                }
                this.headerLength = 2;
                // FU indicator: keeps F and NRI (the top 3 bits) of the original header and sets
                // type 28.
                this.nalHeader[0] = (byte) ((data[ndx] & 0xe0) + (AvcHintSample.FU_A));
                // FU header: start bit on the first fragment, end bit on the last, then the
                // original type. For original 0x65 the first fragment gets 0x7C, 0x85.
                this.nalHeader[1] = (byte) (((reliableBit << 7) + (markerBit << 6)) + (data[ndx] & 0x1f));
            }
            this.timestamp = timestamp;
            // The count includes the start code, so the caller's next offset lands past it.
            return (populationSize + startLength);
        } else {
            return 0;
        }
    }


    /**
     * @param data                  packet(s)
     * @param offset                start of valid data
     * @param length                length of valid data
     */
    public int encode(byte data[], int offset, int length) {
        int ndx = parseNalHeader(data, offset, length);

        // The payload runs from the end of the payload header up to index length, so length acts
        // as an end index into data.
        this.payload = new byte[(length - ndx)];
        System.arraycopy(data, ndx, this.payload, 0, this.payload.length);
        // rebuild the nal header byte from the FU indicator and the FU header
        if (this.headerLength == 1 && (this.nalHeader[0] & 0x1f) == AvcHintSample.FU_A) {
            this.payload[0] = (byte) ((this.nalHeader[0] & 0x60) + (this.nalHeader[1] & 0x1f));
        }
        this.timestamp = -1;

        return (ndx + this.payload.length);
    }


    /** Reads the payload header and returns where the payload starts */
    private int parseNalHeader(byte[] data, int offset, int length) {
        // Types 1-23 and other unhandled types are carried whole, with their header byte left in
        // the payload.
        int nalType = data[offset] & 0x1f;
        // special case of single nalu payload
        if (nalType <= 23) {
            this.headerLength = 0;
        } else if (nalType == AvcHintSample.STAP_A) {
            // For STAP-A only the 1-byte aggregation header is stripped. Each unit keeps its size
            // prefix in the payload.
            this.headerLength = 1;
            this.nalHeader[0] = data[offset];
            int sizeOfCurrentNalu, ndx = offset + 1;
            do {
                // The size is 16-bit big-endian, e.g. 0x01 0x2C gives 300.
                sizeOfCurrentNalu = (((((data[ndx] & 0xff) << 8) + (data[(ndx + 1)] & 0xff))));
                ndx += 2 + sizeOfCurrentNalu;
            } while (ndx < length);
        }
        // Special case of fragmented payload
        else if (nalType == AvcHintSample.FU_A) {
            // When the start bit is set, the FU header stays in the payload for encode to rewrite.
            // Otherwise both header bytes are stripped.
            if (((data[(offset + 1)] & 0xff) >> 7) == 1) {
                this.headerLength = 1;
            } else {
                this.headerLength = 2;
            }
            this.nalHeader[0] = data[offset];
            this.nalHeader[1] = data[(offset + 1)];
        } else {
            this.headerLength = 0;
        }
        // This is an absolute index into data, not a length.
        return offset + this.headerLength;
    }


    /**
     * Payload header bytes
     */
    public byte[] getData() {
        // Returns the internal array; only the first getDataSize() bytes are meaningful.
        return this.nalHeader;
    }


    /**
     * Length of the payload header in bytes
     */
    public int getDataSize() {
        return this.headerLength;
    }


    /**
     * Bytes
     */
    public int getLength() {
        // This is 0 until decode or encode sets a payload.
        if (this.payload == null)
            return 0;
        else
            return (this.headerLength + this.payload.length);
    }


    /**
     * 1 when this packet ends the nalu
     */
    public int getType() {
        return this.complete;
    }


    public MediaCodec getNext() {
        return new AvcHintSample();
    }


    /**
     * count of frames
     */
    public int getFlags() {
        if (this.payload == null)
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
        else
            return new ByteSlice(this.payload, this.payload.length);
    }


    /**
     * Takes the parameter sets from a NalUnitPair seed
     */
    public void init(int seedPackageType, Content seed) {
        // Any other seed type leaves both parameter sets unchanged.
        if (seed instanceof NalUnitPair) {
            NalUnitPair media = ((NalUnitPair) seed);
            this.spsData = media.getFirst().getData();
            this.ppsData = media.getSecond().getData();
        }
    }


    /**
     * Reads the parameter sets from the sprop-parameter-sets attribute
     */
    public void load(CodecHeader track) {
        // A parameter set missing from the attribute leaves its field null.
        byte[][] sprop = parseParameterSets(track.getAttribute("sprop-parameter-sets"));
        this.spsData = sprop[0];
        this.ppsData = sprop[1];
    }


    public boolean isFragmented() {
        return this.fragmented;
    }

    private byte spsData[];
    private byte ppsData[];
}
