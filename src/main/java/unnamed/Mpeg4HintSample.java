package unnamed;

/**
 * The RTP payload formats that cut a sample into packets with at most a small payload header:
 * MP4V-ES (RFC 3016, no header), mpeg4-generic AAC-hbr (RFC 3640, one AU header), MP4A-LATM
 * (RFC 3016, the payload length info on the first packet), MPA (RFC 2250, the fragment
 * offset) and JPEG (RFC 2435). The format is the RtpPayloadTable index given to init.
 */
public class Mpeg4HintSample extends MediaCodec {
    /**
     * -1 until init or load sets a format. It falls to the default: no payload header.
     */
    private int type = -1;
    private byte[] data;
    private int offset;
    private int length;
    private byte[] header = new byte[0];
    private boolean complete;

    public void init(int type, Content content) {
        // A negative type keeps the current format.
        if (type >= 0) {
            this.type = type;
        }
    }

    /** Takes the payload format of another instance. */
    void setKind(Mpeg4HintSample other) {
        this.type = other.type;
    }

    public void load(CodecHeader header) {
        this.type = header.getType();
    }

    /** Takes the next packet's part of the sample from offset; returns the sample bytes used. */
    public int decode(byte[] sample, int offset, int timestamp, int room, long time) {
        // One instance holds one packet. Once it has data, later calls take nothing, and getNext
        // gives a fresh instance of the same format.
        if (data != null || offset >= sample.length) {
            return 0;
        }
        int remaining = sample.length - offset;
        switch (type) {
            case 9:
            case 15:
            case 16:
            case 17:
                // AU-headers-length 16 bits, then a 13-bit AU size and a 3-bit AU index
                header = new byte[] {0, 16, (byte) (sample.length >> 5), (byte) (sample.length << 3)};
                break;
            case 10:
                // The length info goes only in the first packet. 600 bytes give 255, 255, 90; 510
                // give 255, 255, 0.
                if (offset == 0) {
                    header = new byte[sample.length / 255 + 1];
                    for (int i = 0; i < header.length - 1; i++) {
                        header[i] = (byte) 255;
                    }
                    header[header.length - 1] = (byte) (sample.length % 255);
                }
                break;
            case 1:
                // Two zero bytes, then the 16-bit offset of this fragment in the frame.
                header = new byte[] {0, 0, (byte) (offset >> 8), (byte) offset};
                break;
            case 2:
                return decodeJpeg(sample, offset, room);
            default:
                header = new byte[0];
                break;
        }
        // The payload header counts against room. If room cannot hold the header and one byte, no
        // packet is made.
        int used = Math.min(remaining, room - header.length);
        if (used <= 0) {
            return 0;
        }
        this.data = sample;
        this.offset = offset;
        this.length = used;
        // getType reports 1 only for the packet that ends the sample.
        this.complete = used == remaining;
        return used;
    }

    /**
     * RFC 2435: the scan data after the JPEG headers, with the main JPEG header (fragment offset,
     * type 0/1 for 4:2:2/4:2:0, Q 255, size in 8-pixel blocks) and, in the first packet, the
     * quantization tables.
     */
    private int decodeJpeg(byte[] sample, int offset, int room) {
        int width = 0;
        int height = 0;
        int kind = 0;
        int scan = -1;
        java.io.ByteArrayOutputStream tables = new java.io.ByteArrayOutputStream();
        // Starts after the SOI marker. Each segment length counts its own two bytes, so the next
        // marker is at i + 2 + length. The walk stops at the start of scan.
        for (int i = 2; i + 4 <= sample.length && scan < 0; ) {
            int marker = sample[i + 1] & 0xFF;
            int length = (sample[i + 2] & 0xFF) << 8 | sample[i + 3] & 0xFF;
            if (marker == 0xDB) {
                // Each 8-bit table takes 65 bytes, a precision and id byte then 64 values. Only
                // the values are kept.
                for (int t = i + 4; t + 65 <= i + 2 + length; t += 65) {
                    tables.write(sample, t + 1, 64);
                }
            } else if (marker == 0xC0) {
                height = (sample[i + 5] & 0xFF) << 8 | sample[i + 6] & 0xFF;
                width = (sample[i + 7] & 0xFF) << 8 | sample[i + 8] & 0xFF;
                // Vertical sampling 2 on the first component means 4:2:0, type 1.
                kind = (sample[i + 11] & 0x0F) == 2 ? 1 : 0;
            } else if (marker == 0xDA) {
                // Scan data begins right after the SOS segment.
                scan = i + 2 + length;
            }
            i += 2 + length;
        }
        if (scan < 0) {
            return 0;
        }
        // An offset inside the headers moves to the scan data. The return value counts the skipped
        // bytes so the caller passes them.
        int start = Math.max(offset, scan);
        int fragment = start - scan;
        // Quantization tables go only in the packet with fragment offset 0.
        byte[] q = fragment == 0 ? tables.toByteArray() : new byte[0];
        // An 8-byte main header, plus a 4-byte quantization header and the tables when present.
        // Unset bytes stay 0.
        header = new byte[8 + (q.length > 0 ? 4 + q.length : 0)];
        header[1] = (byte) (fragment >> 16);
        header[2] = (byte) (fragment >> 8);
        header[3] = (byte) fragment;
        header[4] = (byte) kind;
        header[5] = (byte) 255;
        // Sizes are in 8-pixel blocks in one byte each, so up to 2040 pixels.
        header[6] = (byte) (width / 8);
        header[7] = (byte) (height / 8);
        if (q.length > 0) {
            header[10] = (byte) (q.length >> 8);
            header[11] = (byte) q.length;
            System.arraycopy(q, 0, header, 12, q.length);
        }
        int used = Math.min(sample.length - start, room - header.length);
        if (used <= 0) {
            return 0;
        }
        this.data = sample;
        this.offset = start;
        this.length = used;
        this.complete = start + used == sample.length;
        return start - offset + used;
    }

    public int encode(byte[] data, int offset, int size) {
        this.data = new byte[size];
        System.arraycopy(data, offset, this.data, 0, size);
        this.offset = 0;
        this.length = size;
        return size;
    }

    public int getType() {
        return complete ? 1 : 0;
    }

    public int getFlags() {
        return data == null ? 0 : 1;
    }

    public byte[] getData() {
        // Only the payload header. The sample bytes come from getFrame.
        return header;
    }

    public int getDataSize() {
        return header.length;
    }

    public int getLength() {
        return data == null ? 0 : header.length + length;
    }

    public ByteSlice getFrame(int index) {
        if (index != 0 || data == null) {
            return null;
        }
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        return new ByteSlice(part, length);
    }

    public MediaCodec getNext() {
        Mpeg4HintSample next = new Mpeg4HintSample();
        next.type = type;
        return next;
    }
}
