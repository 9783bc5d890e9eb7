/*
 * Keeps typed references to the header, media, sample-description and reference children as they
 * are added, so the getters return them directly; each getter returns null until such a child
 * arrives.
 */
package unnamed;

/**
 * The track box (trak).
 */
public class TrackEntry extends ContainerBox {
    private TrackHeader header;
    private MediaEntry media;
    private SampleDescription edits;
    private TrackReferenceBox references;

    public TrackEntry() throws BoxException {
        init(null, "trak", null);
    }

    /**
     * A later child of the same type replaces the kept reference, yet every child, of any type, is
     * still passed to the container's addChild.
     */
    public void addChild(Node2 child) throws BoxException {
        if (child instanceof TrackHeader) {
            header = (TrackHeader) child;
        } else if (child instanceof MediaEntry) {
            media = (MediaEntry) child;
        } else if (child instanceof SampleDescription) {
            edits = (SampleDescription) child;
        } else if (child instanceof TrackReferenceBox) {
            references = (TrackReferenceBox) child;
        }
        super.addChild(child);
    }

    public TrackHeader getHeader() {
        return header;
    }

    public MediaEntry getMedia() {
        return media;
    }

    /**
     * Returns the same object as getMedia.
     */
    public MediaEntry getMediaInformation() {
        return media;
    }

    public SampleDescription getSampleDescription() {
        return edits;
    }

    public TrackReferenceBox getTrackReferenceBox() {
        return references;
    }
}
