package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MP4 to M4Mux (m2t) and XMT-A to MP4 (a2m), run from the batch converter's start.
 */
public class MuxTest {

    @TempDir
    File dir;

    private String output;

    private int run(String... args) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            return new BatchRunner().execute(args, false);
        } finally {
            System.setOut(stdout);
            output = buffer.toString();
        }
    }

    private static String resource(String name) {
        return new File("src/test/resources/" + name).getPath();
    }

    /** The initial delay the run printed. */
    private double delay() {
        Matcher m = Pattern.compile("with an initial delay of ([0-9.E-]+)s").matcher(output);
        assertTrue(m.find(), output);
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void m4muxPacketsCarryEveryAccessUnitInDecodingOrder() throws Exception {
        for (String name : new String[] {"video.mp4", "av.mp4"}) {
            String in = resource("mp4/" + name);
            File out = new File(dir, name + ".m4x");
            assertEquals(0, run(in, "-t", out.getPath(), "-y", "100k"), output);
            delay();

            // the access units of each track, as the reader gives them
            BaseMp4File mp4 = new BaseMp4File(in);
            List<List<NalSample>> expected = new ArrayList<>();
            List<Integer> timescales = new ArrayList<>();
            for (int t = mp4.nextTrackId(0); t != 0; t = mp4.nextTrackId(t)) {
                ChunkReader r = mp4.openFragment(t);
                List<NalSample> samples = new ArrayList<>();
                NalSample s;
                while ((s = r.nextSample()) != null) {
                    samples.add(s);
                }
                expected.add(samples);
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
            while (pos < mux.length) {
                int channel = mux[pos] & 0xFF;
                int length = mux[pos + 1] & 0xFF;
                BitStream sl = new BitStream(mux, pos + 2, length);
                boolean start = sl.readBit();
                boolean end = sl.readBit();
                if (start) {
                    NalSample s = expected.get(channel).get(found[channel]);
                    assertEquals(s.isKeyFrame(), sl.readBit());
                    assertEquals(1, sl.readBits(2));
                    unitTime = (sl.readInt() & 0xFFFFFFFFL) / (double) timescales.get(channel);
                    assertEquals(s.getStartTime(), unitTime, 1e-3);
                    assertTrue(unitTime >= lastTime, "decoding order");
                    lastTime = unitTime;
                    unit = new ByteArrayOutputStream();
                }
                sl.align();
                unit.write(mux, pos + 2 + sl.getPosition(), length - sl.getPosition());
                if (end) {
                    assertArrayEquals(expected.get(channel).get(found[channel]).getData(), unit.toByteArray());
                    found[channel]++;
                }
                pos += 2 + length;
            }
            for (int c = 0; c < found.length; c++) {
                assertEquals(expected.get(c).size(), found[c], name + " channel " + c);
            }
        }
    }

    @Test
    public void higherRateGivesLowerInitialDelay() {
        String in = resource("mp4/av.mp4");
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
        assertTrue(delay() > 20, output);
        // a buffer smaller than an access unit fails at any rate
        assertNotEquals(0, run(in, "-t", out, "-z", "size", "100"));
        assertTrue(output.contains("Error can not export to MPEG-4 Multiplex file"), output);
        // both limits must hold with min, either with max
        assertNotEquals(0, run(in, "-t", out, "-y", "20k", "-z", "min", "5", "100"));
        assertEquals(0, run(in, "-t", out, "-y", "20k", "-z", "max", "5", "100"), output);
    }
}
