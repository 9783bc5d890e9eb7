package unnamed;

import java.io.File;

/**
 * A media decoder MediaFileDecoder loads by name for a stream and object type. No implementation
 * ships, so MediaFileDecoder reports that it has no decoder.
 */
public interface FormatDecoder {
    void setProfile(int profile);

    /**
     * The decode overloads differ only in what they take besides the file; all return an int.
     */
    int decode(File file);

    int decode(File file, int numSamples, int[] sampleList, int[] numSampleArray, int[] playtimesList);

    int decode(File file, DecodeOptions options);

    int getDuration();

    int getSampleRate();

    int getChannels();

    int getBitsPerSample();
}
