package unnamed;

/**
 * Copies a decoded frame into a renderer's pixels ("ar2"; it does not ship).
 */
public interface Blitter {
    void initialize();

    /**
     * The int overload takes int samples, and the byte overload below takes the same rectangle
     * from byte samples.
     */
    void blit(int top, int left, int bottom, int right, int[] source, int offset, int stride, int[] pixels);

    void blit(int top, int left, int bottom, int right, byte[] source, int offset, int stride, int[] pixels);
}
