/*
 * Lazily loads and caches one shared icon for id 0; any other id gets a new empty icon.
 */
package unnamed;

import javax.swing.ImageIcon;

public class CachedIcons extends ImageLoader {
	
	private static ImageIcon icon = null;
	
	public static ImageIcon getIcon(int id) {
		switch(id) {
			case 0:
				if (icon == null) {
					icon = ImageLoader.loadIcons("", 1, 500, 250)[0];
				}
				return icon;
			default:
				return new ImageIcon();
		}
	}

}
