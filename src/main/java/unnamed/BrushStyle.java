package unnamed;

/**
 * A brush: CreateBrushIndirect (style, COLORREF, hatch) or a DIB pattern brush.
 */
public class BrushStyle extends MetaRecord {
    /**
     * Values of the WMF brush style field.
     */
    public static final int BS_SOLID = 0;
    public static final int BS_NULL = 1;

    private int style;
    private int colorref;
    private byte[] dib;

    public BrushStyle(int style, int colorref, int hatch) {
        this.style = style;
        this.colorref = colorref;
    }

    /**
     * A pattern brush. XMT-O materials have no pattern fill and the pattern is not decoded, so
     * the brush fills black.
     */
    public BrushStyle(int style, byte[] dib) {
        this.style = style;
        // colorref stays 0, the COLORREF for black, so color() gives black.
        this.dib = dib;
    }

    public int style() {
        return style;
    }

    /** The brush colour as an XMT-O colour string. */
    public String color() {
        return MetaContext.colorString(colorref);
    }
}
