package unnamed;

/**
 * A visual decoder config read from a stream's headers: it gives the picture size
 * (getBlock().getEntry().getContentValue()).
 */
public class BlockContent extends Content {
    /**
     * Starts as an empty ContentValue, so getContentValue never returns null, even before read.
     */
    private ContentValue value = new ContentValue(null);

    public BlockContent() {
    }

    public BlockContent(int kind, FrameParser parser) {
        value = new ContentValue(parser.parse());
    }

    /** Reads the headers from the stream's current position. */
    public void read(BitStream bits) {
        // Parsing starts at the stream's current bit position and replaces any earlier value.
        value = new ContentValue(new FrameParser(new BitSource(bits)).parse());
    }

    /**
     * Both this and getEntry return this object, so getBlock().getEntry().getContentValue() ends
     * here.
     */
    public BlockContent getBlock() {
        return this;
    }

    public BlockContent getEntry() {
        return this;
    }

    public ContentValue getContentValue() {
        return value;
    }
}
