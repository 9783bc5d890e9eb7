package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads session lines up to the first m= line, then one CodecHeader per media description.
 * toString writes a description with a generated origin plus fixed email and phone lines.
 */
public class SdpGenerator {
    private String source;
    private long startTime;
    private long stopTime;
    private InetAddress address;
    private String sessionName;                //s
    private boolean unicast = true;
    private int ttl = -1;
    private int numAddresses = 1;
    private String control;
    private long duration;      // duration of presentation in ms
    private boolean hasRange = false;    // does the session know its duration?
    private double rangeStart = -1;
    private double rangeEnd = -1;
    private String type;
    private boolean broadcast;
    private Vector mediaDescriptions = new Vector();
    private int ismaCompliance;
    private double ismaSampleRate;
    private double ismaClockRate;

    private boolean emptyIod = false;
    private String iodUri = null;
    private byte iodData[] = null;

    private static final char[] lookupChars = {'v', 'o', 's', 'i', 'u', 'e', 'p', 'c', 'b', 't', 'z', 'k', 'a', 'm'};


    /** Parses the session description and all of its media descriptions */
    public SdpGenerator(String sdpData) throws SdpException {
        // Prepare for parsing the media descriptions
        this.source = sdpData;
        SdpTokenizer sdpp = new SdpTokenizer(sdpData);
        // parse out the session lines, we need to find the first token after the
        // SDP packet that is an m....m is the first character in a media attribute
        int vCalled = 0;
        int oCalled = 0;
        int sCalled = 0;
        int cCalled = 0;
        int tCalled = 0;
        int iCalled = 0;
        int uCalled = 0;
        int eCalled = 0;
        boolean possiblyMedia = true;
        while (sdpp.hasMoreLines() && possiblyMedia) {
            sdpp.consume(' ');

            // Keep reading lines until we find one with an m=
            char ch = sdpp.peek();
            switch (ch) {
                case 'v':
                    parseVersion(sdpp);
                    vCalled++;
                    break;
                case 'o':
                    parseOrigin(sdpp);
                    oCalled++;
                    break;
                case 's':
                    parseSessionName(sdpp);
                    sCalled++;
                    break;
                case 'c':
                    parseConnection(sdpp);
                    cCalled++;
                    break;
                case 't':
                    parseTimeDescription(sdpp);
                    tCalled++;
                    break;
                case 'a':
                    parseAttributeLine(sdpp);
                    break;
                // peek leaves the m line in place for the CodecHeader that reads it.
                case 'm':
                    possiblyMedia = false;
                    break;
                // Any other line is skipped
                default:
                    sdpp.skipLines(ch);
                    break;
            }
        }


        // Process out all of the media descriptions
        while (sdpp.hasMoreLines()) {
            // Every CodecHeader reads from the same tokenizer and gets the session control value.
            CodecHeader tobuild = new CodecHeader(sdpp, this.control);
            this.addMedia(tobuild);
        }
        // Merge the session and media together for the complete sdp
        for (int i = 0; i < this.mediaDescriptions.size(); i++) {
            CodecHeader media = (CodecHeader) this.mediaDescriptions.elementAt(i);
            if (this.address == null) {
                this.unicast &= media.isUnicast();
            } else {
                InetAddress mma = media.getAddress();
                if (mma == null) {
                    media.setConnection(this.address, this.unicast, this.ttl, this.numAddresses);
                }
            }
        }
    } // end constructor


    public void addMedia(CodecHeader tobuild) {
        this.mediaDescriptions.addElement(tobuild);
    }


    /**
     * Write useful default isma parameters
     *
     * @param buf writer into which we append string data
     */
    private void writeIsmaDefault(StringBuffer buf) {
        // Always writes 0,1.0,1.0, not the parsed ismaCompliance values.
        writeIsmaCompliance(buf, 0, 1.0, 1.0);
    }


