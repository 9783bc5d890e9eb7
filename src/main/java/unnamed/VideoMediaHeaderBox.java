/*
 * Reads and writes a header box whose 8-byte body is skipped on parse and written as zeros.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VideoMediaHeaderBox extends FullBox {
    public VideoMediaHeaderBox() throws BoxException {
        init(null, "vmhd", null);
    }

    public long getSize() {
        return (super.getSize() + 4) + 4;
    }

    public long parse(DataInput in, long available, long parentLength) throws IOException, BoxException {
        long len = super.parse(in, available, parentLength);
        // At least 8 body bytes must remain, or IOException is thrown.
        if (parentLength - len < 8) {
            throw new IOException();
        }
        // Reads the body as one long and discards it. The return value counts it as 4 + 4.
        in.readLong();
        return (len + 4) + 4;
    }

    public String toString() {
        return new StringBuffer("VideoMediaHeader ").append(super.toString()).toString();
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.writeLong(0);
    }
}
