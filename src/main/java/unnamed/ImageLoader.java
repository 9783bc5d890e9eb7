package unnamed;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Base of the icon caches. The program's image data is not in the sources (every cache passes an
 * empty string), so each icon is a blank placeholder image of the size asked for.
 */
public class ImageLoader {
    /**
     * data is not read; each icon is a new, fully transparent ARGB image of width × height.
     */
    public static ImageIcon[] loadIcons(String data, int count, int width, int height) {
        ImageIcon[] icons = new ImageIcon[count];
        for (int i = 0; i < count; i++) {
            icons[i] = new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
        }
        return icons;
    }

    /**
     * Same as loadIcons.
     */
    public static ImageIcon[] load(String data, int count, int width, int height) {
        return loadIcons(data, count, width, height);
    }
}
