/*
 * Turns incoming events into an activation. A slot-0 event fires only when activate is set, and a
 * slot-1 event fires only when reverseActivate is cleared. Firing passes the buffer content to
 * writeBytes, then sets isActive to true and visits it with the event timestamp. Traversal defers
 * to the superclass and also dispatches this node with 512 when bit 0x200 of flags is set.
 */
package unnamed;

public final class ActivationSensor extends PropertyHolder implements FieldEventTarget, TypedElement {
	
	public final BooleanProperty activate = new BooleanProperty(this,-1,0,-1,"activate");
	public final BooleanProperty reverseActivate = new BooleanProperty(this,-1,1,-1,"reverseActivate");
	public final BufferField buffer = new BufferField(this,0,2,0,"buffer");
	public final BooleanProperty isActive = new BooleanProperty(this,-1,-1,1,"isActive");

	@Override
	public boolean handleEvent(int timestamp, DataField field) {
		switch (field.getSlot()) {
		case 0:
			if (activate.getValue()) {
				writeBytes(buffer.getContent());
				fireActivation(timestamp);
			}
			break;
		case 1:
			// Slot 1 is the inverse of slot 0: a false value, not a true one, triggers the same
			// write and activation.
			if (!reverseActivate.getValue()) {
				writeBytes(buffer.getContent());
				fireActivation(timestamp);
			}
			break;
		}
		// Every slot returns true, including slots the switch does not match.
		return true;
	}
	@Override
	public int getType() {
		return 22;
	}
	private void fireActivation(int timestamp) {
		isActive.setValue(true);
		isActive.visit(timestamp,null);
	}
	@Override
	public void traverse(FlagDispatcher fd, int flags, int timestamp, int nop,
			Projector bounds, ClipRegion clip, boolean transparency,
			SceneListener sceneListener, long nsx, GroupBase owner,
			Projector rb) {
		super.traverse(fd, flags, timestamp, nop, bounds, clip, transparency, sceneListener,nsx,
				owner,rb);
		if ((flags & 0x200) != 0) {
			fd.dispatchFlags(this, 512, nop, bounds, clip, transparency, owner, rb);
		}
	}
}
