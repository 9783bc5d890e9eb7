package unnamed;

/**
 * The YUV to RGB converter Mpeg4FirstFrameDecoder loads by name; no implementation ships (see
 * VideoDecoder).
 */
public interface YuvToRgbConverter {
    /**
     * Called before convert.
     */
    void init();

    /**
     * The result is written into the caller's rgb array, not returned; the crop sizes are passed
     * apart from the plane sizes.
     */
    void convert(int width, int height, int cropWidth, int cropHeight, byte[] y, byte[] u, byte[] v, int[] rgb);
}
