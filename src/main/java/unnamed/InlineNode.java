/*
 * Holds the url list of external content and accepts every field event without acting on it.
 * Traversal runs the superclass and, when bit 0x1000 of flags is set, dispatches this node with
 * the same value, 4096.
 */
package unnamed;

public final class InlineNode extends OwnedElement implements	FieldEventTarget, TypedElement, ExternalContent{
	
	public final ArrayField url=new ArrayField(this, 0,0,0,"url");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		switch(fieldChanged.getSlot()) {
		}
		return true;
	}
	@Override
	public int getType() {
		return 52;
	}
	@Override
	public void traverse(FlagDispatcher fd, int flags, int time, int nop,
			Projector bounds, ClipRegion clip,
			boolean transparency, SceneListener sceneListener, long nsx,
			GroupBase owner, Projector rb) {
		super.traverse(fd, flags, time, nop,bounds, clip, transparency, sceneListener,nsx,owner,rb);
		if ((flags & 0x1000)!=0) {
			fd.dispatchFlags(this, 4096, nop, bounds, clip, transparency, owner, rb);
		}

	}

}
