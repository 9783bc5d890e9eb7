package unnamed;


/**
 * The reader openTrack gives for an object descriptor track.
 */
public class TrackBoxWithEdits extends TrackBox {
    /**
     * Reads the samples of track trackId in the given file.
     */
    public TrackBoxWithEdits(BaseMp4File file, int trackId) throws BoxException {
        super(file, trackId);
    }
}
