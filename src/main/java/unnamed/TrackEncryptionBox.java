/*
 * Holds three 32-bit fields after the box header, read by parse and written back in the same order
 * by write; getSize adds their 12 bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The scheme information (schi) of a protected sample entry: the scheme version and flags, and
 * the IV size.
 */
public class TrackEncryptionBox extends Box {
    private int schemeVersion;
    private int schemeFlags;
    private int ivSize;

    public TrackEncryptionBox(int ivSize) throws BoxException {
        init(null, "schi", null);
        // Scheme version and flags stay 0 until parse sets them.
        this.ivSize = ivSize;
    }

    public int getSchemeVersion() {
        return schemeVersion;
    }

    public int getSchemeFlags() {
        return schemeFlags;
    }

    /**
     * False for an IV size of 0 or less.
     */
    public boolean isEncrypted() {
        return ivSize > 0;
    }

    public long getSize() {
        return super.getSize() + 12;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        schemeVersion = in.readInt();
        schemeFlags = in.readInt();
        ivSize = in.readInt();
        // Returns the 12 body bytes it read.
        return 12;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(schemeVersion);
        out.writeInt(schemeFlags);
        out.writeInt(ivSize);
    }
}
