package unnamed;

import java.awt.Image;

/**
 * A frame buffer amg draws video frames into ("ar0" native, "ar1" Java; neither ships).
 */
public interface Renderer {
    /**
     * This sets up a frame buffer of width by height pixels.
     */
    void init(int width, int height);

    int[] getPixels();

    Image getImage();

    void commit();
}
