/*
 * Describes one RTP stream as an SDP media section. It is built either from a payload table index
 * plus decoder config bytes, or by parsing an m= section from an SdpTokenizer. The table-index
 * constructors derive the media type and a default fmtp from the config. The parser fills the same
 * fields from rtpmap, fmtp, control, mpeg4-esid and c= lines until the next m= line. toString
 * writes the section back with CRLF line ends, and getAttribute reads single parameters out of the
 * fmtp string.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The SDP media description of one RTP stream (the m= line and its attributes): the payload
 * format (an RtpPayloadTable index), the RTP payload number, the clock rate, the control track id,
 * the stream id and the format parameters.
 */
public class CodecHeader {
    private int type = -1;
    private int payloadType;
    private int clockRate;
    private int channels;
    private int controlId;
    private int esId;
    private String control;
    private String media;
    private String fmtp;
    private InetAddress address;
    private boolean unicast = true;
    private int ttl;
    private int addressCount;

    /** A static payload format: payload number and clock rate come from the table. */
    public CodecHeader(int type, int controlId, byte[] config) {
        this(type, controlId, config, RtpPayloadTable.getRtpCode(type), RtpPayloadTable.getClockRate(type));
    }

    public CodecHeader(int type, int controlId, byte[] config, int payloadType, int clockRate) {
        this.type = type;
        this.controlId = controlId;
        this.payloadType = payloadType;
        this.clockRate = clockRate;
        this.media = RtpPayloadTable.getMediaType(type);
        this.fmtp = defaultFmtp(type, rawConfig(config));
    }

    /** Parses a media description; the session control, if any, prefixes a relative control. */
    public CodecHeader(SdpTokenizer tokens, String sessionControl) throws SdpException {
        if (!tokens.consume('m')) {
            throw new SdpException("SDP: Expected m= but got " + tokens.currentLine());
        }
        media = tokens.nextToken();
        // The port and transport tokens are skipped; of the format list, only the first payload
        // number is kept.
        tokens.nextToken();
        tokens.nextToken();
        String pt = tokens.nextToken();
        try {
            payloadType = Integer.parseInt(pt);
        } catch (NumberFormatException e) {
            throw new SdpException("SDP: Bad payload type " + pt);
        }
        // The payload number alone gives a table index first; a later rtpmap line replaces it by
        // looking up the encoding name.
        type = RtpPayloadTable.indexOfRtpCode(payloadType);
        while (tokens.hasMoreLines() && tokens.peek() != 'm') {
            if (tokens.consume('a')) {
                String key = tokens.nextToken();
                if ("rtpmap".equalsIgnoreCase(key)) {
                    // After the payload number, the tokens are taken as encoding name, clock rate
                    // and channel count; a missing clock or channel token leaves 0.
                    tokens.nextToken();
                    type = RtpPayloadTable.indexOfName(tokens.nextToken());
                    String clock = tokens.nextToken();
                    String ch = tokens.nextToken();
                    clockRate = clock == null ? 0 : Integer.parseInt(clock);
                    channels = ch == null ? 0 : Integer.parseInt(ch);
                } else if ("fmtp".equalsIgnoreCase(key)) {
                    tokens.nextToken();
                    fmtp = tokens.restOfLine();
                } else if ("control".equalsIgnoreCase(key)) {
                    control = tokens.restOfLine();
                    // A control without "://" is relative and is prefixed with the session
                    // control, unless that control is missing or "*".
                    if (sessionControl != null && control.indexOf("://") < 0 && !"*".equals(sessionControl)) {
                        control = sessionControl + control;
                    }
                } else if ("mpeg4-esid".equalsIgnoreCase(key)) {
                    esId = Integer.parseInt(tokens.nextToken());
                }
            } else if (tokens.consume('c')) {
                // The network and address type tokens are skipped. The third token is resolved,
                // and a multicast address clears unicast.
                tokens.nextToken();
                tokens.nextToken();
                String host = tokens.nextToken();
                try {
                    address = InetAddress.getByName(host);
                    unicast = !address.isMulticastAddress();
                } catch (UnknownHostException e) {
                    throw new SdpException("SDP: Unknown host " + host);
                }
            } else {
                // Lines of any other type are skipped.
                tokens.skipLines(tokens.peek());
            }
        }
    }

    /** The decoder specific information bytes without their descriptor header. */
    private static byte[] rawConfig(byte[] config) {
        // Config that starts with byte 5 is read as a wrapped descriptor: the first byte is
        // skipped and Content reads the rest. Otherwise, or on a decode error, the bytes are used
        // as given.
        if (config == null || config.length < 2 || config[0] != 5) {
            return config;
        }
        try {
            BitStream bits = new BitStream(config);
            bits.readBits(8);
            Content c = new Content();
            c.read(bits);
            return c.getData();
        } catch (DecodeException e) {
            return config;
        }
    }

