package unnamed;

import java.awt.Dimension;

/**
 * Reads the picture size of an MPEG-4 visual stream from its video object layer header
 * (ISO/IEC 14496-2 6.2.3), starting at a VOS, VO or VOL start code.
 */
public class FrameParser {
    private final BitSource source;

    public FrameParser(BitSource source) {
        this.source = source;
    }

    /** The size in the first VOL header of the stream, or null. */
    public Dimension parse() {
        BitStream bits = source.getStream();
        if (bits == null) {
            return null;
        }
        // Running off the data or any other runtime error yields null.
        try {
            // All ones at the start keeps the first bytes from forming a false start code.
            int code = 0xFFFFFFFF;
            // Gives up after 4096 bytes without a VOL start code.
            for (int i = 0; i < 4096; i++) {
                code = code << 8 | bits.readBits(8);
                // Matches VOL start codes 0x00000120 to 0x0000012F.
                if ((code & 0xFFFFFFF0) == 0x120) {
                    return readVol(bits);
                }
            }
        } catch (RuntimeException e) {
        }
        return null;
    }

    private static Dimension readVol(BitStream bits) {
        // random_accessible_vol, then the 8-bit video_object_type_indication.
        bits.readBits(1);
        bits.readBits(8);
        int verid = 1;
        if (bits.readBit()) {
            verid = bits.readBits(4);
            bits.readBits(3);
        }
        // Aspect ratio code 15 is extended PAR, two 8-bit values.
        if (bits.readBits(4) == 15) {
            bits.readBits(16);
        }
        if (bits.readBit()) {
            bits.readBits(3);
            if (bits.readBit()) {
                // The VBV parameters, 79 bits including their marker bits.
                bits.readBits(79);
            }
        }
        int shape = bits.readBits(2);
        if (shape == 3 && verid != 1) {
            bits.readBits(4);
        }
        bits.readBits(1);
        int resolution = bits.readBits(16);
        bits.readBits(1);
        if (bits.readBit()) {
            int n = 1;
            // The field needs enough bits to count to resolution - 1; 30000 gives n = 15.
            while (1 << n < resolution) {
                n++;
            }
            bits.readBits(n);
        }
        // Only rectangular shape (0) carries width and height here.
        if (shape != 0) {
            return null;
        }
        bits.readBits(1);
        int width = bits.readBits(13);
        bits.readBits(1);
        int height = bits.readBits(13);
        return new Dimension(width, height);
    }
}
