/*
 * Turns a whole JPEG or PNG file into a single key access unit at time 0. PNG gets object type
 * 0x6D and JPEG gets 0x6C, and the picture size is read from the file header. Any other data is
 * rejected with an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A JPEG or PNG image as one access unit; the size comes from the JPEG frame header or the PNG
 * IHDR chunk.
 */
public class ImageParser extends ParserFactory {

    public ImageParser(int trackId, InputStream in) {
        super(trackId, in);
        streamType = 4;
    }

    public void parse() throws IOException {
        readAll();
        if (buf.length > 24 && u8(0) == 0x89 && buf[1] == 'P' && buf[2] == 'N' && buf[3] == 'G') {
            objectType = 0x6D;
            // PNG width and height are 32-bit big-endian values at offsets 16 and 20, inside the
            // IHDR chunk. Each is built from two 16-bit halves.
            dimension.width = (u16(16) << 16) | u16(18);
            dimension.height = (u16(20) << 16) | u16(22);
        } else if (buf.length > 4 && u8(0) == 0xFF && u8(1) == 0xD8) {
            objectType = 0x6C;
            int i = 2;
            // Walks the marker segments: 0xFF, a marker byte, then a 16-bit length that counts
            // itself but not the two marker bytes, hence i += 2 + length.
            while (i + 9 < buf.length && u8(i) == 0xFF) {
                int marker = u8(i + 1);
                // The SOF markers are 0xC0 to 0xCF without 0xC4, 0xC8 and 0xCC. In the SOF
                // segment, height at offset 5 comes before width at 7.
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    dimension.height = u16(i + 5);
                    dimension.width = u16(i + 7);
                    break;
                }
                i += 2 + u16(i + 2);
            }
            // A width still at 0 means the walk ended without reaching a frame header.
            if (dimension.width == 0) {
                throw new IOException("no JPEG frame header");
            }
        } else {
            throw new IOException("not a JPEG or PNG image");
        }
        addFrame(0, buf.length, 0, true);
    }
}
