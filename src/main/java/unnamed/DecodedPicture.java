package unnamed;

/**
 * The YUV planes of a picture a VideoDecoder decoded (two plane sets, the second one used when
 * the first is absent).
 */
public interface DecodedPicture {
    byte[] getY();

    byte[] getU();

    byte[] getV();

    /**
     * Used only when the matching first-set plane is absent.
     */
    byte[] getAltY();

    byte[] getAltU();

    byte[] getAltV();
}
