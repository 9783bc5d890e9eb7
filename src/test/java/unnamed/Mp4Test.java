/*
 * Runs the batch converter's MP4-to-hinted-MP4 conversion through BatchRun's run and reopens the
 * input and the output with BaseMp4File. hint() converts one input in one mode and applies the
 * checks every mode must pass: media tracks copied sample by sample, one hint track per media
 * track, an SDP for each hint track, and packets within the size option. The tests then read
 * mode-specific parts: the movie-level SDP, the IOD and its inline object descriptor update, the
 * payload formats in the track SDPs, and the RTP sequence numbers. child, movieSdp and trackSdp
 * walk the box tree, and maxPacket and countPackets read the hint samples byte by byte.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * MP4 to hinted MP4 (m2h) from the batch converter, in its four hint modes, on small MP4 files
 * made with ffmpeg: MPEG-4 video, AAC audio, both (with an IOD), H.264 and JPEG.
 */
public class Mp4Test extends BatchRun {

    /** Hints one input in a mode and checks what every mode writes; returns the output. */
    private BaseMp4File hint(String input, String mode, int packetSize) throws Exception {
        // The output goes in the test folder, named from the input and mode: mp4/av.mp4 in isma
        // mode gives av-isma.mp4, which the ES_ID test below rereads.
        String out = new File(dir, new File(input).getName().replace(".mp4", "-" + mode + ".mp4")).getPath();
        // The conversion must return 0; the captured converter output becomes the failure message.
        assertEquals(0, run(input, "-h", out, "-" + mode, "-B", String.valueOf(packetSize)), output);
        BaseMp4File in = new BaseMp4File(input);
        BaseMp4File hinted = new BaseMp4File(out);
        assertEquals(in.countMediaTracks(), hinted.countHintTracks());
        // Tracks are looked up by the same id in both files, so the hinted file must keep the
        // input's track ids.
        for (int t = in.nextTrackId(0); t != 0; t = in.nextTrackId(t)) {
            // the original track, read back sample by sample
            assertEquals(in.getSampleType(t), hinted.getSampleType(t));
            assertEquals(in.getSampleCount(t), hinted.getSampleCount(t));
            ChunkReader a = in.openFragment(t);
            ChunkReader b = hinted.openFragment(t);
            NalSample x;
            while ((x = a.nextSample()) != null) {
                NalSample y = b.nextSample();
                // Start times must agree within 1e-9, and the sample bytes must be identical.
                assertEquals(x.getStartTime(), y.getStartTime(), 1e-9);
                assertTrue(java.util.Arrays.equals(x.getData(), y.getData()));
            }
        }
        for (int t = hinted.nextTrackId(0); t != 0; t = hinted.nextTrackId(t)) {
            if (hinted.isHintTrack(t)) {
                // Reference 0 of a hint track is taken as the track id of the media it describes.
                // There must be as many hint samples as media samples, one hint sample per media
                // sample, as PacketBuffer.tryAdd allows.
                int media = hinted.getTrackReference(t, 0, 0);
                assertEquals("hint", hinted.getTrackReferenceType(t, 0));
                assertEquals(hinted.getSampleCount(media), hinted.getSampleCount(t));
                // The track's SDP is read from its udta, hnti and "sdp " boxes; it must name the
                // track in its control attribute.
                String sdp = ((SdpBox2) child(child(child(hinted.getTrackEntry(t), "udta"), "hnti"), "sdp ")).toSdpString();
                assertTrue(sdp.startsWith("m=") && sdp.contains("a=control:trackID=" + t), sdp);
                assertTrue(maxPacket(hinted, t) <= packetSize);
            }
        }
        return hinted;
    }

    private static Box child(Box parent, String type) {
        ContainerBox c = (ContainerBox) parent;
        for (int i = 0; i < c.getChildCount(); i++) {
            if (c.getChild(i).getType().equals(type)) {
                return c.getChild(i);
            }
        }
        return null;
    }

