package unnamed;

/**
 * One decoded frame, as int pixels or as bytes.
 */
public interface FrameSource {
    int[] getPixels();

    int getOffset();

    /**
     * The stride is the step between rows; the offset is where the first row starts.
     */
    int getStride();

    byte[] getBytes();

    int getByteOffset();

    int getByteStride();
}
