package unnamed;

/**
 * One access unit of a raw media file; compositionTime is in milliseconds.
 */
public class AccessUnit {
    public long compositionTime;
    public byte[] data;
    /**
     * The number of bytes of data to use, kept apart from data.length.
     */
    public int length;
}
