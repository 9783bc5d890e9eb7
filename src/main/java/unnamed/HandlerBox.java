/*
 * Reads and writes the hdlr body after the full-box header. It holds a zero pre-defined word, the
 * handler type, 12 reserved bytes and name bytes filling the rest. The name is kept as raw bytes
 * so it is written back exactly as read; getName cuts it at the first zero.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The handler box (hdlr): the track's handler type ('vide', 'soun', 'hint', 'odsm', 'sdsm', ...)
 * and its name.
 */
public class HandlerBox extends FullBox {
    private int handlerType;
    private byte[] name = new byte[0];

    public HandlerBox() throws BoxException {
        init(null, "hdlr", null);
    }

    /**
     * Copies the first length bytes of name, so name must hold at least that many. The flags are
     * set to 0.
     */
    public void initialize(int version, int handlerType, byte[] name, int length) {
        initialize(version, 0);
        this.handlerType = handlerType;
        this.name = new byte[length];
        System.arraycopy(name, 0, this.name, 0, length);
    }

    public int getHandlerType() {
        return handlerType;
    }

    /** The handler name, up to its terminating zero. */
    public String getName() {
        int n = 0;
        while (n < name.length && name[n] != 0) {
            n++;
        }
        // Decodes the bytes with the platform default charset.
        return new String(name, 0, n);
    }

    public long getSize() {
        // The 20 bytes are 4 pre-defined + 4 handler type + 12 reserved, added on top of the
        // full-box size.
        return super.getSize() + 20 + name.length;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        in.readInt();
        handlerType = in.readInt();
        in.skipBytes(12);
        // The name takes whatever length leaves. With length 33 and the 4 bytes read by the
        // full-box header, that is 33 - 4 - 20 = 9 name bytes.
        name = new byte[(int) (length - read - 20)];
        in.readFully(name);
        // Returns length because the whole body has been consumed.
        return length;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(0);
        out.writeInt(handlerType);
        out.write(new byte[12]);
        out.write(name);
    }

    public String toString() {
        return "Handler " + super.toString() + " type: " + BaseMp4File.intToFourCc(handlerType);
    }
}
