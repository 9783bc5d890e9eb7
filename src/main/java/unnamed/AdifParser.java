package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * AAC in an ADIF file (.adif): reads the ADIF header and its first program configuration. The
 * raw data blocks after it carry no lengths; finding their ends needs an AAC decoder, which the
 * project does not have, so readFrame reports that instead of giving frames.
 */
public class AdifParser extends ParserFactory {
    private int profile;
    private int samplingIndex;
    private boolean originalCopy;
    private boolean home;
    /**
     * If bitstream_type is not 0, parse reads no fullness, and this value stays 0x7FF.
     */
    private int bufferFullness = 0x7FF;

    public AdifParser(int trackId, InputStream in) {
        super(trackId, in);
        // In MPEG-4 Systems, stream type 5 is audio and object type 0x40 is MPEG-4 Audio.
        streamType = 5;
        objectType = 0x40;
    }

    public void parse() throws IOException {
        readAll();
        if (buf.length < 8 || buf[0] != 'A' || buf[1] != 'D' || buf[2] != 'I' || buf[3] != 'F') {
            throw new IOException("no ADIF header");
        }
        // Skips the 32-bit ADIF id. The fields below must be read in header order, because one
        // wrong width shifts every later field.
        bitPos = 32;
        if (readBits(1) == 1) {
            readBits(32);
            readBits(32);
            readBits(8);
        }
        originalCopy = readBits(1) == 1;
        home = readBits(1) == 1;
        int bitstreamType = readBits(1);
        readBits(23); // bitrate
        readBits(4); // number of program config elements - 1
        if (bitstreamType == 0) {
            // The 20-bit fullness is shifted right by 3 and capped at 0x7FF (2047). For example,
            // 20000 >> 3 = 2500, which is capped to 2047.
            bufferFullness = Math.min(readBits(20) >> 3, 0x7FF);
        }
        readBits(4); // element_instance_tag
        profile = readBits(2);
        samplingIndex = readBits(4);
        // The index has 4 bits (0 to 15), but the table can be shorter, so an index past its end
        // is rejected before the lookup.
        if (samplingIndex >= AdtsParser.sampleRates.length) {
            throw new IOException("invalid ADIF sampling frequency");
        }
        timeScale = AdtsParser.sampleRates[samplingIndex];
    }

    public ParserSample nextSample() throws IOException {
        throw new IOException("ADIF raw data blocks cannot be split without an AAC decoder");
    }

    public ParserSample readFrame() throws IOException {
        return nextSample();
    }

    public int getProfile() {
        return profile;
    }

    public int getSamplingIndex() {
        return samplingIndex;
    }

    /** The ADIF original_copy bit, which ADTS carries at the same place. */
    public boolean getChannelConfig() {
        return originalCopy;
    }

    /** The ADIF home bit. */
    public boolean getChannelConfig2() {
        return home;
    }

    public int getBufferFullness() {
        return bufferFullness;
    }
}
