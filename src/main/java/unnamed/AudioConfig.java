/*
 * Decodes the leading fields of an AudioSpecificConfig from the content's bytes once, at
 * construction. The getters only return what parse stored.
 */
package unnamed;

/**
 * An MPEG-4 audio decoder config (AudioSpecificConfig): the audio object type, the sampling rate
 * and the channel configuration.
 */
public class AudioConfig extends Content {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000,
        11025, 8000, 7350};
    private int objectType;
    private int sampleRate;
    private int channels;

    public AudioConfig(byte[] data, int offset, int length) {
        super(data, offset, length);
        parse();
    }

    private void parse() {
        BitStream bits = new BitStream(getData());
        objectType = bits.readBits(5);
        // Object type 31 is an escape, and the real type is 32 plus the next six bits, so an
        // escape followed by 3 gives 35.
        if (objectType == 31) {
            objectType = 32 + bits.readBits(6);
        }
        int index = bits.readBits(4);
        // Index 15 means the rate follows literally in 24 bits. Indices 13 and 14 have no table
        // entry and give 0, and index 4 gives 44100.
        sampleRate = index == 15 ? bits.readBits(24) : index < RATES.length ? RATES[index] : 0;
        channels = bits.readBits(4);
    }

    public int getObjectTypeIndication() {
        return objectType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channels;
    }
}
