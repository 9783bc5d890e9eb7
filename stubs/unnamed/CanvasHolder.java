/*
 * Keeps layers, renderers, view size and flags in fields and draws nothing beyond asking AWT to
 * repaint. getRenderState gives null, the frame rate is 0, and neither dump is ever requested.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.util.Vector;

/**
 * STAND-IN for the player's scene canvas. The player's renderer is not part of this project: this
 * canvas keeps its layers, renderers and flags and draws nothing.
 */
public class CanvasHolder extends Canvas {
    private final Vector layers = new Vector();
    private final Vector renderers = new Vector();
    private Widget activeWidget;
    private boolean running;
    private boolean paused;
    private boolean autoResize;
    private boolean doubleBuffered;
    private boolean renderEnabled = true;
    private int viewWidth;
    private int viewHeight;

    public void setActiveWidget(Widget widget) {
        activeWidget = widget;
    }

    public void addRenderer(LayerRenderer renderer, int position) {
        if (position < 0 || position > renderers.size()) {
            renderers.addElement(renderer);
        } else {
            renderers.insertElementAt(renderer, position);
        }
    }

    public boolean hasLayer(ViewLayer layer) {
        return layers.contains(layer);
    }

    public ViewLayer getLayer(int index) {
        return (ViewLayer) layers.elementAt(index);
    }

    public int getLayerCount() {
        return layers.size();
    }

    public void reset() {
        running = false;
        paused = false;
        layers.removeAllElements();
        renderers.removeAllElements();
    }

    public void start() {
        running = true;
        paused = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public RenderState getRenderState() {
        return null;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public boolean isStateDumpRequested() {
        return false;
    }

    public boolean isSummaryDumpRequested() {
        return false;
    }

    public void invalidateLayers() {
    }

    public void updateRenderers() {
    }

    public boolean getPreferredContentSize(Dimension size) {
        size.setSize(viewWidth, viewHeight);
        return viewWidth > 0 && viewHeight > 0;
    }

    public void repaintScene(ViewLayer layer) {
        repaint();
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    public void setDoubleBuffered(boolean doubleBuffered) {
        this.doubleBuffered = doubleBuffered;
    }

    public void setRenderEnabled(boolean enabled) {
        renderEnabled = enabled;
    }

    public float getFrameRate() {
        return 0f;
    }
}
