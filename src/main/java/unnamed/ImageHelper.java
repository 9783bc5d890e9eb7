/*
 * Both static methods pass an empty string and the animate flag to ImageLoader2.decodeImage.
 */
package unnamed;

import java.awt.Image;

public class ImageHelper {
	
	public static Image loadBlankImage( boolean animate) {
		return ImageLoader2.decodeImage("",animate);
	}
	
	/**
	 * Makes the same call as loadBlankImage, so both return identical results.
	 */
	public static Image loadDefaultImage(boolean animate) {
		return ImageLoader2.decodeImage("",animate);
	}
}
