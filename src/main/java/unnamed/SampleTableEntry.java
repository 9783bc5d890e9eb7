package unnamed;

/**
 * The media information box (minf): the media-type header (vmhd, smhd, hmhd or nmhd), the data
 * information and the sample table. The kind of media comes from the handler of the enclosing
 * media box.
 */
public class SampleTableEntry extends ContainerBox {
    private SampleGroupBox dataInformation;
    private SampleTable sampleTable;

    public SampleTableEntry() throws BoxException {
        init(null, "minf", null);
    }

    public void addChild(Node2 child) throws BoxException {
        if (child instanceof SampleGroupBox) {
            dataInformation = (SampleGroupBox) child;
        } else if (child instanceof SampleTable) {
            sampleTable = (SampleTable) child;
        }
        super.addChild(child);
    }

    private int getHandlerType() {
        // The handler belongs to the enclosing media box.
        Node2 parent = getParent();
        if (parent instanceof MediaEntry && ((MediaEntry) parent).getHandler() != null) {
            return ((MediaEntry) parent).getHandler().getHandlerType();
        }
        // With no such parent or handler, every media test below is false.
        return 0;
    }

    public boolean isText() {
        // 'text'
        return getHandlerType() == 1952807028;
    }

    public boolean isVisual() {
        // 'vide'
        return getHandlerType() == 1986618469;
    }

    public boolean isAudio() {
        // 'soun'
        return getHandlerType() == 1936684398;
    }

    public boolean isHint() {
        // 'hint'
        return getHandlerType() == 1751740020;
    }

    public SampleTable getSampleTable() {
        return sampleTable;
    }

    /**
     * getDescriptionTable returns this same dinf box.
     */
    public SampleGroupBox getDataInformation() {
        return dataInformation;
    }

    public SampleGroupBox getDescriptionTable() {
        return dataInformation;
    }
}
