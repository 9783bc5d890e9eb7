/*
 * Reads and writes the two 32-bit fields of a schm full box, the scheme type and then the scheme
 * version, after the header that FullBox handles. getSize, parse and write each add the same 8
 * bytes to the FullBox figures.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The scheme type box (schm) of a protected sample entry.
 */
public class SchemeTypeBox extends FullBox {
    private int schemeType;
    private int schemeVersion;

    public SchemeTypeBox() throws BoxException {
        init(null, "schm", null);
    }

    public long getSize() {
        return super.getSize() + 8;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        schemeType = in.readInt();
        schemeVersion = in.readInt();
        return read + 8;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(schemeType);
        out.writeInt(schemeVersion);
    }
}
