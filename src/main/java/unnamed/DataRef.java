package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A data reference entry. Flag 1 means the media data is in the same file.
 */
public abstract class DataRef extends FullBox {
    private byte[] data = new byte[0];

    public boolean isSelfContained() {
        return (getFlags() & 1) != 0;
    }

    /** Samples can be written only to the file itself. */
    public boolean isSupported() {
        return isSelfContained();
    }

    public void setData(int version, int flags, byte[] data, int length) {
        initialize(version, flags);
        this.data = new byte[length];
        if (length > 0) {
            System.arraycopy(data, 0, this.data, 0, length);
        }
    }

    public byte[] getData() {
        return data;
    }

    public long getSize() {
        return super.getSize() + data.length;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long read = super.parse(in, offset, length);
        data = new byte[(int) (length - read)];
        in.readFully(data);
        return length;
    }

    public void write(RandomAccessFile out) throws IOException, BoxException {
        super.write(out);
        out.write(data);
    }
}
