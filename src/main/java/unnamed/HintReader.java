package unnamed;


/**
 * A reader of the samples of a hint track.
 */
public class HintReader extends ChunkReader {
    /**
     * Adds nothing to ChunkReader; any BoxException comes from its constructor.
     */
    public HintReader(BaseMp4File file, int trackId) throws BoxException {
        super(file, trackId);
    }
}