    private static String movieSdp(BaseMp4File mp4) {
        // Searches for hnti only in the movie box's first child. No children or no hnti gives
        // null, which is what noIod mode must produce.
        Box hnti = mp4.getMovieBox().getChildCount() == 0 ? null : child(mp4.getMovieBox().getChild(0), "hnti");
        return hnti == null ? null : ((SdpText) child(hnti, "rtp ")).getText();
    }

    private static String trackSdp(BaseMp4File mp4, String encoding) throws Exception {
        for (int t = mp4.nextTrackId(0); t != 0; t = mp4.nextTrackId(t)) {
            if (mp4.isHintTrack(t)) {
                String sdp = ((SdpBox2) child(child(child(mp4.getTrackEntry(t), "udta"), "hnti"), "sdp ")).toSdpString();
                // An SDP rtpmap line carries the encoding name followed by "/" and the clock rate,
                // so " H264/" picks the H.264 track.
                if (sdp.contains(" " + encoding + "/")) {
                    return sdp;
                }
            }
        }
        return null;
    }

    /** The largest RTP packet (12-byte header plus payload) the hint track's samples describe. */
    static int maxPacket(BaseMp4File mp4, int track) throws Exception {
        // Each hint sample starts with a 16-bit packet count and 2 reserved bytes. Each packet
        // then has 10 bytes of relative time, header bits, sequence number and flags, followed by
        // a 16-bit entry count, as PacketBuffer.writeHintSample writes them.
        int max = 0;
        for (int n = 0; n < mp4.getSampleCount(track); n++) {
            BitStream s = new BitStream(mp4.readSampleFromFile(track, n));
            int packets = s.readBits(16);
            s.skipBytes(2);
            for (int p = 0; p < packets; p++) {
                s.skipBytes(10);
                int entries = s.readBits(16);
                int size = 12;
                // Each entry is 16 bytes: type, one byte, a 16-bit field, then 12 more. Immediate
                // data (type 1) adds its byte count, and sample data (type 2) adds its length. For
                // example, 14 immediate bytes and 94 sample bytes make 12 + 14 + 94 = 120.
                for (int e = 0; e < entries; e++) {
                    int type = s.readBits(8);
                    int first = s.readBits(8);
                    int length = s.readBits(16);
                    size += type == 1 ? first : type == 2 ? length : 0;
                    s.skipBytes(12);
                }
                max = Math.max(max, size);
            }
        }
        return max;
    }

    @Test
    public void iodSdpModePutsTheInputIodIntoTheSdp() throws Exception {
        BaseMp4File out = hint(resource("mp4/av.mp4"), "iodSdp", 1024);
        assertTrue(movieSdp(out).contains("a=mpeg4-iod: \"data:application/mpeg4-iod;base64,"), movieSdp(out));
        assertNotNull(out.getMetaData());
        assertTrue(trackSdp(out, "MP4V-ES").contains("config=000001b0"));
        assertTrue(trackSdp(out, "mpeg4-generic").contains("mode=AAC-hbr"));
    }

    @Test
    public void noIodModeWritesOnlyTheTrackSdp() throws Exception {
        assertNull(movieSdp(hint(resource("mp4/video.mp4"), "noIod", 1024)));
        assertNull(movieSdp(hint(resource("mp4/audio.mp4"), "noIod", 1024)));
    }

    @Test
    public void ismaModeAddsTheObjectDescriptorAndSceneTracksAndTheIod() throws Exception {
        BaseMp4File out = hint(resource("mp4/av.mp4"), "isma", 1024);
        String sdp = movieSdp(out);
        assertTrue(sdp.contains("a=isma-compliance:1") && sdp.contains("a=mpeg4-iod: \"data:"), sdp);
        OidElement iod = out.readObjectDescriptor();
        assertEquals(2, iod.getCount());
        int types = 0;
        for (int i = 0; i < iod.getCount(); i++) {
            // Each element sets the bit of its stream type. Types 1 and 3 give 2 | 8 = 10, and a
            // repeated type could not raise the mask.
            types |= 1 << iod.getElement(i).getStreamType();
        }
        // the object descriptor (1) and scene description (3) streams, each in its own track
        assertEquals(1 << 1 | 1 << 3, types);
        // Two media tracks, their two hint tracks, and the added object descriptor and scene
        // tracks make six.
        assertEquals(6, out.countAllTracks());
    }

