package unnamed;

import java.io.IOException;

/**
 * Writes the samples of one media track of an Mp4FileWriter, in decoding order.
 */
public class TrackWriter {
    private final Mp4FileWriter writer;
    private final int trackId;

    public TrackWriter(Mp4FileWriter writer, int trackId) {
        this.writer = writer;
        this.trackId = trackId;
    }

    public int getTrackId() {
        return trackId;
    }

    /** Appends the sample's bytes to the media data and the sample to the track. */
    public void writeSample(SampleBuffer sample) throws IOException {
        writer.updateSampleTime(trackId, sample.startTime, sample.endTime);
        // The sample table records the offset returned here, so the bytes must be appended before
        // the sample is added. Samples are appended one after another, so they must arrive in
        // decoding order.
        long offset = writer.getMediaData().appendSample(sample.data, sample.length);
        writer.getTrackEntry(trackId).getMedia().getMediaInformation().getSampleTable().addSample(0, 0,
                sample.length, 0, offset, false, new Chunk(0L), sample.sync, (short) 0, false, 0);
    }

    /** Ends the track at the given time: the last sample lasts until then. */
    public void setTime(double time) throws IOException {
        writer.endTrack(trackId, time);
    }
}
