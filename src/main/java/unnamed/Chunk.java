package unnamed;

/**
 * The base a relative chunk offset is counted from: getSize() is added to the offset when the
 * offset table is written.
 */
public class Chunk {
    private long size;

    /**
     * The base is fixed at construction; nothing changes it later.
     */
    public Chunk(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
