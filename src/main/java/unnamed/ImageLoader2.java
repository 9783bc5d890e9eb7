/*
 * Turns images packed into strings into AWT images through a lazily cached Toolkit, optionally
 * polling until decoding ends, and can cut a decoded image into equal-width frames.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

public class ImageLoader2 {

    public static Toolkit toolkit = null;

    private static final Image createImage3(ImageProducer ip) {
        return getToolkit().createImage(ip);
    }

    private static final Image createImage2(byte[] ba) {
        return getToolkit().createImage(ba);
    }

    private static final Toolkit getToolkit() {
        if (toolkit == null) {
            toolkit = Toolkit.getDefaultToolkit();
        }
        return toolkit;
    }

    private static final void waitForImage(Image img, boolean sync) {

        //start decoding
        getToolkit().prepareImage(img, -1, -1, null);
        if (sync) {
            //wait for decode completed
            while (img.getWidth(null) == -1) {
                try {Thread.sleep(5);} catch (Exception exc) {}
            }
        }

    }

    /**
     * Decode an image packed into a string: chars below 0x7f hold one byte,
     * other chars two; the last char is the byte count and the one before
     * it must be its complement.
     */
    public static Image decodeImage(String pngImage, boolean sync) {

        Image img = null;

        int len = pngImage.length();
        if (len > 2) {
            char chksum = pngImage.charAt(len - 1);
            // The last two chars must be 16-bit complements: a count of 300 (0x012C) needs 0xFED3
            // before it, as their XOR is 0xFFFF; otherwise null is returned.
            if (((int) (pngImage.charAt(len - 2)) ^ chksum) == 0xffff) {
                int n = 0;
                byte[] ba = new byte[chksum];
                for (int i = 0; i < len - 2; i++) {
                    char ch = pngImage.charAt(i);
                    if (ch < 0x7f)
                        ba[n++] = (byte) ch;
                    else {
                        ba[n++] = (byte) ((ch >> 8) & 0xff);
                        // A wide char adds its low byte only while room is left in the array.
                        if (n < ba.length)
                            ba[n++] = (byte) (ch & 0xff);
                    }
                }
                img = createImage2(ba);
                if (sync)
                    waitForImage(img, true);
            }
        }

        return img;

    }

    /**
     * Split a decoded image into frames of frameWidth pixels
     */
    public static Image[] splitImage(String pngImage, boolean sync, int frameWidth) {

        Image[] imgs = null;
        int k1 = 0;

        String data = pngImage;
        // Always decoded synchronously, since the frame count needs the width.
        Image img = decodeImage(data, true);

        // Integer division: a 100-pixel-wide image with frameWidth 32 gives 3 frames at x 0, 32
        // and 64 and drops 4 columns; an image narrower than frameWidth gives null.
        int n = img.getWidth(null) / frameWidth;
        int h = img.getHeight(null);

        if (n > 0) {

            imgs = new Image[n];

            CropImageFilter cf;
            for (int i = 0; i < n; i++) {
                cf = new CropImageFilter(i * frameWidth, k1, frameWidth, h);
                imgs[i] = createImage3(new FilteredImageSource(img.getSource(), cf));
                if (sync)
                    waitForImage(imgs[i], false);
            }

            if (sync) {
                for (int i = 0; i < n; i++) {
                    while (imgs[i].getWidth(null) == -1) {
                        try {Thread.sleep(5);} catch (Exception exc) {}
                    }
                }
            }

        }

        return imgs;
    }

}
