/*
 * Declares a set of fields with fixed slot numbers, accepts every event without acting on it, and
 * reports type code 4. During traversal it first runs the PropertyHolder traversal, then
 * dispatches itself for flag bit 32 and for bit 256.
 */
package unnamed;

public final class axj extends PropertyHolder implements SoundSource {
    public final BooleanProperty loop;
    public final DoubleValueNode stopTime;
    public final ObjectListNode children;
    public final FloatProperty pitch;
    public final FloatProperty length;
    public final BooleanProperty isActive;
    public final IntProperty numChan;
    public final ListContainer phaseGroup;
    public final DoubleValueNode duration_changed;
    public final DoubleValueNode startTime;

    public axj() {
        // Fields 0 to 6 use the same number in all three slot arguments. length has only slot 7 in
        // the first, while duration_changed and isActive are output-only with 7 and 8.
        this.loop = new BooleanProperty(this, 0, 0, 0, "loop");
        this.pitch = new FloatProperty(this, 1, 1, 1, "pitch");
        this.startTime = new DoubleValueNode(this, 2, 2, 2, "startTime");
        this.stopTime = new DoubleValueNode(this, 3, 3, 3, "stopTime");
        this.children = new ObjectListNode(this, 4, 4, 4, "children");
        this.numChan = new IntProperty(this, 5, 5, 5, "numChan");
        this.phaseGroup = new ListContainer(this, 6, 6, 6, "phaseGroup");
        this.length = new FloatProperty(this, 7, -1, -1, "length");
        this.duration_changed = new DoubleValueNode(this, -1, -1, 7, "duration_changed");
        this.isActive = new BooleanProperty(this, -1, -1, 8, "isActive");
    }

    /**
     * The switch has no cases, so every event is accepted and true is returned without any change.
     */
    public boolean handleEvent(int messageType, DataField instance) {
        switch (instance.getSlot()) {
        }
        return true;
    }

    public int getType() {
        return 4;
    }

    public void traverse(FlagDispatcher s, int flags, int traversalState, int i, Projector transformMatrix, ClipRegion projectionMatrix, boolean z, SceneListener collector, long time, GroupBase currentContainer, Projector projectionBase) {
        super.traverse(s, flags, traversalState, i, transformMatrix, projectionMatrix, z, collector, time, currentContainer, projectionBase);
        // The two checks are independent: with both bits set the node is dispatched twice, 32
        // before 256.
        if ((flags & 32) != 0) {
            s.dispatchFlags(this, 32, i, transformMatrix, projectionMatrix, z, currentContainer, projectionBase);
        }
        if ((flags & 256) != 0) {
            s.dispatchFlags(this, 256, i, transformMatrix, projectionMatrix, z, currentContainer, projectionBase);
        }
    }
}
