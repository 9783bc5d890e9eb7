package unnamed;

import java.awt.Dimension;

/**
 * The MPEG-4 / H.263 video decoder Mpeg4FirstFrameDecoder loads by name for first-frame
 * thumbnails. No implementation ships, so no thumbnail is made (the code allows this).
 */
public interface VideoDecoder {
    /**
     * Callers must cope with no implementation being present, since it is loaded by name and none
     * ships.
     */
    void init();

    void configure(byte[] specificInfo);

    boolean isMpeg4Config(byte[] config, int offset, int length);

    int getBytesDecoded();

    int decode(byte[] data, int offset, int length);

    Dimension getDisplaySize();

    Dimension getCropSize();

    boolean getRgbFrame(int[] rgb);

    DecodedPicture getPicture();
}
