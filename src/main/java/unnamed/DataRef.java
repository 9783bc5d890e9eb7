package unnamed;

/**
 * A data reference entry. Flag 1 means the media data is in the same file.
 */
public abstract class DataRef extends BytesBox {
    public boolean isSelfContained() {
        // Only bit 0 of the flags counts here.
        return (getFlags() & 1) != 0;
    }

    /** Samples can be written only to the file itself. */
    public boolean isSupported() {
        return isSelfContained();
    }

    public void setData(int version, int flags, byte[] data, int length) {
        initialize(version, flags);
        // A zero or negative length stores an empty array in place of data.
        setData(length > 0 ? data : new byte[0], length);
    }
}
