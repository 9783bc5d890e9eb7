/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, the JDK-internal JPEG encoder that was
 * removed in Java 7. Only the member WmfPlayer calls is here; it writes the image through
 * javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * It is an interface in the JDK, a class here.
 */
public class JPEGImageEncoder {
    private final OutputStream dest;

    JPEGImageEncoder(OutputStream dest) {
        this.dest = dest;
    }

    public void encode(BufferedImage image) throws IOException {
        if (!ImageIO.write(image, "jpg", dest))
            throw new IOException("no JPEG writer");
    }
}