    /**
     * Produces e.g. a=isma-compliance:0,1.0,1.0 followed by CRLF.
     */
    private static void writeIsmaCompliance(StringBuffer buf, int compliance, double sample, double clock) {
        buf.append("a=");
        buf.append("isma-compliance");
        buf.append(":");
        buf.append(compliance);
        buf.append(",");
        buf.append(sample);
        buf.append(",");
        buf.append(clock);
        buf.append("\r\n");
    }


    /**
     * Only one form is written, in this priority: empty, uri, data.
     */
    private void writeIod(StringBuffer buf) {
        if (this.emptyIod)
            writeEmptyIod(buf);
        else if (this.iodUri != null)
            writeIodUri(buf, this.iodUri);
        else if (this.iodData != null)
            writeIodData(buf, this.iodData);
    }


    private static void writeEmptyIod(StringBuffer buf) {
        buf.append("a=");
        buf.append("mpeg4-iod");
        buf.append("\r\n");
    }


    private static void writeIodUri(StringBuffer buf, String uri) {
        buf.append("a=");
        buf.append("mpeg4-iod");
        buf.append(" ");
        buf.append("\"");
        buf.append(uri);
        buf.append("\"");
        buf.append("\r\n");
    }


    private static void writeIodData(StringBuffer buf, byte[] data) {
        buf.append("a=");
        buf.append("mpeg4-iod");
        buf.append(": \"data:application/mpeg4-iod;base64,");
        buf.append(Base64Coder.encode(data.length, data));
        buf.append("\"");
        buf.append("\r\n");
    }


    private void writeConnection(StringBuffer buf) {
        // No c= line is written when the session had none.
        if (this.address == null) return;
        buf.append("c=IN IP4 ");
        buf.append(this.address.getHostAddress());
        // A ttl of -1 means none was parsed, and the /ttl suffix is left out.
        if (this.ttl >= 0) {
            buf.append("/");
            buf.append(this.ttl);
        }
        buf.append("\r\n");
    }


    private void writeEmail(StringBuffer buf) {
        buf.append("e=");
        buf.append("contact@host.example");
        buf.append("\r\n");
    }


    private void writeOrigin(StringBuffer buf) {
        buf.append("o=");
        buf.append(System.getProperty("user.name"));
        buf.append(" ");
        buf.append(System.currentTimeMillis());
        buf.append(" 0 IN IP4 ");    // sess-version, network type, address type
        // get address of this machine
        try {
            buf.append(InetAddress.getLocalHost().getHostAddress());
        } catch (UnknownHostException exc) {
            buf.append("0.0.0.0");
        }
        buf.append("\r\n");
    }


    private void writePhone(StringBuffer buf) {
        buf.append("p=");
        buf.append("+1-555-555-0100");
        buf.append("\r\n");
    }


    private void writeSessionName(StringBuffer buf) {
        buf.append("s=");
        // With no s= line parsed, StringBuffer appends the text "null".
        buf.append(this.sessionName);
        buf.append("\r\n");
    }


    private void writeTiming(StringBuffer buf) {
        buf.append("t=");
        buf.append(this.startTime);
        buf.append(" ");
        buf.append(this.stopTime);
        buf.append("\r\n");
    }


    private void writeVersion(StringBuffer buf) {
        buf.append("v=0");
        buf.append("\r\n");
    }


    /** RFC 2326/7 */
    public String getControl() {
        return this.control;
    }


    /** Duration of presentation in ms */
    public long getDuration() {
        return this.duration;
    }


    /** returns a properly formatted attribute line for including a IOD */
    public static String buildIodSdp(byte[] data, int compliance) {
        StringBuffer sb = new StringBuffer();
        writeIsmaCompliance(sb, compliance, 1.0, 1.0);
        writeIodData(sb, data);
        return sb.toString();
    }


    public byte[] getIodData() {
        return this.iodData;
    }


