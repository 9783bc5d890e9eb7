/*
 * Decodes the first video frame of an MPEG-4 elementary stream into an image. At class load it
 * looks up a YUV-to-RGB converter class and a video decoder class by name. The decoder class is
 * kept only if a trial instance initialises. decodeFirstFrame then demultiplexes the stream,
 * configures a fresh decoder with the stream's descriptor and decodes one access unit. The result
 * comes back as a Dimension and an ImageIcon. Any failure, including a missing decoder class,
 * leaves both result slots null.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.InputStream;

import javax.swing.ImageIcon;

public class Mpeg4FirstFrameDecoder extends Mpeg4File {
    private static boolean debug = false;
    /**
     * Shared by all decodes; it stays null if loading or init in the static block throws.
     */
    private static YuvToRgbConverter yuvToRgbConverter = null;
    /**
     * Holds the class rather than an instance, so each decodeFirstFrame call creates and
     * initialises its own decoder.
     */
    private static Class decoderClass = null;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    static {
        // Each load is wrapped in catch Throwable, so a missing class, a failed cast or a failing
        // init leaves the field null instead of failing class initialisation.
        if (yuvToRgbConverter == null) {
            // Create the java implementation
            try {
                Class c = null;
                c = Class.forName("ar2");
                YuvToRgbConverter l = (YuvToRgbConverter) (c.newInstance());
                l.init();
                yuvToRgbConverter = l;
                if (debug)
                    System.out
                            .println("Mpeg4VideoFile: Loaded java yuvtorgb converter");
            } catch (Throwable t) {
                if (debug)
                    System.out
                            .println("Mpeg4VideoFile: Error loading java yuvtorgb converter : "
                                    + t);
            }
        }
        if (debug)
            System.out.println("Mpeg4VideoFile: yuvToRgbConverter="
                    + yuvToRgbConverter);

        decoderClass = null;
        if (decoderClass == null) {
            // Create the java implementation
            try {
                Class c = null;
                c = Class.forName("arz");
                VideoDecoder d = (VideoDecoder) (c.newInstance());
                d.init();
                // The class is recorded only after newInstance and init have both succeeded, so a
                // non-null decoderClass means a trial decoder initialised once.
                decoderClass = c;
                if (debug)
                    System.out.println("Mpeg4VideoFile: Loaded java decoder");
            } catch (Throwable t) {
                if (debug)
                    System.out
                            .println("Mpeg4VideoFile: Error loading java decoder "
                                    + t);
            }
        }
        if (debug)
            System.out
                    .println("Mpeg4VideoFile : loaded decoder=" + decoderClass);

    }

    public Mpeg4FirstFrameDecoder() {
    }

    /**
     * Returns a two-element array with the crop Dimension in slot 0 and the ImageIcon in slot 1.
     * Both slots are null when no decoder class was loaded or when anything throws. The stream is
     * read only as far as its first access unit.
     */
    public static Object[] decodeFirstFrame(InputStream aInputStream) {

        Object[] ret = new Object[2];
        if (decoderClass == null)
            return ret;
        try {
            AccessUnitReader demultiplexer = AccessUnitReader.openStream(
                    FileNameUtil.MPEG4_VIDEO, aInputStream);
            BitStringElement esds = demultiplexer.getEsDescriptor();
            // A fresh decoder is created for each call, so decodes share no decoder state.
            VideoDecoder d = (VideoDecoder) decoderClass
                    .newInstance();
            d.init();
            // The decoder must be configured with the descriptor's config data before the first
            // access unit is passed to decode.
            d.configure(esds.getFrameBuffer().getContent().getData());
            AccessUnit frame = demultiplexer
                    .nextAccessUnit();
            byte[] data = frame.data;
            int offset = 0;
            int length = frame.length;
            // The demultiplexer is closed right after the first access unit is read; data and
            // length are still used afterwards.
            demultiplexer.close();
            int index = 0;
            Content ci = esds.getFrameBuffer().getContent();
            byte[] specificConfig = ci.getBytes();
            if (debug) {
                System.out
                        .println("xmtedit.model.mediainfo.Mpeg4VideoFile.decodeFirstFrame() - Passing specific info to decoder of length = "
                                + specificConfig.length);
                HexDump.print(specificConfig, 0, specificConfig.length,
                        16);
            }
            // If the decoder does not recognise the specific config as an MPEG-4 config, the
            // stream is treated as H.263. This flag then chooses how far the leading header is
            // skipped.
            boolean isH263 = !d.isMpeg4Config(specificConfig, index,
                    specificConfig.length);
            if (debug)
                System.out
                        .println("xmtedit.model.mediainfo.Mpeg4VideoFile.decodeFirstFrame() - isH263 = "
                                + isH263);
            // Skipping runs only when the access unit starts with the bytes 00 00 01 B0. Otherwise
            // decoding starts at offset 0 with the full length.
            if (data[0] == 0 && data[1] == 0 && data[2] == 1
                    && (data[3] & 255) == 0xB0) { // Visual object sequence
                // start code -> jump over
                if (debug)
                    System.out
                            .println("xmtedit.model.mediainfo.Mpeg4VideoFile.decodeFirstFrame() - Jumping over the inlined VisualObjectSequence; auOffset="
                                    + offset);
                if (isH263) {
                    // In the H.263 case the skip equals the specific config length. For example, a
                    // 30-byte config starts decoding at byte 30.
                    offset = specificConfig.length;
                } else {
                    offset += 4;
                    // The scan starts 4 bytes past the sequence code and stops at the next 00 00
                    // 01 B6 pattern. It also stops once offset + 4 reaches length, so an absent
                    // pattern leaves offset near the end instead of reading past it.
                    while (offset + 4 < length
                            && (data[offset] != 0 || data[offset + 1] != 0
                                    || data[offset + 2] != 1 || (data[offset + 3] & 255) != 0xB6)) {
                        offset++;
                    }
                }
                // The length is cut by the skipped bytes. For example, a 100-byte unit with the
                // pattern at byte 20 gives offset 20 and length 80.
                length -= offset;
                if (debug)
                    System.out
                            .println("xmtedit.model.mediainfo.Mpeg4VideoFile.decodeFirstFrame() - auOffset = "
                                    + offset + "auLength = " + length);
            }
            int i = d.getBytesDecoded();
            if (debug)
                System.out.println("Bytes decoded :" + i + " " + isH263);

            int r = d.decode(data, offset, length);
            // A non-zero decoder return code is only logged; the frame is still read back and
            // turned into an image.
            if (r != 0) {
                if (debug)
                    System.out
                            .println("Mpeg4VideoFile.decodeFirstFrame() - MPEG4StreamDecoder : the return code of the video decoder is "
                                    + r);
            }
            Dimension displayDimension = d.getDisplaySize();
            Dimension cropDimension = d.getCropSize();
            // A crop size with a non-positive width or height is replaced by the display size.
            if (cropDimension.width <= 0 || cropDimension.height <= 0) {
                cropDimension = displayDimension;
            }
            // The buffer is sized from the display size. The image below reads only the first crop
            // width times crop height entries, using the crop width as the scan line.
            int dimension = (displayDimension.width * displayDimension.height);
            int[] rgbBuffer = new int[dimension];
            // When the decoder cannot fill the RGB buffer itself, its YUV planes are converted
            // instead. The primary planes are tried first and then the alternate ones. If both are
            // null the buffer stays all zero.
            if (!d.getRgbFrame(rgbBuffer)) {
                DecodedPicture pvi = d.getPicture();
                if (pvi.getY() != null) {
                    // yuvToRgbConverter may be null if its class failed to load. The resulting
                    // exception is caught below and leaves both result slots null.
                    yuvToRgbConverter.convert(
                            displayDimension.width, displayDimension.height,
                            cropDimension.width, cropDimension.height, pvi
                                    .getY(), pvi.getU(), pvi.getV(),
                            rgbBuffer);
                } else if (pvi.getAltY() != null) {
                    yuvToRgbConverter.convert(
                            displayDimension.width, displayDimension.height,
                            cropDimension.width, cropDimension.height, pvi
                                    .getAltY(), pvi.getAltU(), pvi.getAltV(),
                            rgbBuffer);
                }
            }
            MemoryImageSource mis = new MemoryImageSource(cropDimension.width,
                    cropDimension.height, rgbBuffer, 0, cropDimension.width);
            Image image = Toolkit.getDefaultToolkit().createImage(mis);
            // Both slots are filled only here, on full success.
            ret[1] = new ImageIcon(image);
            ret[0] = cropDimension;
            return ret;
        } catch (Throwable t) {
            if (debug)
                System.out
                        .println("Mpeg4VideoFile.decodeFirstFrame() - throwable="
                                + t);
            if (debug)
                t.printStackTrace();
        }
        return ret;
    }

}
