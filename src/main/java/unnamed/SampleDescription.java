/*
 * Keeps a direct reference to the TimeToSample child of an edts container, recorded by addChild as
 * each child is attached, so getTimeToSample needs no scan of the children.
 */
package unnamed;

/**
 * The edit box (edts), holding the edit list.
 */
public class SampleDescription extends ContainerBox {
    private TimeToSample editList;

    public SampleDescription() throws BoxException {
        init(null, "edts", null);
    }

    public void addChild(Node2 child) throws BoxException {
        if (child instanceof TimeToSample) {
            editList = (TimeToSample) child;
        }
        super.addChild(child);
    }

    public TimeToSample getTimeToSample() {
        return editList;
    }

    public void setTimeToSample(TimeToSample editList) throws BoxException {
        // The old TimeToSample is removed first so only one stays among the children; addChild
        // then records the new one.
        if (this.editList != null) {
            removeChild(this.editList);
        }
        addChild(editList);
    }
}
