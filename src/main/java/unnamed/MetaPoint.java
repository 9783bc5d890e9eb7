package unnamed;

/**
 * A region (CreateRegion); only its bounds are kept, since the XMT-O output does not clip.
 */
public class MetaPoint extends MetaRecord {
    private int left, right, top;

    /**
     * Takes the bounds in the order left, right, top.
     */
    public MetaPoint(int left, int right, int top) {
        this.left = left;
        this.right = right;
        this.top = top;
    }
}
