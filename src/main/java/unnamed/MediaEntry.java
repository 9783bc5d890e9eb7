/*
 * Models the mdia box. As children are added, addChild keeps typed references to the media header,
 * the handler and the media information, so getters can reach them without searching.
 */
package unnamed;

/**
 * The media box (mdia): media header, handler and media information.
 */
public class MediaEntry extends ContainerBox {
    private MediaHeader mediaHeader;
    private HandlerBox handler;
    private SampleTableEntry mediaInformation;

    public MediaEntry() throws BoxException {
        init(null, "mdia", null);
    }

    /**
     * If a second child of a kind arrives, it replaces the kept reference. Every child, of a known
     * kind or not, still goes to the container's list.
     */
    public void addChild(Node2 child) throws BoxException {
        if (child instanceof MediaHeader) {
            mediaHeader = (MediaHeader) child;
        } else if (child instanceof HandlerBox) {
            handler = (HandlerBox) child;
        } else if (child instanceof SampleTableEntry) {
            mediaInformation = (SampleTableEntry) child;
        }
        super.addChild(child);
    }

    public MediaHeader getMediaHeader() {
        return mediaHeader;
    }

    public HandlerBox getHandler() {
        return handler;
    }

    public SampleTableEntry getMediaInformation() {
        return mediaInformation;
    }

    /**
     * Returns the same object as getMediaInformation.
     */
    public SampleTableEntry getSampleTableEntry() {
        return mediaInformation;
    }
}
