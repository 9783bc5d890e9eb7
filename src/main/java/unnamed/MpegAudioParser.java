/*
 * Parses MPEG audio by walking frame headers from the start of the buffer, past any ID3v2 tag.
 * Each header gives its frame's length, and the frame is added as a key sample. Time is counted in
 * audio samples at the first frame's sample rate. The walk stops at the first invalid header or
 * truncated frame, and it throws if no frame was read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * MPEG-1/2 audio (.mp3): each sample is one whole frame, header included. An ID3v2 tag at the
 * start is skipped.
 */
public class MpegAudioParser extends ParserFactory {
    private static final int[][] bitrates = {
        { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
        { 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
        { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
        { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
        { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
    private static final int[] rates = { 44100, 48000, 32000 };

    public MpegAudioParser(int trackId, InputStream in) {
        super(trackId, in);
        streamType = 5;
    }

    public void parse() throws IOException {
        readAll();
        int i = 0;
        if (buf.length > 10 && buf[0] == 'I' && buf[1] == 'D' && buf[2] == '3') {
            // The tag size is four 7-bit bytes (bytes 6 to 9) plus the 10-byte tag header.
            i = 10 + ((u8(6) & 0x7F) << 21 | (u8(7) & 0x7F) << 14 | (u8(8) & 0x7F) << 7 | (u8(9) & 0x7F));
        }
        long ticks = 0;
        while (i + 4 <= buf.length && u8(i) == 0xFF && (u8(i + 1) & 0xE0) == 0xE0) {
            int version = (u8(i + 1) >> 3) & 3;   // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int layer = 4 - ((u8(i + 1) >> 1) & 3); // 1, 2 or 3
            int rateIndex = (u8(i + 2) >> 2) & 3;
            int bitrateIndex = u8(i + 2) >> 4;
            int padding = (u8(i + 2) >> 1) & 1;
            if (version == 1 || layer == 4 || rateIndex == 3 || bitrateIndex == 0 || bitrateIndex == 15) {
                break;
            }
            // MPEG-2 halves the sample rate and MPEG-2.5 quarters it, so index 0 in MPEG-2 gives
            // 22050.
            int rate = rates[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int table = version == 3 ? layer - 1 : (layer == 1 ? 3 : 4);
            int kbps = bitrates[table][bitrateIndex];
            int samples = layer == 1 ? 384 : (layer == 3 && version != 3) ? 576 : 1152;
            // For example, MPEG-1 layer 3 at 128 kbps and 44100 Hz gives 1152/8*1000*128/44100 =
            // 417 bytes, plus the padding byte.
            int length = layer == 1 ? (12000 * kbps / rate + padding) * 4
                                    : samples / 8 * 1000 * kbps / rate + padding;
            if (i + length > buf.length) {
                break;
            }
            // Ticks is 0 only before the first frame, so the first frame fixes the timescale and
            // object type.
            if (ticks == 0) {
                timeScale = rate;
                objectType = version == 3 ? 0x6B : 0x69;
            }
            addFrame(i, i + length, ticks, true);
            ticks += samples;
            i += length;
        }
        if (ticks == 0) {
            throw new IOException("no MPEG audio frame");
        }
    }
}
