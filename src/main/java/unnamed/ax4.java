package unnamed;

import java.util.Enumeration;

/**
 * The Switch node; any field change is reported as a change of its children.
 */
public final class ax4 extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final ObjectListNode choice = new ObjectListNode(this, 0,0,0,"choice");
	/**
	 * whichChoice starts at -1, which is not an index into choice.
	 */
	public final IntProperty whichChoice = new IntProperty(this, 1,1,1,"whichChoice", -1);

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		if (target != null) {
			// This goes through onItemAltered, not markRenderDirty, even for a whichChoice change;
			// when detached, nothing is reported.
			target.onItemAltered(this);
		}
		return true;
	}

	@Override
	public int getType() {
		return 87;
	}

	@Override
	public void traverse(FlagDispatcher fd, int flags, int time, int nop,
			Projector bounds, ClipRegion clip,
			boolean transparency, SceneListener sceneListener, long nsx,
			GroupBase owner, Projector rb) {
		// The holder's own traversal runs before any choice, and every choice gets the same
		// arguments.
		super.traverse(fd, flags, time, nop, bounds, clip, transparency, sceneListener, nsx, owner, rb);
		// Every choice is traversed, not only whichChoice, so each is prepared (printed) alike.
		for (Enumeration e = choice.getItems().elements(); e.hasMoreElements();) {
			((RefProperty) e.nextElement()).traverse(fd, flags, time, nop, bounds, clip,
					transparency, sceneListener, nsx, owner, rb);
		}
	}
}