    /** returns a properly formatted attribute line for including a IOD */
    public static String buildIodSdp(byte[] data) {
        StringBuffer sb = new StringBuffer();
        writeIodData(sb, data);
        return sb.toString();
    }


    public double getIsmaSampleRate() {
        return this.ismaSampleRate;
    }


    public Enumeration mediaElements() {
        return (this.mediaDescriptions.elements());
    }


    public boolean hasIodData() {
        return (this.iodData != null);
    }


    public boolean hasIodUri() {
        return (this.iodUri != null);
    }


    public boolean isEmptyIod() {
        return this.emptyIod;
    }


    public int getMediaCount() {
        return this.mediaDescriptions.size();
    }


    public double getRangeEnd() {
        return this.rangeEnd;
    }


    public double getRangeStart() {
        return this.rangeStart;
    }


    /**
     * This is true only after a valid npt range.
     */
    public boolean hasDuration() {
        return (this.getDuration() > 0);
    }


    public boolean isBroadcast() {
        return this.broadcast;
    }


    public boolean isUnicast() {
        return this.unicast;
    }


    /** RFC 2326/7 */
    private void parseControl(SdpTokenizer tokens) throws SdpException {
        this.control = tokens.restOfLine();
    }


    private void parseIsmaCompliance(SdpTokenizer tokens) throws SdpException {
        try {
            // A non-numeric level keeps the previous value, 0 at first.
            this.ismaCompliance = Integer.valueOf(tokens.nextToken()).intValue();
        } catch (NumberFormatException x) {
        }
        // rates that are not plain numbers (ie. 1/n) are read as 1.0
        this.ismaSampleRate = parseDoubleOrDefault(tokens.nextToken());
        this.ismaClockRate = parseDoubleOrDefault(tokens.nextToken());
    }


    /**
     * Reads the mpeg4-iod attribute: empty, a base64 data uri or another uri.
     */
    private void parseIod(SdpTokenizer tokens) throws SdpException {
        // No tokens after the key means an empty mpeg4-iod attribute.
        if (!tokens.hasMoreTokens()) {
            this.emptyIod = true;
        } else {
            this.emptyIod = false;
            // Look for the data: type specification
            String token = tokens.nextToken();
            if (sameIgnoreCase(token, "data")) {
                // skip over the "application", "mpeg4-iod" and "base64" tokens
                sameIgnoreCase(tokens.nextToken(), "application");
                sameIgnoreCase(tokens.nextToken(), "mpeg4-iod");
                sameIgnoreCase(tokens.nextToken(), "base64");
                // The rest of the line is the base64 data followed by the closing quote
                String tmp = tokens.restOfLine();
                char[] data = tmp.toCharArray();
                // Decoding length-1 chars leaves out that closing quote.
                this.iodData = Base64Coder.decode(data.length - 1, data);
            } else {
                String tmp = token.concat(tokens.restOfLine());
                // The final character of the line, the closing quote, is cut off.
                this.iodUri = tmp.substring(0, tmp.length() - 1);
            }
        }
    }


    /**
     * Reads an npt range and derives the duration of the presentation in ms.
     */
    private void parseRange(SdpTokenizer tokens) throws SdpException {
        // Only npt ranges are read. Other units leave hasRange false and duration 0.
        String s = tokens.nextToken();
        if (sameIgnoreCase(s, "npt")) {
            this.hasRange = true;        // range line exists
            // Save time in sec.msec
            this.rangeStart = tokens.nextRangeStart();
            this.rangeEnd = tokens.nextRangeEnd();
            // sanity on start/stop time values
            if ((this.rangeStart == Double.NaN) ||
                    (this.rangeEnd == Double.NaN) ||
                    (this.rangeStart == -1) ||
                    (this.rangeEnd == -1) ||
                    (this.rangeEnd < this.rangeStart)
                    ) {
                // A missing end (-1) or an end before the start gives duration 0.
                this.duration = 0;
            } else {
                // e.g. npt 10.5-70.25 gives 59750 ms; fractions of a ms are truncated.
                this.duration = (long) (1000 * (this.rangeEnd - this.rangeStart));
            }
        }
    }


