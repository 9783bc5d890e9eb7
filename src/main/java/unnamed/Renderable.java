package unnamed;

import java.awt.Graphics;

/**
 * Base class for elements that render into a cell described by a
 * {@link RenderContext}.  Rendering and hit testing only happen while the
 * element is active and enabled.
 */
public abstract class Renderable {

        /** activity */
        private boolean active;

        /** Opacity, see {@link #setOpacity}. */
        private float opacity;

        /**
         * Geometry copied from the last <code>RenderContext</code>.
         */
        public float originX, originY, spanX, spanY;

        /**
         * Cell copied from the last <code>RenderContext</code>.
         */
        public int cellRow, cellCol;

        /**
         * Margins copied from the last <code>RenderContext</code>.
         */
        public int marginLeft, marginTop, marginRight, marginBottom;

        /**
         * Depth copied from the last <code>RenderContext</code>.
         */
        public int depth;

        /**
         * Flags copied from the last <code>RenderContext</code>.
         */
        public int flags;

        /**
         * The last render context passed to {@link #updateAndHit} or
         * {@link #render}.
         */
        public RenderContext context;

        /** Fixed at construction. */
        private final boolean enabled;

        /**
         * Result of the last hit test in {@link #updateAndHit}.
         */
        private boolean hit;

        /**
     * Create a new Renderable instance, with the specified value of the
     * instance's enabled flag.
     *
     * @param enabled true if Renderable is enabled
     */
        public Renderable(boolean enabled) {

                this.enabled = enabled;
        }

        /**
         * Called after every setActive, even when the state does not change.
         */
        public void onActiveChanged(boolean active) {
        }

        /**
         * Get the opacity of this instance.
         */
        public final float getOpacity() {

                return opacity;
        }

        /**
     * Called by {@link #updateAndHit} while active and enabled.
     * @return the result of the last hit test by default.
     */
        public boolean isVisibleAt(int x, int y, Graphics g) {

                return hit;
        }

        /**
     * Copy the geometry of the render context and, if active and enabled,
     * hit test the point (x, y).
     *
     * @return the result of {@link #isVisibleAt}, or false if not active
     *         and enabled.
     */
        public final boolean updateAndHit(
                int x,
                int y,
                Graphics g,
                RenderContext renderCtx) {

                boolean pointerBlock = false;

                originX = renderCtx.getOriginX();
                originY = renderCtx.getOriginY();
                spanX = renderCtx.getSpanX();
        spanY = renderCtx.getSpanY();
                cellRow = renderCtx.getCellRow();
                cellCol = renderCtx.getCellCol();
                marginLeft = renderCtx.getMarginLeft();
                marginTop = renderCtx.getMarginTop();
        marginRight = renderCtx.getMarginRight();
        marginBottom = renderCtx.getMarginBottom();
                depth = renderCtx.getDepth();
        flags = renderCtx.getFlags();
        context = renderCtx;

                // Cleared on every call, so when not active or not enabled the default isVisibleAt
                // reports no hit.
                hit = false;

                // Check hit.
                if (active && enabled) {

                        RenderContext rctx = renderCtx;
                        boolean pointerIn = rctx.hitTest(x, y);

                        hit = pointerIn;

                        // The result of the context hit test is stored before this call, so
                        // overrides can read it through the default implementation.
                        pointerBlock = isVisibleAt(x, y, g);
                }

                return pointerBlock;
        }

        /**
     * Get active state of <code>Renderable</code> instance.
     *
     * @return <code>true</code> if active
     */
        public final boolean isActive() {

                return active;
        }

        /**
     * Override and perform your rendering.
     */
        public void draw(Graphics g) {
        }

        /**
     * Copy the geometry of the render context and draw, if active and
     * enabled.
     */
        public final void render(Graphics g, RenderContext renderCtx) {

                originX = renderCtx.getOriginX();
                originY = renderCtx.getOriginY();
                spanX = renderCtx.getSpanX();
        spanY = renderCtx.getSpanY();
                cellRow = renderCtx.getCellRow();
                cellCol = renderCtx.getCellCol();
                marginLeft = renderCtx.getMarginLeft();
                marginTop = renderCtx.getMarginTop();
        marginRight = renderCtx.getMarginRight();
        marginBottom = renderCtx.getMarginBottom();
                depth = renderCtx.getDepth();
        flags = renderCtx.getFlags();
        context = renderCtx;

        // The geometry is copied even when nothing is drawn, so fields stay current while
        // inactive.
        if (active && enabled) {
                draw(g);
            }
            

    }

        /**
     * Called when the opacity changes.
     */
        public void onOpacityChanged() {
        }

        /**
     * Set the activity state of this object.
     *
     * @param activeState new value of activity state
     */
        public final void setActive(boolean activeState) {

                active = activeState;
                onActiveChanged(active);
        }

        /**
     * Set the opacity.
     *
     * @param newOpacity the opacity to use; if matching our current value
     *     nothing happens.
     */
        public final void setOpacity(float newOpacity) {

                // Exact float comparison; the callback fires only on a real change.
                if (opacity != newOpacity) {
                        opacity = newOpacity;
                        onOpacityChanged();
                }
        }
}
