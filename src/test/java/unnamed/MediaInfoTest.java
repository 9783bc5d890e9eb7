/*
 * Checks what DecoderConfig reports for small media files. Each case builds a DecoderConfig from a
 * path, optionally with a #track suffix, then compares category, type, format code, pixel size and
 * duration. Sizes are checked against images and video, and durations against frame counts.
 * Unknown, mislabelled or missing inputs must give all-zero defaults. The last case runs the batch
 * converter on an XMT-O scene and checks that the picture size and video duration are taken from
 * the files.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Media information (DecoderConfig) for the media made with ffmpeg under media/.
 */
public class MediaInfoTest extends BatchRun {

    /**
     * Resolves the name on the classpath and turns the URL into a path through a URI, so escaped
     * characters are decoded. A missing resource makes getResource return null, and the call then
     * fails.
     */
    static String media(String name) throws Exception {
        return new File(MediaInfoTest.class.getResource("/media/" + name).toURI()).getPath();
    }

    /**
     * Compares the four properties in this fixed order and stops at the first mismatch. Width and
     * height go through Dimension, so both are checked in one assertion.
     */
    private static void assertInfo(DecoderConfig info, int category, int type, int format, int width, int height) {
        assertEquals(category, info.getMediaCategory());
        assertEquals(type, info.getMediaType());
        assertEquals(format, info.getFormatCode());
        assertEquals(new Dimension(width, height), info.getDimension());
    }

    @Test
    public void imagesHaveTheirSizeAndNoDuration() throws Exception {
        DecoderConfig jpeg = new DecoderConfig(media("image.jpg"));
        assertInfo(jpeg, 3, 4, 0x6C, 64, 48);
        assertEquals(0, jpeg.getDuration());
        assertInfo(new DecoderConfig(media("image.png")), 3, 4, 0x6D, 32, 24);
    }

    @Test
    public void videoStreamsHaveSizeAndDuration() throws Exception {
        DecoderConfig video = new DecoderConfig(media("video.m4v"));
        assertInfo(video, 1, 4, 0x20, 64, 48);
        // 20 frames at 10 per second
        assertEquals(2000, video.getDuration());
        // H.263: 10 frames, times in the 29.97 Hz temporal reference
        DecoderConfig h263 = new DecoderConfig(media("video.263"));
        assertInfo(h263, 1, 4, 0xC2, 128, 96);
        // Checked within 50 ms instead of exactly, since times on a 29.97 Hz clock do not fall on
        // whole milliseconds.
        assertTrue(Math.abs(h263.getDuration() - 1000) < 50, "H.263 duration " + h263.getDuration());
    }

    @Test
    public void mp4TracksAreChosenByTheirSpecifier() throws Exception {
        // The #video suffix picks one track of the file and must give the same values as the
        // standalone video.m4v.
        DecoderConfig video = new DecoderConfig(media("movie.mp4") + "#video");
        assertInfo(video, 1, 4, 0x20, 64, 48);
        assertEquals(2000, video.getDuration());
        DecoderConfig audio = new DecoderConfig(media("movie.mp4") + "#audio");
        assertInfo(audio, 2, 5, 0x40, 0, 0);
        assertTrue(Math.abs(audio.getDuration() - 2000) < 100, "audio duration " + audio.getDuration());
        // H.264: no decoder config holds the size, the avc1 sample entry does
        DecoderConfig avc = new DecoderConfig(new File(MediaInfoTest.class.getResource("/mp4/h264.mp4").toURI()).getPath());
        assertInfo(avc, 1, 4, 127, 64, 48);
        assertEquals(1000, avc.getDuration());
        // no such track: the defaults
        assertInfo(new DecoderConfig(media("movie.mp4") + "#text"), 0, 0, 0, 0, 0);
    }

