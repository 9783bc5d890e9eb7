package unnamed;


/**
 * A reader of one track opened through BaseMp4File.openTrack.
 */
public class TrackBox extends ChunkReader {
    /**
     * Reads the samples of track trackId in the given file.
     */
    public TrackBox(BaseMp4File file, int trackId) throws BoxException {
        super(file, trackId);
    }
}
