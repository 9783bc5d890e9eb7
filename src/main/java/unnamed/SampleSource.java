package unnamed;

/**
 * A timed media sample with its bytes: the samples the MP4 readers give and the hint writers take.
 */
public interface SampleSource {
    /**
     * Getting the bytes may read the file, hence the IOException.
     */
    byte[] getData() throws java.io.IOException;

    double getStartTime();

    double getEndTime();

    boolean isKeyFrame();
}