    /**
     * A type of "broadcast" marks the session as broadcast.
     */
    private void parseType(SdpTokenizer tokens) throws SdpException {
        this.type = tokens.restOfLine();
        // The whole rest of the line is compared, so extra text after broadcast does not match.
        if ("broadcast".equalsIgnoreCase(this.type)) {
            this.broadcast |= true;
        }
    }


    /**
     * Look for known attributes (control, range, mpeg4-iod, isma-compliance, type, x-broadcastcontrol).
     */
    private void parseAttribute(SdpTokenizer tokens) throws SdpException {
        // First get the attribute, then pass the tokens to the specific handler
        String attrKey = tokens.nextToken();
        // Keys compare case-insensitively, and unknown attributes are ignored.
        if (sameIgnoreCase(attrKey, "control")) {
            parseControl(tokens);
        } else if (sameIgnoreCase(attrKey, "range")) {
            parseRange(tokens);
        } else if (sameIgnoreCase(attrKey, "mpeg4-iod")) {
            parseIod(tokens);
        } else if (sameIgnoreCase(attrKey, "isma-compliance")) {
            parseIsmaCompliance(tokens);
        } else if (sameIgnoreCase(attrKey, "type")) {
            parseType(tokens);
        } else if (sameIgnoreCase(attrKey, "x-broadcastcontrol")) {
            this.broadcast |= true;
        }
    }


    private void parseAttributeLine(SdpTokenizer tokens) throws SdpException {
        if (tokens.consume('a')) parseAttribute(tokens);
    }


    private void parseConnection(SdpTokenizer tokens) throws SdpException {
        if (!tokens.consume('c')) return;

        String line = tokens.restOfLine();
        if (line == null) return;

        StringTokenizer sdpTokens = new StringTokenizer(line, "/ \t\n\r");
        if (sdpTokens.countTokens() < 2) return;

        // Process network type. This can not be other than 'IN'
        String networkType = sdpTokens.nextToken();
        if (!sameIgnoreCase(networkType, "IN")) {
            throw new SdpException(
                    "SDP: Network-type must be IN, but is " + networkType
            );
        }

        // Process address type
        String addressType = sdpTokens.nextToken();
        if (!sameIgnoreCase(addressType, "IP4") &&
                !sameIgnoreCase(addressType, "IP6")
        ) {
            throw new SdpException(
                    "SDP: Address-type unknown " + addressType
            );
        }

        // Process connection address. Find out if it is multicast or not.
        String addressString = sdpTokens.nextToken();
        try {
            // A host name may trigger a DNS lookup. An unresolvable name becomes an SdpException.
            this.address = InetAddress.getByName(addressString);
        } catch (UnknownHostException x) {
            throw new SdpException(
                    "SDP: Unknown host " + addressString
            );
        }
        // A multicast address clears unicast, which the media merge in the constructor depends on.
        this.unicast = !this.address.isMulticastAddress();

        // check the <ttl> field, if it exist
        if (sdpTokens.hasMoreTokens()) {
            String ttlString = sdpTokens.nextToken();
            // A non-numeric ttl throws NumberFormatException, which is not caught here.
            this.ttl = Integer.parseInt(ttlString);

            if ((this.ttl < 0) || (this.ttl > 0xFF)) {
                throw new SdpException(
                        "SDP: <ttl> (time-to-live) must lie in range [0,255], but is " + this.ttl
                );
            }
        }

        // check the <numberofaddresses> field if present
        if (sdpTokens.hasMoreTokens()) {
            String numAddressString = sdpTokens.nextToken();
            try {
                // A non-numeric count keeps the default of 1.
                this.numAddresses = Integer.parseInt(numAddressString);
            } catch (NumberFormatException x) {
            }
        }
    } // parseConnection


