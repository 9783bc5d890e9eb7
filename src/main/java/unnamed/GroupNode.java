/*
 * Groups child references and traverses them in list order after the superclass's own traversal,
 * passing each child the same arguments. Any field event only notifies the target that the group
 * changed. applyChildren attaches a reference to children before inserting it at the given index.
 */
package unnamed;

import java.util.Enumeration;

public final class GroupNode extends GroupBase implements	FieldEventTarget, TypedElement, ChildContainer
{
	public final ObjectListNode addChildren = new ObjectListNode(this, -1,0,-1,"addChildren");
	public final ObjectListNode removeChildren = new ObjectListNode(this, -1,1,-1,"removeChildren");
	public final ObjectListNode children = new ObjectListNode(this, 0,2,0,"children");
	
	@Override
	public boolean handleEvent(int time,DataField fieldChanged) {
		switch (fieldChanged.getSlot()) {
		case 0:
		case 1:
		// Every slot, listed or not, takes this path.
		default:
			if (target!=null) {
				target.onItemAltered(this);
			}
			return true;
		}
	}
	@Override
	public Enumeration getChildren() {
		return children.getItems().elements();
	}
	@Override
	public int getType() {
		return 46;
	}
	@Override
	public void applyChildren(int index, int previousState,
			RefProperty ref) {
		ref.attachTo(children);
		children.insertChild(index,previousState,(ReferenceNode)ref);

	}
	@Override
	public void traverse(FlagDispatcher fd, int flags, int time, int nop,
			Projector bounds, ClipRegion clip,
			boolean transparency, SceneListener sceneListener, long nsx,
			GroupBase owner, Projector rb) {
		super.traverse(fd, flags, time, nop,bounds, clip,
				transparency, sceneListener, nsx,owner,rb);
		// When bit 0x40 of time is set, any enabled sensor among the children makes this group the
		// owner and the current bounds the rb. These values are passed down to every child, not
		// only to the sensor.
		if ((time & 0x40) != 0) {
			Enumeration e=getChildren();
			while (e.hasMoreElements()) {
				PropertyHolder o=((ReferenceNode)e.nextElement()).getTarget();
				if (o instanceof AbstractLayer) {
					AbstractLayer m=(AbstractLayer)o;
					if (m.isDone()) {
						owner=this;
						rb=bounds;
					}
				}
			}
		}
		// Each element is cast to RefProperty here, while the scan above casts it to
		// ReferenceNode, so each child must be both.
		for (Enumeration e=getChildren();e.hasMoreElements();) {
			RefProperty child=(RefProperty)e.nextElement();
			child.traverse(fd,flags,time,nop,bounds, clip,
					transparency, sceneListener,nsx,owner,rb);
		}

	}

}
