/*
 * Reads and writes a header box whose 4-byte body is skipped on parse and written as zeros.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SoundMediaHeaderBox extends FullBox {
    public SoundMediaHeaderBox() throws BoxException {
        init(null, "smhd", null);
    }

    public long getSize() {
        return (super.getSize() + 2) + 2;
    }

    public long parse(DataInput in, long available, long parentLength) throws IOException, BoxException {
        long len = super.parse(in, available, parentLength);
        // At least 4 body bytes must remain, or IOException is thrown before anything is read.
        if (parentLength - len < 4) {
            throw new IOException();
        }
        // Consumes the two 2-byte fields as one int and discards them. The return value counts
        // them as 2 + 2.
        in.readInt();
        return (len + 2) + 2;
    }

    public String toString() {
        return new StringBuffer("SoundMediaHeader ").append(super.toString()).toString();
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeInt(0);
    }
}
