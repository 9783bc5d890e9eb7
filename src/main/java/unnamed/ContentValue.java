package unnamed;

import java.awt.Dimension;

/**
 * The picture size read from a visual header; the default when none was found.
 */
public class ContentValue {
    private final Dimension size;

    public ContentValue(Dimension size) {
        this.size = size;
    }

    /**
     * Null means no visual header gave a size.
     */
    public boolean isDefault() {
        return size == null;
    }

    public ContentValue getValue() {
        return this;
    }

    public Dimension getSize() {
        return size;
    }
}
