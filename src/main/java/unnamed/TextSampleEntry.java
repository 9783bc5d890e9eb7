package unnamed;

/**
 * A sample entry of a text track, of the type given; its data is kept as is.
 */
public class TextSampleEntry extends GenericSampleEntry {
    public TextSampleEntry(String type) throws BoxException {
        init(null, type, null);
    }

    /**
     * Sets the parent, type and extended type again after construction.
     */
    public void initBox(Node2 parent, String type, byte[] extType) throws BoxException {
        init(parent, type, extType);
    }
}
