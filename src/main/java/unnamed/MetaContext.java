package unnamed;

import java.awt.Point;

/**
 * The device context of a metafile being played: the selected pen, brush and font, the text
 * colour and alignment, the mix mode, the current position, and the window that maps logical
 * coordinates onto the picture frame. The frame is W x H pixels (the canvas width times the
 * resolution, H as the picture's aspect gives); XMT-O coordinates have their origin at the
 * frame's centre and y pointing up, in pixels, or in meters where the frame is 2.0 wide.
 * The methods are named as WmfPlayer calls them; each says which metafile record it serves.
 */
public class MetaContext implements Cloneable {
    private int width;
    private boolean pixels;
    private float resolution;

    /**
     * Defaults before any SelectObject: a solid pen, a solid white brush and a 12-unit font of
     * weight 400.
     */
    private MetaPen pen = new MetaPen(MetaPen.PS_SOLID, 0, 0, 0);
    private BrushStyle brush = new BrushStyle(BrushStyle.BS_SOLID, 0xFFFFFF, 0);
    private FontInfo font = new FontInfo(12, 0, 0, 0, 400, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, null);
    private int textColor = 0;
    private int textAlign = 0;
    private int rop2 = MetaEnum.R2_COPYPEN;
    private int posX, posY;
    private int windowX, windowY;
    /**
     * The window extents start at 1 and never become 0, so toX, toY, toWidth and toHeight never
     * divide by zero.
     */
    private int windowWidth = 1, windowHeight = 1;
    // the picture's logical extent: its aspect gives the frame height, so both axes keep one scale
    private int extentX = 1, extentY = 1;

    /**
     * @param width the canvas width in pixels at 96 per inch; the height follows the picture's aspect
     * @param pixels pixel metrics, else meter metrics
     * @param resolution the factor from the canvas to the frame size
     */
    public MetaContext(int width, int height, boolean pixels, float resolution) {
        this.width = width;
        this.pixels = pixels;
        this.resolution = resolution;
    }

