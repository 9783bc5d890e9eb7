package unnamed;

import java.util.Hashtable;

/**
 * The tracks Mp4Writer builds its scene and object descriptor headers for.
 */
public interface TrackSource {
    StreamInfo[] getTracks();

    boolean hasDefaultTrack();

    boolean acceptVideoTrack(MemoryTrack track);

    boolean acceptAudioTrack(MemoryTrack track);

    Node3 createSceneNode(Context context, Hashtable nodes);

    /**
     * Opens the track with the given id so its samples can be played.
     */
    Track openTrack(int trackId, boolean isDefault) throws java.io.IOException;
}
