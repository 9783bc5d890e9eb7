/*
 * Walks one track of a BaseMp4File sample by sample, turning each sample into a NalSample. Its
 * start and end times are the running sums of the sample durations divided by the media timescale.
 * The constructor takes the sample count, the timescale and the duration table from the file and
 * registers itself with putReader; close removes it again. getTrack builds a BitStringElement
 * once, from the file's description atom or, failing that, from the first sample entry. getFmtp
 * derives H.264 SDP parameters from that same entry.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads the samples of one track of an MP4 file in decoding order, with their times in seconds,
 * and describes the track's stream (getTrack).
 */
public class ChunkReader implements SampleInfo {
    protected final BaseMp4File file;
    private final int trackId;
    private final int sampleCount;
    private final int timescale;
    private final SyncTable times;
    /**
     * next is the index of the sample nextSample will read. nextTime is that sample's start in
     * timescale units: the sum of all earlier durations.
     */
    private int next;
    private long nextTime;
    private BitStringElement track;

    public ChunkReader(BaseMp4File file, int trackId) throws BoxException {
        this.file = file;
        this.trackId = trackId;
        this.sampleCount = file.getSampleCount(trackId);
        this.timescale = file.getMediaTimescale(trackId);
        this.times = file.getTrackEntry(trackId).getMedia().getMediaInformation().getSampleTable().getSyncTable();
        file.putReader(this, trackId);
    }

    public int getTrackId() {
        return trackId;
    }

    /** The RTP clock rate for the track: its media timescale. */
    public int getPayloadType() {
        return timescale;
    }

    public double getTimeScale() {
        return timescale;
    }

    public int getChunkCount() {
        return sampleCount;
    }

    public int getChunkSize(int n) throws BoxException {
        return file.getSampleSize(trackId, n);
    }

    /** The track's stream descriptor; for tracks without one (AVC, H.263, ...) one is made. */
    public BitStringElement getTrack() throws IOException {
        if (track == null) {
            // The descriptor is looked up only on the first call and is cached in track
            // afterwards.
            track = file.loadDescriptionAtom(trackId);
            // With no description atom, an AVC entry supplies its first SPS and PPS as the decoder
            // content and keeps its NAL length size. Any other entry leaves the content null and
            // the length size 0.
            if (track == null) {
                SampleEntryLike entry = file.getSampleEntry(trackId, 0);
                Content content = null;
                int nalLengthSize = 0;
                if (entry instanceof AvcSampleEntry) {
                    AvcSampleEntry avc = (AvcSampleEntry) entry;
                    content = new NalUnitPair(new NalUnitA(avc.getSps(0), 0, avc.getSpsSize(0)),
                            new NalUnitB(avc.getPps(0), 0, avc.getPpsSize(0)));
                    nalLengthSize = avc.getNalLengthSize();
                }
                FrameBuffer buffer = new FrameBuffer(file.getObjectTypeIndication(trackId), file.getStreamKind(trackId),
                        0, file.getBitrate(trackId), file.getBitrate(trackId), content);
                buffer.setNalLengthSize(nalLengthSize);
                track = new BitStringElement(trackId, buffer, getDescriptor());
                file.putReader(this, trackId);
            }
            // Both the loaded and the built descriptor get the media timescale.
            track.getFrameBuffer().setTimeScale(timescale);
        }
        return track;
    }

    /** An fmtp line for the payload formats whose parameters only the file knows (H.264). */
    public String getFmtp() throws IOException {
        SampleEntryLike entry = file.getSampleEntry(trackId, 0);
        if (!(entry instanceof AvcSampleEntry)) {
            return null;
        }
        AvcSampleEntry avc = (AvcSampleEntry) entry;
        byte[] sps = avc.getSps(0);
        byte[] pps = avc.getPps(0);
        StringBuffer sb = new StringBuffer("packetization-mode=1");
        // profile-level-id is SPS bytes 1 to 3 as six hex digits; for example, 0x42, 0xC0, 0x1E
        // give 42c01e. An SPS shorter than four bytes leaves only packetization-mode.
        if (sps != null && sps.length >= 4) {
            sb.append(";profile-level-id=");
            for (int i = 1; i < 4; i++) {
                // OR-ing in 0x100 keeps a leading zero, and substring(1) then drops the extra
                // digit, so each byte gives exactly two digits.
                sb.append(Integer.toHexString(0x100 | sps[i] & 0xFF).substring(1));
            }
            // sprop-parameter-sets is the base64 SPS, followed by a comma and the base64 PPS when
            // there is one.
            sb.append(";sprop-parameter-sets=").append(Base64Coder.encode(avc.getSpsSize(0), sps));
            if (pps != null) {
                sb.append(',').append(Base64Coder.encode(avc.getPpsSize(0), pps));
            }
        }
        return sb.toString();
    }

    /** The next sample, or null after the last. */
    public NalSample nextSample() throws IOException {
        // Once past the last sample, it returns null without reading.
        if (next >= sampleCount) {
            return null;
        }
        byte[] data = file.readSampleFromFile(trackId, next);
        // Example: with timescale 90000 and durations of 3000, sample 0 spans 0 to about 0.0333 s,
        // and sample 1 starts at 3000/90000.
        long end = nextTime + times.getTime(next);
        // The last argument is the sample table's chunk offset, looked up with the sample index.
        NalSample sample = new NalSample(data, data.length, nextTime / (double) timescale, end / (double) timescale,
                file.isSyncSample(trackId, next), next, file.getTrackEntry(trackId).getMedia().getMediaInformation()
                .getSampleTable().getChunkOffset(next));
        nextTime = end;
        next++;
        return sample;
    }

    /**
     * This advances the same read position as nextSample.
     */
    public NalSample nextChunk() throws IOException {
        return nextSample();
    }

    /** The first sample. */
    public NalSample getBuffer() throws IOException {
        // Reads sample 0 regardless of the read position; it is marked sync, starts at time 0 and
        // has offset 0.
        byte[] data = file.readSampleFromFile(trackId, 0);
        return new NalSample(data, data.length, 0, times.getTime(0) / (double) timescale, true, 0, 0L);
    }

    public void close() {
        file.removeReader(trackId);
    }

    public SyncLayerConfig getDescriptor() {
        SyncLayerConfig sl = new SyncLayerConfig();
        sl.timescale = timescale;
        return sl;
    }

    public long getDuration() {
        // A BoxException gives a duration of 0 instead of propagating.
        try {
            return file.getMediaDuration(trackId);
        } catch (BoxException e) {
            return 0;
        }
    }

    public int getDescriptorIndex() {
        return 0;
    }
}
