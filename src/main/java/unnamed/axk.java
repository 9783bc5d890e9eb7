/*
 * Holds one color list and, on any event, marks its target as needing a redraw when a target is
 * set; it reports type code 18.
 */
package unnamed;

public final class axk extends PropertyHolder {
    public final VectorListProperty color = new VectorListProperty(this, 0, 0, 0, "color");

    public boolean handleEvent(int messageType, DataField instance) {
        if (super.target != null) {
            super.target.markRenderDirty();
        }
        return true;
    }

    public int getType() {
        return 18;
    }
}