    /** A copy for SaveDC; the objects it holds are never changed, so they are shared. */
    public MetaContext copy() {
        try {
            return (MetaContext) clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** A COLORREF (0x00BBGGRR) as an XMT-O colour "r g b" with values from 0.0 to 1.0. */
    public static String colorString(int colorref) {
        // The low byte is red and the high byte is ignored, e.g. 0x000000FF gives "1.0 0.0 0.0".
        return (colorref & 255) / 255f + " " + (colorref >> 8 & 255) / 255f + " "
                + (colorref >> 16 & 255) / 255f;
    }

    public boolean usesPixels() {
        return pixels;
    }

    /** The frame width in pixels. */
    public int width() {
        // E.g. a width of 400 at resolution 1.5 gives 600.
        return Math.round(width * resolution);
    }

    /** The frame height in whole pixels, cut as the canvas size is. */
    public int height() {
        // It multiplies before dividing to keep precision, e.g. 600 * 750 / 1000 = 450 for an
        // extent of 1000 x 750.
        return width() * extentY / extentX;
    }

    /** The frame's extent in XMT-O units: pixels, or 2.0 meters across. */
    private float frameWidth() {
        return pixels ? width * resolution : 2f;
    }

    private float frameHeight() {
        return frameWidth() * extentY / extentX;
    }

    public float toX(float x) {
        // It maps the window's left edge to -W/2 and its right edge to +W/2. E.g. with origin 0,
        // window width 1000 and a frame 600 wide, x = 500 gives 0.
        return (x - windowX) * frameWidth() / windowWidth - frameWidth() / 2;
    }

    public float toY(float y) {
        // Logical y grows down and XMT-O y grows up, hence the subtraction. E.g. with frame height
        // 450 and window height 750, y = 0 gives 225 and y = 750 gives -225.
        return frameHeight() / 2 - (y - windowY) * frameHeight() / windowHeight;
    }

    /** A horizontal length in logical units in XMT-O units. */
    public float toWidth(float w) {
        // A window extent may be negative, which flips the axis; abs keeps lengths positive.
        return Math.abs(w * frameWidth() / windowWidth);
    }

    public float toHeight(float h) {
        return Math.abs(h * frameHeight() / windowHeight);
    }

    /** The x scale that stretches a circle of height h to width w. */
    public String scaleString(int w, int h) {
        // h = 0 gives "1.0" rather than dividing by a zero height. E.g. w = 200 and h = 100 on
        // equal axis scales give 2.0.
        return h == 0 ? "1.0" : String.valueOf(toWidth(w) / toHeight(h));
    }

    /** An escapement in tenths of degrees counterclockwise as a rotation in radians. */
    public String rotationString(int escapement) {
        // E.g. 900 (90 degrees) gives 1.5707964.
        return String.valueOf((float) Math.toRadians(escapement / 10.0));
    }

    public String lineWidthString(int w) {
        return String.valueOf(toWidth(w));
    }

    public String textColor() {
        return colorString(textColor);
    }

    /** TA_LEFT, TA_RIGHT or TA_CENTER. */
    public int textAlignH() {
        // The mask 6 keeps only the horizontal bits, dropping the rest.
        return textAlign & 6;
    }

    /** TA_TOP, TA_BOTTOM or TA_BASELINE. */
    public int textAlignV() {
        // The mask 24 keeps only the vertical bits.
        return textAlign & 24;
    }

    public int rop2() {
        return rop2;
    }

    public BrushStyle brush() {
        return brush;
    }

    public MetaPen pen() {
        return pen;
    }

    public FontInfo font() {
        return font;
    }

    public Point position() {
        // A new Point each call, so callers cannot move the current position.
        return new Point(posX, posY);
    }

    /** MoveTo, and the end of each LineTo. */
    public void moveTo(int x, int y) {
        posX = x;
        posY = y;
    }

    public void select(BrushStyle b) {
        brush = b;
    }

    public void select(MetaPen p) {
        pen = p;
    }

    public void select(FontInfo f) {
        font = f;
    }

    /** A region or a palette: the output is not clipped and has no palette. */
    public void select(MetaPoint region) {
    }

    public void select(MetaPolygon palette) {
    }

    /** SetTextColor; the COLORREF comes as its low and high word. */
    public void setPolyFillMode(int low, int high) {
        // The low word is masked so a sign-extended value cannot spill into the high bits. E.g.
        // -128 becomes 0xFF80.
        textColor = (low & 0xFFFF) | high << 16;
    }

    /** SetTextAlign. */
    public void setTextAlign(int align) {
        textAlign = align;
    }

    /** SetROP2. */
    public void setRop2(int rop) {
        rop2 = rop;
    }

    /** SetWindowOrg. */
    public void setClipRegion(int x, int y) {
        windowX = x;
        windowY = y;
    }

    /** OffsetWindowOrg. */
    public void setWindowOffset(int dx, int dy) {
        windowX += dx;
        windowY += dy;
    }

    /** SetWindowExt. */
    public void setWindowExt(int x, int y) {
        // A zero extent is ignored and the previous one stays.
        if (x != 0)
            windowWidth = x;
        if (y != 0)
            windowHeight = y;
    }

    /** The logical extent of the picture frame (the placeable header's bounds): the first window. */
    public void setViewportOffset(int x, int y) {
        // Zero components keep the previous window extent, which then becomes the frame's extent.
        setWindowExt(x, y);
        extentX = windowWidth;
        extentY = windowHeight;
    }

    /** ScaleWindowExt. */
    public void setViewportOrg(int xNum, int xDenom, int yNum, int yDenom) {
        // A zero denominator ignores the record. The division truncates, e.g. 1000 * 1 / 3 = 333,
        // and a result of 0 keeps the old extent.
        if (xDenom != 0 && yDenom != 0)
            setWindowExt(windowWidth * xNum / xDenom, windowHeight * yNum / yDenom);
    }

    // The records below do not change the XMT-O output: the picture frame is fixed, so the
    // viewport records do not move it, nothing is clipped, and the XMT-O shapes have no
    // background, fill rule, stretch or map mode.

    /** ScaleViewportExt. */
    public void setWindowOrg(int xNum, int xDenom, int yNum, int yDenom) {
    }

    /** SetViewportExt. */
    public void setViewportExt(int x, int y) {
    }

    /** ExcludeClipRect. */
    public void fillRect(int left, int top, int right, int bottom) {
    }

    /** IntersectClipRect. */
    public void setViewport(int left, int top, int right, int bottom) {
    }

    /** OffsetClipRgn. */
    public void setTextColor(int x, int y) {
    }

    /** SetBkColor. */
    public void setBkColor(int low, int high) {
    }

    /** SetBkMode. */
    public void setDrawMode(int mode) {
    }

    /** SetMapMode. */
    public void setMapMode(int mode) {
    }

    /** SetRelAbs. */
    public void setRopValue(int mode) {
    }

    /** SetPolyFillMode. */
    public void setPolyMode(int mode) {
    }

    /** SetStretchBltMode. */
    public void setStretchMode(int mode) {
    }

    // No metafile record sets these.
    public void setTextAlignMode(int mode) {
    }

    public void setPenMode(int mode) {
    }

    public void setBrushMode(int mode) {
    }
}
