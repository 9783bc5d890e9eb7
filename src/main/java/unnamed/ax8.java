/*
 * Holds a 2D transform group. addChildren and removeChildren have only the second index; the other
 * six fields have all three. handleEvent reports the node itself as altered to its target.
 * traverse runs the holder's own traversal and then each child's.
 */
package unnamed;

import java.util.Enumeration;

/**
 * The Transform2D node; any field change is reported as a change of its children.
 */
public final class ax8 extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final ObjectListNode addChildren = new ObjectListNode(this, -1,0,-1,"addChildren");
	public final ObjectListNode removeChildren = new ObjectListNode(this, -1,1,-1,"removeChildren");
	public final VectorProperty center = new VectorProperty(this, 0,2,0,"center");
	public final ObjectListNode children = new ObjectListNode(this, 1,3,1,"children");
	public final FloatProperty rotationAngle = new FloatProperty(this, 2,4,2,"rotationAngle");
	/**
	 * The {1, 1} default is the identity scale in both axes; center and translation get no
	 * explicit default.
	 */
	public final VectorProperty scale = new VectorProperty(this, 3,5,3,"scale", new float[] {1, 1});
	public final FloatProperty scaleOrientation = new FloatProperty(this, 4,6,4,"scaleOrientation");
	public final VectorProperty translation = new VectorProperty(this, 5,7,5,"translation");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		if (target != null) {
			// Passes the node rather than the changed field, so the receiver learns only which
			// node changed.
			target.onItemAltered(this);
		}
		return true;
	}

	@Override
	public int getType() {
		return 95;
	}

	@Override
	public void traverse(FlagDispatcher fd, int flags, int time, int nop,
			Projector bounds, ClipRegion clip,
			boolean transparency, SceneListener sceneListener, long nsx,
			GroupBase owner, Projector rb) {
		// Each child then receives exactly the arguments this call received: nothing here changes
		// bounds, clip or owner on the way down.
		super.traverse(fd, flags, time, nop, bounds, clip, transparency, sceneListener, nsx, owner, rb);
		// Each child is traversed in list order.
		for (Enumeration e = children.getItems().elements(); e.hasMoreElements();) {
			((RefProperty) e.nextElement()).traverse(fd, flags, time, nop, bounds, clip,
					transparency, sceneListener, nsx, owner, rb);
		}
	}
}
