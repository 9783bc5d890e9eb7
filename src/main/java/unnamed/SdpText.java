/*
 * Holds the SDP text as Latin-1 bytes and writes it after a fixed 4-byte "sdp " format tag, so the
 * size is the Box size plus 4 plus the byte count.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The movie hint information box ("rtp " in moov/udta/hnti): the description format "sdp " and
 * the session-level SDP text.
 */
public class SdpText extends Box {
    private byte[] text = new byte[0];

    public SdpText() throws BoxException {
        init(null, "rtp ", null);
    }

    public SdpText(String sdp) throws BoxException {
        this();
        text = Latin1Codec.encode(sdp);
    }

    public String getText() {
        return new String(text, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public long getSize() {
        return super.getSize() + 4 + text.length;
    }

    /**
     * The first 4 bytes, the format tag, are read and discarded. The remaining length - 4 bytes
     * become the text, e.g. a length of 124 gives 120 bytes of SDP.
     */
    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        in.readInt();
        text = new byte[(int) length - 4];
        in.readFully(text);
        return length;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.write("sdp ".getBytes("ISO-8859-1"));
        out.write(text);
    }
}
