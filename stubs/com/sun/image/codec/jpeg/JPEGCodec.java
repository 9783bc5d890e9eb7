/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, the JDK-internal JPEG codec factory that was
 * removed in Java 7. Only the member WmfPlayer calls is here; the encoding is handed on to
 * javax.imageio (see JPEGImageEncoder).
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new JPEGImageEncoder(dest);
    }
}
