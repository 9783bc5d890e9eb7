package unnamed;

/**
 * A pen (CreatePenIndirect): style, width in logical units and COLORREF colour.
 */
public class MetaPen extends MetaRecord {
    public static final int PS_SOLID = 0;
    public static final int PS_DASH = 1;
    public static final int PS_DOT = 2;
    public static final int PS_DASHDOT = 3;
    public static final int PS_DASHDOTDOT = 4;
    public static final int PS_NULL = 5;

    private int style;
    private int width;
    private int colorref;

    /**
     * @param y the unused second coordinate of the pen's width point
     */
    public MetaPen(int style, int width, int y, int colorref) {
        this.style = style;
        this.width = width;
        this.colorref = colorref;
    }

    /** The style without the end cap and join bits, e.g. PS_DASH. */
    public int style() {
        // Drops the bits above the low four, e.g. 0x201 gives 1 (PS_DASH).
        return style & 15;
    }

    public int width() {
        return width;
    }

    /** The inverted pen colour, which the R2_NOTCOPYPEN mix mode draws. */
    public String color() {
        // All bits are inverted, but colorString reads only the low three bytes. E.g. 0x000000FF
        // gives "0.0 1.0 1.0".
        return MetaContext.colorString(~colorref);
    }

    /** The pen colour as an XMT-O colour string. */
    public String defaultColor() {
        return MetaContext.colorString(colorref);
    }
}
