/*
 * Splits a whole H.263 stream into access units. It scans for picture start codes and reads each
 * picture header for temporal reference, source format and coding type. It then adds one frame
 * spanning up to the next start code, or to the end of the buffer. The first header sets the
 * picture size and later ones advance the timestamp.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * H.263 baseline stream (.263): one picture from each picture start code to the next. The
 * temporal reference counts frames of 1001/30000 s; the source format gives the picture size.
 */
public class H263Parser extends ParserFactory {
    private static final int[][] sizes =
        { {0, 0}, {128, 96}, {176, 144}, {352, 288}, {704, 576}, {1408, 1152} };

    public H263Parser(int trackId, InputStream in) {
        super(trackId, in);
        streamType = 4;
        objectType = 0xC2;
        timeScale = 30000;
    }

    public void parse() throws IOException {
        readAll();
        int start = nextPicture(0);
        // The stream must begin with a start code at offset 0; -1 (none found) fails here too.
        if (start != 0) {
            throw new IOException("no H.263 picture start code");
        }
        long ticks = 0;
        int lastTr = -1;
        while (start >= 0) {
            // Skips the 22-bit start code to land on the 8-bit temporal reference.
            bitPos = start * 8 + 22;
            int tr = readBits(8);
            readBits(5);
            int format = readBits(3);
            // A coding-type bit of 0 marks an intra picture, which becomes a key frame.
            boolean key = readBits(1) == 0;
            if (lastTr < 0) {
                if (format < 1 || format > 5) {
                    throw new IOException("unsupported H.263 source format");
                }
                dimension.width = sizes[format][0];
                dimension.height = sizes[format][1];
            } else {
                // The temporal reference wraps at 256 and each step is 1001 ticks at 30000 per
                // second. For example, lastTr 254 and tr 2 give (2 - 254 + 256) % 256 = 4 steps,
                // which is 4004 ticks.
                ticks += ((tr - lastTr + 256) % 256) * 1001;
            }
            lastTr = tr;
            // Searching from start + 3 keeps the current start code from being found again.
            int end = nextPicture(start + 3);
            addFrame(start, end < 0 ? buf.length : end, ticks, key);
            start = end;
        }
    }

    private int nextPicture(int from) {
        for (int i = from; i + 2 < buf.length; i++) {
            // A start code is 0x00 0x00 followed by a byte whose top six bits are 100000, the
            // 22-bit code 0000 0000 0000 0000 1000 00.
            if (buf[i] == 0 && buf[i + 1] == 0 && (buf[i + 2] & 0xFC) == 0x80) {
                return i;
            }
        }
        return -1;
    }
}
