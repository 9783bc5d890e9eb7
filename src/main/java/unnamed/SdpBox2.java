/*
 * Stores an SDP session description as raw UTF-8 bytes inside a box. The payload comes either from
 * the string constructor or from parse; toSdpString decodes it back, getSize adds its length to
 * the box header size, and write emits the header followed by the payload. After the no-argument
 * constructor the payload stays null until parse runs, and getSize, toSdpString, toString and
 * write all read its length.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class SdpBox2 extends Box {
    private byte payload[];

    public SdpBox2() throws BoxException {
        init(null, BOX_TYPE, null);
    }


    public SdpBox2(String sessionDescription) throws BoxException {
        init(null, BOX_TYPE, null);
        this.payload = Utf8Decoder.encode(sessionDescription);
    }


    public String toSdpString() {
        return Utf8Decoder.decode(this.payload, 0, this.payload.length);
    }


    public long getSize() {
        return super.getSize() + this.payload.length;
    }


    /**
     * @param input     input stream to read from
     * @param offset    offset into input stream
     * @param length    decoded length
     * @return number of bytes consumed
     */
    public long parse(DataInput input, long offset, long length) throws IOException, BoxException {
        // Refuses lengths no Java array can hold, so the cast to int below cannot wrap.
        if ((length < 0) || (length > Integer.MAX_VALUE)) {
            throw new BoxException();
        }
        this.payload = readPayload(input, (int) length);
        return length;
    }


    /** Reads the payload, growing the buffer only as data actually arrives. */
    private static byte[] readPayload(DataInput input, int length) throws IOException {
        // Allocates at most 8192 bytes up front and doubles as data actually arrives, capped at
        // length; for length 20000 the buffer goes 8192, then 16384, then 20000, ending exactly
        // length long.
        byte[] buf = new byte[Math.min(length, 8192)];
        int filled = 0;
        while (filled < length) {
            if (filled == buf.length) {
                buf = Arrays.copyOf(buf, (int) Math.min((long) length, (long) buf.length * 2));
            }
            // Reads up to the end of the current buffer, and readFully throws if the input ends
            // first.
            int n = Math.min(buf.length, length) - filled;
            input.readFully(buf, filled, n);
            filled += n;
        }
        return buf;
    }


    public String toString() {
        return ("SDP Media Description: " + toSdpString());
    }


    public void write(RandomAccessFile output) throws IOException, BoxException {
        writeBoxHeader(output);
        output.write(this.payload, 0, this.payload.length);
    }


    private static final String BOX_TYPE = "sdp ";
}
