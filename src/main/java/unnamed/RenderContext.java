package unnamed;

/**
 * The cell a Renderable is drawn into: origin, span, grid cell, margins, depth and flags, and the
 * hit test of a point (the view layer gives it).
 */
public interface RenderContext {
    float getOriginX();

    float getOriginY();

    float getSpanX();

    float getSpanY();

    int getCellRow();

    int getCellCol();

    int getMarginLeft();

    int getMarginTop();

    int getMarginRight();

    int getMarginBottom();

    int getDepth();

    int getFlags();

    /**
     * This tells whether the point x, y hits this cell.
     */
    boolean hitTest(int x, int y);
}
