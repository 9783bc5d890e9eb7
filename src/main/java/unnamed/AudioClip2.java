/*
 * Holds the fields of an audio clip: enabled, buffer, url and eventTime. It accepts every field
 * event without acting on it, because the switch has no cases and handleEvent always returns true.
 * Traversal runs the superclass first and then dispatches this node with 32 when bit 0x20 of flags
 * is set.
 */
package unnamed;

public final class AudioClip2 extends OwnedElement implements FieldEventTarget, TypedElement{
	
	public final BooleanProperty enabled=new BooleanProperty(this, 0,0,0,"enabled",true);
	public final BufferField buffer = new BufferField(this, 1,1,1,"buffer");
	public final ArrayField url = new ArrayField(this, 2,2,2,"url");
	public final DoubleValueNode eventTime = new DoubleValueNode(this, -1,-1,3,"eventTime");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		switch (fieldChanged.getSlot()) {
		}
		return true;
	}
	@Override
	public int getType() {
		return 116;
	}
	@Override
	public void traverse(FlagDispatcher fd, int flags, int time, int nop,
			Projector bounds, ClipRegion clip,
			boolean transparency, SceneListener sceneListener, long nsx,
			GroupBase owner, Projector rb) {
		super.traverse(fd, flags, time, nop,bounds, clip, transparency, sceneListener,nsx,owner,rb);
		// 0x20 and 32 are the same bit, so the dispatched value equals the tested mask.
		if ((flags & 0x20) != 0) {
			fd.dispatchFlags(this, 32, nop, bounds, clip, transparency, owner, rb);
		}

	}
}
