/*
 * Returns an icon by index: index 0 gets one shared icon, loaded lazily, and any other index gets
 * an empty icon.
 */
package unnamed;

import javax.swing.ImageIcon;

public class IconCache extends ImageLoader {
	private static ImageIcon cachedIcon = null;
	
	
	public static ImageIcon getIcon(final int index) {
		
		switch (index) {
		
			case 0:
				
				// loaded once on first request, then reused
				if (cachedIcon == null) {
					cachedIcon = ImageLoader.loadIcons("", 1,
							500, 250)[0];
				}
				return cachedIcon;
			
			default:
				
				// Each call here builds a new empty icon, which is never cached.
				return new ImageIcon();
		}
	}
}
