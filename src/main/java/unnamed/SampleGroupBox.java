/*
 * A dinf container that remembers its SampleGroupEntry child as it is added; getDataReferences and
 * getEntries both return that same reference, which is null until such a child is added.
 */
package unnamed;

/**
 * The data information box (dinf), holding the data reference box.
 */
public class SampleGroupBox extends ContainerBox {
    private SampleGroupEntry dataReferences;

    public SampleGroupBox() throws BoxException {
        init(null, "dinf", null);
    }

    public void addChild(Node2 child) throws BoxException {
        // When several are added, the last one is the one returned.
        if (child instanceof SampleGroupEntry) {
            dataReferences = (SampleGroupEntry) child;
        }
        super.addChild(child);
    }

    public SampleGroupEntry getDataReferences() {
        return dataReferences;
    }

    public SampleGroupEntry getEntries() {
        return dataReferences;
    }
}
