/*
 * Holds the four-character original format of a protected sample entry in a frma box whose body is
 * just those four bytes: parse reads them as ISO-8859-1, and write appends them after the header.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The original format box (frma) of a protected sample entry.
 */
public class OriginalFormatBox extends Box {
    private String format;

    public OriginalFormatBox(String format) throws BoxException {
        init(null, "frma", null);
        this.format = format;
    }

    public long getSize() {
        return super.getSize() + 4;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        byte[] b = new byte[4];
        in.readFully(b);
        format = new String(b, "ISO-8859-1");
        // Returns four whatever length was passed in.
        return 4;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.write(format.getBytes("ISO-8859-1"));
    }
}
