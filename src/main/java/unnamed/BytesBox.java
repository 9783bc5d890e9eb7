/*
 * Keeps a full box's body after the version and flags as raw bytes, which size, parse and write
 * add to what FullBox handles.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A full box whose body after the version and flags is kept as it stands, as bytes.
 */
public abstract class BytesBox extends FullBox {
    private byte[] data = new byte[0];

    public void setData(byte[] data, int length) {
        // Copies the first length bytes, so the caller can reuse its buffer.
        this.data = new byte[length];
        System.arraycopy(data, 0, this.data, 0, length);
    }

    public byte[] getData() {
        return data;
    }

    public long getSize() {
        return super.getSize() + data.length;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        // The raw part is the body length less the bytes FullBox.parse consumed.
        data = new byte[(int) (length - read)];
        in.readFully(data);
        return length;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.write(data);
    }
}