    private void parseOrigin(SdpTokenizer tokens) throws SdpException {
        // Only the o prefix is checked; nothing from the origin is stored.
        if (!tokens.consume('o')) throw new SdpException("SDP: Expected o= but got " + tokens.currentLine());
    }


    private void parseSessionName(SdpTokenizer tokens) throws SdpException {
        if (!tokens.consume('s')) throw new SdpException("SDP: Expected s= but got " + tokens.currentLine());
        // Only the first token of the line is kept as the name.
        this.sessionName = tokens.nextToken();
    }


    /** Memorizes the start time and stop time from a header line in this session */
    private void parseTiming(SdpTokenizer tokens) throws SdpException {
        if (!tokens.consume('t')) throw new SdpException("SDP: Expected t= but got " + tokens.currentLine());
        // Non-numeric times throw NumberFormatException.
        this.startTime = Long.parseLong(tokens.nextToken());
        this.stopTime = Long.parseLong(tokens.nextToken());
    }


    private void parseVersion(SdpTokenizer tokens) throws SdpException {
        if (!tokens.consume('v')) throw new SdpException("SDP: Expected v= but got " + tokens.currentLine());
    }


    private void parseTimeDescription(SdpTokenizer tokens) throws SdpException {
        parseTiming(tokens);
        // repeat lines are skipped
        tokens.skipLines('r');
        // there might be more than one set of repeaters

        while (tokens.consume('t')) {
            // Later t= lines are consumed without reading their times, so only the first t= times
            // are kept.
            tokens.skipLines('r');
        }
    }


    /** ignoring case, are these strings the same */
    public static final boolean sameIgnoreCase(String s, String t) {
        // Two nulls compare equal, and null against a string does not.
        return ((s == null) ? (t == null) : (s.equalsIgnoreCase(t)));
    }


    /**
     * Returns a package suitable for re-transmission from the client. It merges the
     * session SDP with all the media SDPs.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        // Write all of the session related stuff together in the order suggested in the sdp rfc
        writeVersion(buf);
        writeOrigin(buf);
        writeSessionName(buf);
        writeEmail(buf);
        writePhone(buf);
        writeConnection(buf);
        writeTiming(buf);
        writeIsmaDefault(buf);
        writeIod(buf);

        // Write all of the media descriptions out next
        Enumeration elements = this.mediaDescriptions.elements();
        while (elements.hasMoreElements()) {
            CodecHeader media = (CodecHeader) elements.nextElement();
            buf.append(media.toString());
        }

        // A blank line ends the description after the media sections.
        buf.append("\r\n");

        return buf.toString();
    }


    /**
     * Finds the media whose control attribute ends the given uri.
     */
    public CodecHeader findMediaByUri(String uri) {
        CodecHeader rtpmap = null;
        for (int i = 0; i < this.mediaDescriptions.size(); i++) {
            CodecHeader media = (CodecHeader) this.mediaDescriptions.elementAt(i);
            String control = media.getControl();
            if (control != null && uri.endsWith(control)) {
                rtpmap = media;
                break;
            }
        }
        return (rtpmap);
    }


    public CodecHeader findMediaByPayloadType(int pt) {
        CodecHeader hmm = null;
        for (int i = 0; i < this.mediaDescriptions.size(); i++) {
            CodecHeader media = (CodecHeader) this.mediaDescriptions.elementAt(i);
            // The first media with this payload type wins; null when there is none.
            if (media.getPayloadType() == pt) {
                hmm = media;
                break;
            }
        }
        return (hmm);
    }


    /**
     * Parses a rate of the isma-compliance attribute, falling back to 1.0
     * when it is not a plain number.
     */
    private static double parseDoubleOrDefault(String ism) {
        double result;
        try {
            result = Double.valueOf(ism);
        } catch (NumberFormatException x) {
            if (ism.charAt(0) == '1')
                result = 1.0;
            else
                result = 1.0;
        }
        return (result);
    }
}
