package unnamed;

/**
 * The value of an url item: an object descriptor reference (od:n) or a text.
 */
public class ItemValue implements Value {
    public boolean isReference;
    public int refId;
    public String text;

    public ItemValue(boolean isReference, int refId, String text) {
        this.isReference = isReference;
        this.refId = refId;
        this.text = text;
    }

    /**
     * Copies the three fields; the text String is shared.
     */
    public ItemValue(ItemValue other) {
        this(other.isReference, other.refId, other.text);
    }
}
