package unnamed;

/**
 * A track whose samples can be played: Mp4Writer's in-memory header tracks and the tracks of a
 * TrackSource.
 */
public interface Track {
}
