/*
 * Runs the batch converter to turn MP4 files into M4Mux streams and XMT documents into MP4 files,
 * then checks each result by reading it back, with the text each run printed kept in output. The
 * M4Mux test reads the packets back and rebuilds the access units of each channel. It compares
 * them with the samples that BaseMp4File and ChunkReader give for each non-hint track. Other tests
 * compare the printed initial delay across rate and buffer options. The rest check the tracks,
 * samples and object descriptors of MP4 files made from generated XMT-A or written XMT-O.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * MP4 to M4Mux (m2t) and XMT-A to MP4 (a2m), run from the batch converter's start.
 */
public class MuxTest extends BatchRun {

    /** The initial delay the run printed. */
    private double delay() {
        // The character class takes digits, dots, E and minus, so a value printed in scientific
        // notation such as 1.5E-4 is matched whole; only the first match is used.
        Matcher m = Pattern.compile("with an initial delay of ([0-9.E-]+)s").matcher(output);
        // Failing with the output as message means every caller of delay also asserts that the run
        // reported a delay at all.
        assertTrue(m.find(), output);
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void m4muxPacketsCarryEveryAccessUnitInDecodingOrder() throws Exception {
        // one and two media tracks, and the ISMA form of the two made by m2h: with OD and scene
        // tracks, whose hint tracks stay out
        String isma = new File(dir, "isma.mp4").getPath();
        // The ISMA form is made first with -h and -isma, so it can be muxed as the third input of
        // the loop.
        assertEquals(0, run(resource("mp4/av.mp4"), "-h", isma, "-isma"), output);
        for (String in : new String[] {resource("mp4/video.mp4"), resource("mp4/av.mp4"), isma}) {
            String name = new File(in).getName();
            File out = new File(dir, name + ".m4x");
            assertEquals(0, run(in, "-t", out.getPath(), "-y", "100k"), output);
            // Called only for its assertion that the run printed a delay.
            delay();

            // the access units of each track, as the reader gives them
            BaseMp4File mp4 = new BaseMp4File(in);
            List<List<NalSample>> expected = new ArrayList<>();
            List<Integer> timescales = new ArrayList<>();
            // nextTrackId(0) gives the first track id and 0 ends the walk. Hint tracks are
            // skipped, so the list index of a track's samples is the channel number that the
            // packets carry.
            for (int t = mp4.nextTrackId(0); t != 0; t = mp4.nextTrackId(t)) {
                if (mp4.isHintTrack(t)) {
                    continue;
                }
                ChunkReader r = mp4.openFragment(t);
                List<NalSample> samples = new ArrayList<>();
                NalSample s;
                while ((s = r.nextSample()) != null) {
                    samples.add(s);
                }
                expected.add(samples);
                // Each channel's media timescale is kept to turn its composition time stamps into
                // seconds.
                timescales.add(mp4.getMediaTimescale(t));
            }
            mp4.close();

            // read the M4Mux packets back: index, length, SL packet (start, end, random access,
            // decoding and composition time stamp flags, 32-bit composition time stamp)
            byte[] mux = Files.readAllBytes(out.toPath());
            int[] found = new int[expected.size()];
            ByteArrayOutputStream unit = null;
            double unitTime = 0;
            double lastTime = -1;
            int pos = 0;
            // Each packet is one index byte, one length byte and length bytes of SL packet, so pos
            // moves on by 2 + length. A packet therefore never carries more than 255 SL bytes, and
            // larger units span several packets.
            while (pos < mux.length) {
                int channel = mux[pos] & 0xFF;
                int length = mux[pos + 1] & 0xFF;
                BitStream sl = new BitStream(mux, pos + 2, length);
                boolean start = sl.readBit();
                boolean end = sl.readBit();
                // Only a packet that starts an access unit carries the random access flag and time
                // stamps; a continuation packet has just the start and end bits before its
                // payload.
                if (start) {
                    NalSample s = expected.get(channel).get(found[channel]);
                    assertEquals(s.isKeyFrame(), sl.readBit());
                    // The two time stamp flags must read binary 01: no decoding time stamp, one
                    // composition time stamp.
                    assertEquals(1, sl.readBits(2));
                    // Masking with 0xFFFFFFFFL reads the stamp unsigned, so one above 2^31 - 1
                    // does not turn negative. For example, 90000 ticks at a timescale of 90000
                    // give 1.0 s.
                    unitTime = (sl.readInt() & 0xFFFFFFFFL) / (double) timescales.get(channel);
                    assertEquals(s.getStartTime(), unitTime, 1e-3);
                    // lastTime is shared across channels, so the stamps of interleaved tracks must
                    // never decrease over the whole stream.
                    assertTrue(unitTime >= lastTime, "decoding order");
                    lastTime = unitTime;
                    unit = new ByteArrayOutputStream();
                }
                // After byte alignment getPosition is the header length in bytes, and the rest of
                // the packet is payload appended to the current unit.
                sl.align();
                unit.write(mux, pos + 2 + sl.getPosition(), length - sl.getPosition());
                if (end) {
                    // On the end flag the rebuilt unit must equal the sample bytes exactly before
                    // the channel's count moves on.
                    assertArrayEquals(expected.get(channel).get(found[channel]).getData(), unit.toByteArray());
                    found[channel]++;
                }
                pos += 2 + length;
            }
            // Every sample of every track must have been found once; an access unit that never
            // ended shows up here as a short count.
            for (int c = 0; c < found.length; c++) {
                assertEquals(expected.get(c).size(), found[c], name + " channel " + c);
            }
        }
    }

    @Test
    public void higherRateGivesLowerInitialDelay() {
        String in = resource("mp4/av.mp4");
        // Only the rate differs between the two runs, 20k and 200k, so the delay must fall as the
        // rate rises.
        assertEquals(0, run(in, "-t", new File(dir, "slow.m4x").getPath(), "-y", "20k"), output);
        double slow = delay();
        assertEquals(0, run(in, "-t", new File(dir, "fast.m4x").getPath(), "-y", "200k"), output);
        assertTrue(delay() < slow, output);
    }

    @Test
    public void rateOrBufferTooSmallForTheStreamsIsAFailure() {
        String in = resource("mp4/av.mp4");
        String out = new File(dir, "out.m4x").getPath();
        // the default buffer holds 5 seconds: at 1 kbit/s the streams need far more
        assertNotEquals(0, run(in, "-t", out, "-y", "1k"));
        assertTrue(output.contains("Error can not export to MPEG-4 Multiplex file"), output);
        // with no buffer limit any rate carries them, after a long delay
        assertEquals(0, run(in, "-t", out, "-y", "1k", "-z", "maxBuffer"), output);
        // With no buffer limit the 1k run succeeds, but the printed delay must exceed 20 seconds.
        assertTrue(delay() > 20, output);
        // a buffer smaller than an access unit fails at any rate
        assertNotEquals(0, run(in, "-t", out, "-z", "size", "100"));
        assertTrue(output.contains("Error can not export to MPEG-4 Multiplex file"), output);
        // both limits must hold with min, either with max
        assertNotEquals(0, run(in, "-t", out, "-y", "20k", "-z", "min", "5", "100"));
        assertEquals(0, run(in, "-t", out, "-y", "20k", "-z", "max", "5", "100"), output);
    }

    /** An XMT-A document whose object descriptors name the given media files. */
    private String xmta(String... urls) throws Exception {
        // Each URL gets ids od<n> and es<n> numbered from 1 in argument order, so the order of the
        // arguments is the order of the object descriptors.
        StringBuilder ods = new StringBuilder();
        for (int i = 0; i < urls.length; i++) {
            ods.append("<ObjectDescriptor objectDescriptorID=\"od").append(i + 1).append("\"><Descr><esDescr>")
                .append("<ES_Descriptor ES_ID=\"es").append(i + 1).append("\"><StreamSource url=\"").append(urls[i])
                .append("\"/></ES_Descriptor></esDescr></Descr></ObjectDescriptor>\n");
        }
        // The IOD has id 1 and visual profile indication 1, which the a2m test reads back. The
        // document's path is returned for run.
        return file("scene.xmt", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<XMT-A xmlns=\"urn:mpeg:mpeg4:xmta:schema:2002\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmta:schema:2002 xmt-a.xsd\">\n"
            + "<Header><InitialObjectDescriptor objectDescriptorID=\"IOD1\" binaryID=\"1\">"
            + "<Profiles ODProfileLevelIndication=\"Unspecified\" sceneProfileLevelIndication=\"Unspecified\""
            + " audioProfileLevelIndication=\"Unspecified\" visualProfileLevelIndication=\"1\""
            + " graphicsProfileLevelIndication=\"Unspecified\"/></InitialObjectDescriptor></Header>\n"
            + "<Body><par begin=\"0\"><ObjectDescriptorUpdate><OD>\n" + ods
            + "</OD></ObjectDescriptorUpdate></par></Body>\n</XMT-A>\n");
    }

    @Test
    public void xmtaBecomesAnMp4WithATrackPerMediaFile() throws Exception {
        copy("media/image.png", "media/image.png");
        copy("mp4/video.mp4", "media/video.mp4");
        String out = new File(dir, "out.mp4").getPath();
        // The media URLs are relative to the document, which is why the files are copied under
        // dir/media.
        assertEquals(0, run(xmta("media/image.png", "media/video.mp4"), "-m", out), output);

        BaseMp4File mp4 = new BaseMp4File(out);
        assertEquals(2, mp4.getTrackCount());
        // Tracks follow the order of the object descriptors: the image first, then the video.
        int image = mp4.nextTrackId(0);
        int video = mp4.nextTrackId(image);
        assertEquals(0x6D, mp4.getObjectTypeIndication(image));
        // The image becomes a single sample holding the PNG file's bytes unchanged.
        assertEquals(1, mp4.getSampleCount(image));
        assertArrayEquals(Files.readAllBytes(new File(dir, "media/image.png").toPath()), mp4.readSampleFromFile(image, 0));
        BaseMp4File source = new BaseMp4File(resource("mp4/video.mp4"));
        int sourceTrack = source.nextTrackId(0);
        assertEquals(source.getSampleCount(sourceTrack), mp4.getSampleCount(video));
        // Every video sample must be copied byte for byte from the source track.
        for (int n = 0; n < source.getSampleCount(sourceTrack); n++) {
            assertArrayEquals(source.readSampleFromFile(sourceTrack, n), mp4.readSampleFromFile(video, n));
        }
        source.close();
        OidElement iod = mp4.readObjectDescriptor();
        assertEquals(1, iod.getId());
        // Index 3 follows the Profiles attribute order, in which the visual indication is fourth
        // and set to 1. The count of 2 matches the two ES descriptors.
        assertEquals(1, iod.getProfiles()[3]);
        assertEquals(2, iod.getCount());
        mp4.close();
    }

    @Test
    public void missingMediaFileIsReportedAndTheOthersAreWritten() throws Exception {
        copy("media/image.png", "image.png");
        String out = new File(dir, "out.mp4").getPath();
        // The missing file makes the run fail, yet the output file is still written.
        assertNotEquals(0, run(xmta("missing.jpg", "image.png"), "-m", out));
        // The message names the missing file by its path resolved against dir, not as written in
        // the document.
        assertTrue(output.contains("The media file " + new File(dir, "missing.jpg").getPath() + " can not be added"), output);
        BaseMp4File mp4 = new BaseMp4File(out);
        // Only the image's track is written.
        assertEquals(1, mp4.getTrackCount());
        mp4.close();
    }

    @Test
    public void h263AndG723TracksComeBackThroughM2aAndA2m() throws Exception {
        copy("media/video.263", "video.263");
        copy("media/audio.723", "audio.723");
        String mp4 = new File(dir, "first.mp4").getPath();
        assertEquals(0, run(xmta("video.263", "audio.723"), "-m", mp4), output);
        // m2a extracts each stream to a file its format's parser reads, so a2m takes both again
        String xml = new File(dir, "back.xml").getPath();
        assertEquals(0, run(mp4, "-a", xml), output);
        // m2a names each extracted stream after the XML output, adding _1 or _2 and the stream's
        // format extension.
        assertTrue(new File(dir, "back_1.263").isFile() && new File(dir, "back_2.723").isFile());
        String again = new File(dir, "again.mp4").getPath();
        assertEquals(0, run(xml, "-m", again), output);
        BaseMp4File first = new BaseMp4File(mp4);
        BaseMp4File second = new BaseMp4File(again);
        assertEquals(2, second.getTrackCount());
        // Sample counts are compared by track id, which the round trip must keep.
        for (int t = first.nextTrackId(0); t != 0; t = first.nextTrackId(t)) {
            assertEquals(first.getSampleCount(t), second.getSampleCount(t));
        }
        first.close();
        second.close();
    }

    @Test
    public void anH264TrackOfAnA2mOutputIsReadBackThroughItsIod() throws Exception {
        copy("mp4/h264.mp4", "h264.mp4");
        String out = new File(dir, "out.mp4").getPath();
        assertEquals(0, run(xmta("h264.mp4"), "-m", out), output);
        // the avc1 entry gives the picture size of the stream's SPS, 64 x 48
        byte[] bytes = Files.readAllBytes(new File(out).toPath());
        // ISO-8859-1 maps each byte to one char, so the string index equals the byte offset. After
        // the avc1 type come 6 reserved bytes, a 2-byte data reference index and 16 reserved
        // bytes, and then the width and height.
        int at = new String(bytes, "ISO-8859-1").indexOf("avc1") + 28;
        // Each size is read as a 16-bit big-endian value; for example, bytes 0x00 0x40 give 64.
        assertEquals("64 x 48", ((bytes[at] & 255) << 8 | bytes[at + 1] & 255) + " x " + ((bytes[at + 2] & 255) << 8 | bytes[at + 3] & 255));
        // the IOD names the avc1 track, which holds no ES descriptor of its own
        String hinted = new File(dir, "hinted.mp4").getPath();
        assertEquals(0, run(out, "-h", hinted), output);
        BaseMp4File mp4 = new BaseMp4File(hinted);
        OidElement iod = mp4.readObjectDescriptor();
        assertEquals(1, iod.getCount());
        assertEquals(127, iod.getElement(0).getObjectTypeIndication());
        mp4.close();
    }

    @Test
    public void xmtoGoesThroughA2mToAHintedMp4AndTheTemporaryMp4IsDeleted() throws Exception {
        copy("o2a/movie.mp4", "movie.mp4");
        copy("o2a/pic.jpg", "pic.jpg");
        String in = file("in.xmt", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 xmt-o.xsd\"><head><layout metrics=\"pixel\" type=\"xmt/xmt-basic-layout\">"
            + "<topLayout width=\"320\" height=\"240\"/></layout></head>\n"
            + "<body><par><img id=\"pic\" src=\"pic.jpg\" dur=\"5s\"/><video id=\"mov\" src=\"movie.mp4\" dur=\"4s\"/></par></body>\n"
            + "</XMT-O>\n");
        File hinted = new File(dir, "hinted.mp4");
        // The XMT-O input with -h is converted through a2m into a temporary MP4, which is then
        // hinted into the output.
        assertEquals(0, run(in, "-h", hinted.getPath()), output);
        BaseMp4File mp4 = new BaseMp4File(hinted.getPath());
        int hints = 0;
        for (int t = mp4.nextTrackId(0); t != 0; t = mp4.nextTrackId(t)) {
            hints += mp4.isHintTrack(t) ? 1 : 0;
        }
        assertEquals(4, mp4.getTrackCount());
        assertEquals(2, hints);
        // the still image, one sample of no duration, is kept though no hint sample is made of it
        int image = mp4.nextTrackId(0);
        while (mp4.getObjectTypeIndication(image) != 0x6C) {
            image = mp4.nextTrackId(image);
        }
        assertEquals(1, mp4.getSampleCount(image));
        assertArrayEquals(Files.readAllBytes(new File(dir, "pic.jpg").toPath()), mp4.readSampleFromFile(image, 0));
        mp4.close();
        // The temporary MP4 is named after the output with a tmp suffix, and no file of that name
        // may be left in dir.
        assertEquals(0, dir.list((d, name) -> name.startsWith("hinted.mp4tmp")).length);
    }
}
