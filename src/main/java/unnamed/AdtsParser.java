package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * AAC in ADTS frames (.aac, .adts): each sample is a frame's raw data without the ADTS header;
 * the decoder configuration (AudioSpecificConfig) is built from the first header.
 */
public class AdtsParser extends ParserFactory {
    static final int[] sampleRates =
        { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };

    public AdtsParser(int trackId, InputStream in) {
        super(trackId, in);
        streamType = 5;
    }

    public void parse() throws IOException {
        readAll();
        // The 0xF6 mask keeps the sync bits and the two layer bits, which must be zero. It ignores
        // the MPEG version bit and the CRC-absent bit.
        if (buf.length < 7 || u8(0) != 0xFF || (u8(1) & 0xF6) != 0xF0) {
            throw new IOException("no ADTS header");
        }
        int profile = u8(2) >> 6;
        int rateIndex = (u8(2) >> 2) & 15;
        int channels = ((u8(2) & 1) << 2) | (u8(3) >> 6);
        if (rateIndex >= sampleRates.length) {
            throw new IOException("invalid ADTS sampling frequency");
        }
        timeScale = sampleRates[rateIndex];
        // MPEG-2 AAC profiles have their own object types, MPEG-4 AAC has one
        objectType = (u8(1) & 8) != 0 ? 0x66 + profile : 0x40;
        // Five bits of object type (profile + 1), four of rate index, four of channels. Profile 1,
        // index 4 (44100 Hz) and 2 channels give 0x12 0x10.
        specificInfo = new byte[] { (byte) (((profile + 1) << 3) | (rateIndex >> 1)),
                                    (byte) (((rateIndex & 1) << 7) | (channels << 3)) };
        long ticks = 0;
        int i = 0;
        while (i + 7 <= buf.length && u8(i) == 0xFF && (u8(i + 1) & 0xF6) == 0xF0) {
            // A header with a CRC is 2 bytes longer.
            int header = (u8(i + 1) & 1) != 0 ? 7 : 9;
            int length = ((u8(i + 3) & 3) << 11) | (u8(i + 4) << 3) | (u8(i + 5) >> 5);
            int blocks = (u8(i + 6) & 3) + 1;
            // A frame shorter than its header, or running past the data, ends the scan, and no
            // later frames are added.
            if (length < header || i + length > buf.length) {
                break;
            }
            addFrame(i + header, i + length, ticks, true);
            // Each raw data block counts 1024 samples in the sample-rate timescale.
            ticks += 1024 * blocks;
            i += length;
        }
    }
}