    @Test
    public void audioFilesHaveDurationAndFormat() throws Exception {
        DecoderConfig aac = new DecoderConfig(media("audio.aac"));
        // Duration is derived from the frame count: 33 × 1024 = 33792 samples, and 33792 / 16000
        // Hz = 2.112 s, which is 2112 ms.
        assertInfo(aac, 2, 5, 0x40, 0, 0);
        // 33 frames of 1024 samples at 16 kHz
        assertEquals(2112, aac.getDuration());
        DecoderConfig mp3 = new DecoderConfig(media("audio.mp3"));
        // MPEG-2 audio (16 kHz): 58 frames of 576 samples
        assertInfo(mp3, 2, 5, 0x69, 0, 0);
        // 58 × 576 = 33408 samples, and 33408 / 16000 Hz = 2.088 s, which is 2088 ms.
        assertEquals(2088, mp3.getDuration());
        DecoderConfig g723 = new DecoderConfig(media("audio.723"));
        // 34 frames of 30 ms
        assertInfo(g723, 2, 5, 0xC1, 0, 0);
        // 34 frames × 30 ms = 1020 ms.
        assertEquals(1020, g723.getDuration());
    }

    /**
     * Copies a media file to a temporary file with a different suffix, so the parser chosen by
     * extension changes while the bytes stay the same. deleteOnExit removes the copy when the JVM
     * ends, not at the end of the test.
     */
    private static String copyAs(String name, String suffix) throws Exception {
        File copy = File.createTempFile("media", suffix);
        copy.deleteOnExit();
        java.nio.file.Files.copy(new File(media(name)).toPath(), copy.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return copy.getPath();
    }

    @Test
    public void otherNamesGoThroughTheFallbackParsers() throws Exception {
        // .jpeg is not in the extension list: the image fallback reads it
        assertInfo(new DecoderConfig(copyAs("image.jpg", ".jpeg")), 3, 4, 0x6C, 64, 48);
        // a PNG named as MPEG-4 video: no parser accepts it, so the defaults
        DecoderConfig wrong = new DecoderConfig(copyAs("image.png", ".m4v"));
        assertInfo(wrong, 0, 0, 0, 0, 0);
        assertEquals(0, wrong.getDuration());
        // A path that does not exist yields the all-zero defaults instead of an exception.
        assertInfo(new DecoderConfig(new File(media("image.jpg")).getParent() + "/absent.jpg"), 0, 0, 0, 0, 0);
    }

    @Test
    public void xmtoMediaWithoutSizeOrDurationTakeThoseOfTheFiles() throws Exception {
        // The media are copied beside in.xmt under their own names, so the relative src values in
        // the scene name these copies.
        for (String name : new String[] { "image.jpg", "video.m4v" }) {
            copy("media/" + name, name);
        }
        String in = file("in.xmt", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 xmt-o.xsd\"><head><layout metrics=\"pixel\""
            + " type=\"xmt/xmt-basic-layout\"><topLayout width=\"320\" height=\"240\"/></layout>"
            + "<transition id=\"wipe\" type=\"barWipe\" dur=\"1s\"/></head>\n<body><par>"
            + "<img id=\"pic\" src=\"image.jpg\" transIn=\"wipe\"/><video id=\"vid\" src=\"video.m4v\"/>"
            + "</par></body></XMT-O>\n");
        File out = new File(dir, "out.xmta");
        // run returns the converter's exit code. 0 is expected here, while SceneTest expects 2 for
        // an unreadable input.
        assertEquals(0, run(in, "-a", out.getPath()));
        Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
        // the wipe spans the 64 x 48 picture
        Element wipe = (Element) doc.getElementsByTagName("PositionInterpolator2D").item(0);
        assertEquals("0.0 50.0 132.0 50.0", wipe.getAttribute("keyValue"));
        // the video lasts its 2 s: it is removed then
        NodeList deletes = doc.getElementsByTagName("Delete");
        boolean removed = false;
        for (int i = 0; i < deletes.getLength(); i++) {
            Element delete = (Element) deletes.item(i);
            // A Delete counts only if its node id ends in _vid and its parent has begin 2.0, the
            // 2000 ms duration in seconds; |= keeps removed true once any match is found.
            removed |= delete.getAttribute("atNode").endsWith("_vid")
                && ((Element) delete.getParentNode()).getAttribute("begin").equals("2.0");
        }
        assertTrue(removed);
    }
}