    @Test
    public void theIodInTheIsmaSdpNamesTheMediaStreamsOfTheSdpAndTheFileEachOnce() throws Exception {
        for (String input : new String[] {"mp4/av.mp4", "mp4/audio.mp4"}) {
            BaseMp4File out = hint(resource(input), "isma", 1024);
            Matcher m = Pattern.compile("mpeg4-iod;base64,([^\"]+)").matcher(movieSdp(out));
            assertTrue(m.find(), movieSdp(out));
            byte[] iodBytes = Base64.getDecoder().decode(m.group(1));
            OidElement iod = new OidElement(iodBytes);
            Set<Integer> ids = new TreeSet<>();
            for (int i = 0; i < iod.getCount(); i++) {
                // Set.add returns false on a repeat, so every ES_ID in the IOD must be unique.
                assertTrue(ids.add(iod.getElement(i).getId()), input);
            }
            // the object descriptor stream's access unit, inline in the IOD, names the media streams
            m = Pattern.compile("mpeg4-od-au;base64,([A-Za-z0-9+/=]+)").matcher(new String(iodBytes, "ISO-8859-1"));
            assertTrue(m.find(), input);
            BitStream od = new BitStream(Base64.getDecoder().decode(m.group(1)));
            // The update starts with a one-byte tag that must be 1; ItemArray then reads the
            // descriptors after it.
            assertEquals(1, od.readBits(8));
            ItemArray update = new ItemArray(od);
            Set<Integer> media = new TreeSet<>();
            for (int i = 0; i < update.getCount(); i++) {
                BitStringElement es = update.getEntry(i).getStream(0);
                // These go into the same set as the IOD's ids, so a media ES_ID may not repeat an
                // id already named in the IOD.
                assertTrue(ids.add(es.getId()), input + ": ES_ID " + es.getId() + " used twice");
                assertEquals(es.getStreamType(), out.getStreamKind(es.getId()), input);
                media.add(es.getId());
            }
            Set<Integer> esids = new TreeSet<>();
            for (int t = out.nextTrackId(0); t != 0; t = out.nextTrackId(t)) {
                if (out.isHintTrack(t)) {
                    String sdp = ((SdpBox2) child(child(child(out.getTrackEntry(t), "udta"), "hnti"), "sdp ")).toSdpString();
                    assertTrue(sdp.contains("a=mpeg4-esid:" + out.getTrackReference(t, 0, 0)), sdp);
                    esids.add(out.getTrackReference(t, 0, 0));
                }
            }
            // The ES_IDs in the update must be exactly the media tracks the hint tracks point to,
            // with none missing and none extra.
            assertEquals(esids, media, input);
        }
    }

    @Test
    public void theIodOfAnInputWhoseEsdsStoreEsId0NamesItsTracks() throws Exception {
        // an ISMA output's IOD names its object descriptor and scene tracks; store their ES_ID as 0
        hint(resource("mp4/av.mp4"), "isma", 1024);
        File in = new File(dir, "av-isma.mp4");
        byte[] data = Files.readAllBytes(in.toPath());
        // Finds each "esds" type in the file. After the 4-byte type, 4 bytes of version and flags
        // and the descriptor tag, the size starts at i + 9. Size bytes with the high bit set
        // continue the size, so j stops on its last byte, and the two bytes after it, the ES_ID,
        // are set to zero.
        for (int i = 0; (i = new String(data, "ISO-8859-1").indexOf("esds", i + 1)) >= 0; ) {
            int j = i + 9;
            while ((data[j] & 0x80) != 0) {
                j++;
            }
            data[j + 1] = data[j + 2] = 0;
        }
        Files.write(in.toPath(), data);
        String out = new File(dir, "es0.mp4").getPath();
        assertEquals(0, run(in.getPath(), "-h", out, "-iodSdp"), output);
        BaseMp4File hinted = new BaseMp4File(out);
        OidElement iod = hinted.readObjectDescriptor();
        for (int i = 0; i < iod.getCount(); i++) {
            assertEquals(iod.getElement(i).getStreamType(), hinted.getStreamKind(iod.getElement(i).getId()));
        }
    }

