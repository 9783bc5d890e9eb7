package unnamed;

import java.util.Vector;

/**
 * The movie box (moov): the movie header, the tracks, the object descriptor box and the user data.
 * Child 0 is the user data box: getChildCount and getChild see only that one.
 */
public class BoxContainer extends ContainerBox {
    private MovieHeader movieHeader;
    private final Vector tracks = new Vector();
    private MetaBox metaBox;
    private UserDataBox userData;

    public BoxContainer() throws BoxException {
        init(null, "moov", null);
    }

    public void addChild(Node2 child) throws BoxException {
        if (child instanceof MovieHeader) {
            movieHeader = (MovieHeader) child;
        } else if (child instanceof TrackEntry) {
            tracks.addElement(child);
        } else if (child instanceof MetaBox) {
            metaBox = (MetaBox) child;
        } else if (child instanceof UserDataBox) {
            userData = (UserDataBox) child;
        }
        // Each child is filed by kind and then also added to the container. A later header, meta
        // or user data box replaces the earlier one.
        super.addChild(child);
    }

    public MovieHeader getMovieHeader() {
        return movieHeader;
    }

    public MetaBox getMetaBox() {
        return metaBox;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    /**
     * Linear search on the header's track id; throws rather than returning null.
     */
    public TrackEntry getTrack(int trackId) throws BoxException {
        for (int i = 0; i < tracks.size(); i++) {
            TrackEntry track = (TrackEntry) tracks.elementAt(i);
            if (track.getHeader().getTrackId() == trackId) {
                return track;
            }
        }
        throw new BoxException("No track with ID = " + trackId);
    }

    /** Returns the smallest track id above trackId, or 0 when there is none. */
    public int nextTrackId(int trackId) {
        // 0 is both the "nothing found yet" mark and the "none" result. For ids 3, 7 and 5 and a
        // trackId of 3, this returns 5.
        int next = 0;
        for (int i = 0; i < tracks.size(); i++) {
            int id = ((TrackEntry) tracks.elementAt(i)).getHeader().getTrackId();
            if (id > trackId && (next == 0 || id < next)) {
                next = id;
            }
        }
        return next;
    }

    public int getChildCount() {
        return userData == null ? 0 : 1;
    }

    public int childCount() {
        return getChildCount();
    }

    /**
     * index is ignored; the only child is the user data box, or null when there is none.
     */
    public UserDataBox getChild(int index) {
        return userData;
    }
}