    private static String hex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; data != null && i < data.length; i++) {
            sb.append(Integer.toHexString(0x100 | data[i] & 0xFF).substring(1));
        }
        return sb.toString();
    }

    private static String defaultFmtp(int type, byte[] config) {
        switch (type) {
            case 8:
            case 15: {
                // For types 8 and 15, the level is the byte after the last 00 00 01 B0 sequence in
                // the config, or 1 when there is none.
                int level = 1;
                for (int i = 0; config != null && i + 4 < config.length; i++) {
                    if (config[i] == 0 && config[i + 1] == 0 && config[i + 2] == 1 && (config[i + 3] & 0xFF) == 0xB0) {
                        level = config[i + 4] & 0xFF;
                    }
                }
                return "profile-level-id=" + level + ";config=" + hex(config);
            }
            case 9:
            case 16:
            case 17:
                // Types 9, 16 and 17 get fixed parameters plus the config in hex.
                return "streamtype=5;profile-level-id=15;mode=AAC-hbr;config=" + hex(config)
                        + ";SizeLength=13;IndexLength=3;IndexDeltaLength=3";
            case 10:
                // For type 10, object is the top five bits of the first config byte, for example
                // 0x12 gives 2, or 2 when there is no config. The config itself is wrapped by
                // streamMuxConfig.
                return "profile-level-id=15;object=" + (config == null || config.length == 0 ? 2 : (config[0] & 0xFF) >> 3)
                        + ";cpresent=0;config=" + hex(streamMuxConfig(config));
            default:
                return null;
        }
    }

    /** The LATM StreamMuxConfig (one program, one layer) around an AudioSpecificConfig. */
    private static byte[] streamMuxConfig(byte[] asc) {
        // The bit count works out as 1+1+6+4+3 = 15 bits, then 8 per config byte, then 3+8+2 = 13
        // bits. A 2-byte config therefore takes 44 bits, well within the n+6 byte buffer.
        int n = asc == null ? 0 : asc.length;
        BitStream bits = new BitStream(n + 6);
        bits.writeBits(0, 1);
        bits.writeBits(1, 1);
        bits.writeBits(0, 6);
        bits.writeBits(0, 4);
        bits.writeBits(0, 3);
        for (int i = 0; i < n; i++) {
            bits.writeBits(asc[i], 8);
        }
        bits.writeBits(0, 3);
        bits.writeBits(0xFF, 8);
        bits.writeBits(0, 2);
        return bits.toByteArray();
    }

    public int getType() {
        return type;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public InetAddress getAddress() {
        return address;
    }

    public String getControl() {
        // Without a parsed control line, the control defaults to trackID followed by controlId.
        return control != null ? control : "trackID=" + controlId;
    }

    public boolean isUnicast() {
        return unicast;
    }

    public void setConnection(InetAddress address, boolean unicast, int ttl, int addressCount) {
        this.address = address;
        this.unicast = unicast;
        this.ttl = ttl;
        this.addressCount = addressCount;
    }

    public void setChannelCount(int channels) {
        this.channels = channels;
    }

    public void setFmtp(String fmtp) {
        this.fmtp = fmtp;
    }

    /** The stream id (the media track) of the stream. */
    public void setTrackId(int trackId) {
        this.esId = trackId;
    }

    /** A format parameter of the fmtp line, or null. */
    public String getAttribute(String name) {
        if (fmtp == null) {
            return null;
        }
        // Parameters are split on ';', and names are trimmed and compared case-insensitively; the
        // first match wins. For example, in "mode=AAC-hbr;config=1210" the name CONFIG gives 1210.
        String[] params = fmtp.split(";");
        for (int i = 0; i < params.length; i++) {
            int eq = params[i].indexOf('=');
            if (eq > 0 && params[i].substring(0, eq).trim().equalsIgnoreCase(name)) {
                return params[i].substring(eq + 1).trim();
            }
        }
        return null;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Port 0 is always written.
        sb.append("m=").append(media).append(" 0 RTP/AVP ").append(payloadType).append("\r\n");
        if (address != null) {
            sb.append("c=IN IP4 ").append(address.getHostAddress());
            // The TTL suffix is written only for multicast addresses.
            if (!unicast) {
                sb.append('/').append(ttl);
            }
            sb.append("\r\n");
        }
        sb.append("a=rtpmap:").append(payloadType).append(' ').append(RtpPayloadTable.getEncodingName(type))
                .append('/').append(clockRate);
        // A channel count is appended only for audio, and only when it is positive.
        if (channels > 0 && "audio".equals(media)) {
            sb.append('/').append(channels);
        }
        sb.append("\r\n");
        sb.append("a=control:").append(getControl()).append("\r\n");
        if (fmtp != null) {
            sb.append("a=fmtp:").append(payloadType).append(' ').append(fmtp).append("\r\n");
        }
        // An esId of 0 means none and writes no line.
        if (esId != 0) {
            sb.append("a=mpeg4-esid:").append(esId).append("\r\n");
        }
        return sb.toString();
    }
}
