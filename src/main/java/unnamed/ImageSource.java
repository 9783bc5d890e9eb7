package unnamed;

import java.awt.Image;

/**
 * A decoded still image that amh shows.
 */
public interface ImageSource {
    Image getImage();

    int getWidth();

    int getHeight();

    /**
     * isFlipped and isMirrored report orientation flags of the image.
     */
    boolean isFlipped();

    boolean isMirrored();

    String getName();
}
