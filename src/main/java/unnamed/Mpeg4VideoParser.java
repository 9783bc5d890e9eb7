package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * MPEG-4 Part 2 video elementary stream (.m4v, .cmp). The decoder configuration is everything
 * before the first VOP; one access unit runs from a VOP (with the headers just before it) to the
 * next. Times come from the VOL's time increment resolution and each VOP's time stamp.
 */
public class Mpeg4VideoParser extends ParserFactory {
    private int fixedIncrement;
    private int timeBits;

    public Mpeg4VideoParser(int trackId, InputStream in) {
        super(trackId, in);
        streamType = 4;
        objectType = 0x20;
    }

    public void parse() throws IOException {
        readAll();
        int vol = -1;
        int vop = -1;
        // The first VOL start code (0x20 to 0x2F) is used, and the search stops at the first VOP.
        for (int i = nextStartCode(0); i >= 0 && vop < 0; i = nextStartCode(i + 3)) {
            int code = u8(i + 3);
            if (code >= 0x20 && code <= 0x2F && vol < 0) {
                vol = i;
            } else if (code == 0xB6) {
                vop = i;
            }
        }
        if (vol < 0 || vop < 0) {
            throw new IOException("no MPEG-4 video object layer");
        }
        // The decoder configuration stops before a GOV header just ahead of the first VOP.
        specificInfo = copy(0, firstVopStart(vop));
        parseVol(vol + 4);
        scanFrames();
    }

    /** Start of the access unit holding the first VOP: a GOV header just before it is in the sample. */
    private int firstVopStart(int vop) {
        int start = vop;
        for (int i = nextStartCode(0); i >= 0 && i < vop; i = nextStartCode(i + 3)) {
            if (u8(i + 3) == 0xB3) {
                start = i;
            }
        }
        return start;
    }

    private void parseVol(int offset) throws IOException {
        bitPos = offset * 8;
        readBits(1); // random_accessible_vol
        readBits(8); // video_object_type_indication
        int verid = 1;
        // is_object_layer_identifier: verid, then a 3-bit priority.
        if (readBits(1) == 1) {
            verid = readBits(4);
            readBits(3);
        }
        // Aspect ratio 15 is an extended pixel aspect ratio: two 8-bit values follow.
        if (readBits(4) == 15) {
            readBits(16);
        }
        if (readBits(1) == 1) {
            readBits(3); // chroma_format, low_delay
            if (readBits(1) == 1) {
                readBits(79); // vbv parameters
            }
        }
        int shape = readBits(2);
        // Grayscale shape needs a 4-bit shape extension except in version 1.
        if (shape == 3 && verid != 1) {
            readBits(4);
        }
        readBits(1);
        timeScale = readBits(16);
        if (timeScale == 0) {
            throw new IOException("invalid VOL time increment resolution");
        }
        readBits(1);
        timeBits = 1;
        // Bits for increments 0 to timeScale - 1, at least 1: 30000 needs 15 bits.
        while ((1 << timeBits) < timeScale) {
            timeBits++;
        }
        if (readBits(1) == 1) {
            fixedIncrement = readBits(timeBits);
        }
        if (shape == 0) {
            readBits(1);
            dimension.width = readBits(13);
            readBits(1);
            dimension.height = readBits(13);
        }
    }

    /** Finds each access unit with its time stamp, so that a unit ends where the next begins. */
    private void scanFrames() {
        int start = 0;
        int vop = -1;
        long seconds = 0;
        long lastTicks = -1;
        for (int i = nextStartCode(0); ; i = nextStartCode(i + 3)) {
            // The end of the buffer acts as one more VOP, so the last pending VOP is closed there.
            int code = i < 0 ? 0xB6 : u8(i + 3);
            if (vop >= 0) {
                int end = i < 0 ? buf.length : i;
                bitPos = (vop + 4) * 8;
                // vop_coding_type 0 is an I-VOP.
                boolean key = readBits(2) == 0;
                // Each 1 bit of modulo_time_base adds a second, counted from the start of the
                // stream.
                while (readBits(1) == 1) {
                    seconds++;
                }
                readBits(1);
                long ticks = seconds * timeScale + readBits(timeBits);
                // Times that do not increase get the fixed increment, or 1 tick, added to the last
                // time. With the last at 3000 and an increment of 1001, that gives 4001.
                if (ticks <= lastTicks) {
                    ticks = lastTicks + Math.max(fixedIncrement, 1);
                }
                lastTicks = ticks;
                addFrame(start, end, ticks, key);
                vop = -1;
                // Headers between two VOPs go with the later one. start begins at 0, so the first
                // unit also holds the bytes before it.
                start = end;
            }
            if (i < 0) {
                break;
            }
            if (code == 0xB6) {
                vop = i;
            }
        }
    }

    private int nextStartCode(int from) {
        // i + 3 < length keeps the byte after the start code readable.
        for (int i = from; i + 3 < buf.length; i++) {
            if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) {
                return i;
            }
        }
        return -1;
    }
}
