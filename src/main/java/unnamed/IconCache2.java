package unnamed;

import javax.swing.ImageIcon;

public class IconCache2 extends ImageLoader {

    /*
     * Static references to avoid reloading images that are already loaded
     */

    private static ImageIcon cachedIcon = null;

    public static ImageIcon getIcon(final int type) {
        // Switch statement vers ce qu'on veut afficher

        switch (type) {
            case 0:
            if (cachedIcon == null) {
                cachedIcon = load("", 1, 150, 75)[0];
            }
            return cachedIcon;
            default :
                return new ImageIcon();
        }

    }
}