    @Test
    public void singleTimestampModeSendsAacAsLatmAndH264WithItsParameterSets() throws Exception {
        // cpresent=0 means LATM without the stream config in the packets, so the config must
        // appear in the SDP instead.
        assertTrue(trackSdp(hint(resource("mp4/audio.mp4"), "singleTimestamp", 1024), "MP4A-LATM").contains("cpresent=0;config="));
        String sdp = trackSdp(hint(resource("mp4/h264.mp4"), "singleTimestamp", 1024), "H264");
        // packetization-mode=1 is the H.264 RTP mode that allows FU-A fragments; the parameter
        // sets must appear in the SDP.
        assertTrue(sdp.contains("packetization-mode=1") && sdp.contains("sprop-parameter-sets="), sdp);
    }

    @Test
    public void h264HighProfileIsReadPastTheExtraBytesOfItsConfig() throws Exception {
        // ffmpeg's default H.264 profile (High, B-frames): its avcC ends with chroma format, bit depths
        // and SPS extensions
        assertTrue(trackSdp(hint(resource("mp4/h264high.mp4"), "noIod", 1024), "H264").contains("sprop-parameter-sets="));
    }

    @Test
    public void packetsStayWithinThePacketSizeOption() throws Exception {
        // frames larger than the packets: MPEG-4 video is split, H.264 NAL units go in FU-A
        // fragments, JPEG scans in fragments after the quantization tables
        BaseMp4File video = hint(resource("mp4/video.mp4"), "noIod", 120);
        BaseMp4File avc = hint(resource("mp4/h264.mp4"), "noIod", 120);
        BaseMp4File jpeg = hint(resource("mp4/jpeg.mp4"), "noIod", 300);
        // More packets than hint samples in track 2 means at least one sample was cut into several
        // packets.
        assertTrue(video.getSampleCount(2) < countPackets(video, 2));
        assertTrue(avc.getSampleCount(2) < countPackets(avc, 2));
        assertTrue(jpeg.getSampleCount(2) < countPackets(jpeg, 2));
        // 26 is the static RTP/AVP payload type for JPEG, so no dynamic number is used.
        assertTrue(trackSdp(jpeg, "JPEG").startsWith("m=image 0 RTP/AVP 26"));
        // each packet, also of a split frame, takes the next RTP sequence number
        int expected = 1;
        for (int n = 0; n < avc.getSampleCount(2); n++) {
            BitStream hint = new BitStream(avc.readSampleFromFile(2, n));
            // The 32-bit read holds the packet count in its top 16 bits. Then 48 bits skip the
            // relative time and header bits, the sequence number is read, the flags are skipped,
            // and each 16-byte entry is skipped.
            for (int packets = hint.readBits(32) >> 16; packets > 0; packets--) {
                hint.readBits(48);
                // Numbers start at 1 and continue across hint samples, so every sample's first
                // sequence must follow the last packet of the previous one.
                assertEquals(expected++, hint.readBits(16));
                hint.readBits(16);
                hint.skipBytes(16 * hint.readBits(16));
            }
        }
    }

    private static int countPackets(BaseMp4File mp4, int track) throws Exception {
        int count = 0;
        for (int n = 0; n < mp4.getSampleCount(track); n++) {
            count += new BitStream(mp4.readSampleFromFile(track, n)).readBits(16);
        }
        return count;
    }

    @Test
    public void anInputThatIsNotAnMp4FileIsReported() throws Exception {
        File in = new File(dir, "notes.mp4");
        Files.write(in.toPath(), "plain text, not a movie".getBytes());
        File out = new File(dir, "out.mp4");
        // A file that is not MP4 makes the run return 2, report "Not an MPEG-4 file" and write no
        // output.
        assertEquals(2, run(in.getPath(), "-h", out.getPath()));
        assertTrue(output.contains("Not an MPEG-4 file"), output);
        assertFalse(out.exists());
    }
}
