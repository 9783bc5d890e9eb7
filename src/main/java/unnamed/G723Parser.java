package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * G.723.1 speech (.723): frames of 24, 20, 4 or 1 bytes, told by the low two bits of their first
 * byte, 30 ms (240 samples at 8 kHz) each.
 */
public class G723Parser extends ParserFactory {
    private static final int[] frameSizes = { 24, 20, 4, 1 };

    public G723Parser(int trackId, InputStream in) {
        super(trackId, in);
        streamType = 5;
        objectType = 0xC1;
        timeScale = 8000;
    }

    public void parse() throws IOException {
        readAll();
        long ticks = 0;
        int i = 0;
        while (i < buf.length) {
            // The low two bits, 0 to 3, select 24, 20, 4 or 1 bytes.
            int length = frameSizes[u8(i) & 3];
            // A frame running past the end fails the whole parse.
            if (i + length > buf.length) {
                throw new IOException("truncated G.723.1 frame");
            }
            addFrame(i, i + length, ticks, true);
            // 240 ticks at 8000 Hz is one 30 ms frame.
            ticks += 240;
            i += length;
        }
        // A file with no frame at all is refused.
        if (ticks == 0) {
            throw new IOException("empty G.723.1 stream");
        }
    }
}
