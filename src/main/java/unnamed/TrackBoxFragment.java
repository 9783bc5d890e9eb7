package unnamed;


/**
 * The sample reader openFragment gives for an object descriptor track.
 */
public class TrackBoxFragment extends ChunkReader {
    /**
     * Reads the samples of track trackId in the given file.
     */
    public TrackBoxFragment(BaseMp4File file, int trackId) throws BoxException {
        super(file, trackId);
    }
}
