/*
 * Groups children as a layer with size, background and viewport references. Events on slots 0 to 2
 * report a structural change to the target, and other slots report only a refresh. resolveFlag
 * decides whether a changed value counts, returning 0 for a value that matches size on slot 3.
 * Traversal narrows bounds to this layer when bit 2 of time is set, makes the layer the owner when
 * an enabled sensor is among its children, and passes the result to each child in order.
 */
package unnamed;

import java.util.Enumeration;

public final class LayerGroup extends GroupBase implements FieldEventTarget, TypedElement, ChildContainer {
	public final ObjectListNode addChildren=new ObjectListNode(this, -1,0,-1,"addChildren");
	public final ObjectListNode removeChildren=new ObjectListNode(this, -1,1,-1,"removeChildren");
	public final ObjectListNode children=new ObjectListNode(this, 0,2,0,"children");
	public final VectorProperty size=new VectorProperty(this, 1,3,1,"size");
	public final NodeRef background=new NodeRef(this, 2,4,2,"background");

	public final NodeRef viewport=new NodeRef(this, 3,5,3,"viewport");
	/**
	 * Returns 0 only for a slot-3 change whose value or field matches size. case 3 has no break,
	 * so a non-matching slot-3 change, a null value with a null field, or any other slot all
	 * return 1.
	 */
	@Override
	public int resolveFlag(DataField fieldChanged, Value changedField,
			Field changedMfField) {
		switch(fieldChanged.getSlot()) {
		case 3:
			if ((changedField!=null && size.matchesValue(changedField)) ||
				(changedMfField!=null && size.matchesField(changedMfField))) {
				return 0;
			}
		}
		return 1;
	}
	@Override
	public boolean handleEvent(int time,DataField fieldChanged) {
		switch(fieldChanged.getSlot()) {
		case 0:
		case 1:
		case 2:
		default:
			if (target!=null) {
				// Slots 0 to 2 are reported as an alteration; any other slot is reported as a
				// refresh.
				if (fieldChanged.getSlot()>=0 && fieldChanged.getSlot()<=2) {
					target.onItemAltered(this);
				}
				else {
					target.onItemRefreshed(this);
				}
			}
		}
		return true;
	}
	@Override
	public Enumeration getChildren() {
		return children.getItems().elements();
	}

	@Override
	public int getType() {
		return 54;
	}

	@Override
	public void applyChildren(int i, int previousState, RefProperty child) {
		child.attachTo(children);
		children.insertChild(i, previousState, (ReferenceNode) child);
	}

	@Override
	public void traverse(FlagDispatcher fd, int flags, int time, int nop,
			Projector bounds, ClipRegion clip,
			boolean transparency, SceneListener sceneListener, long nsx,
			GroupBase owner, Projector rb) {
		super.traverse(fd, flags, time, nop,bounds, clip, transparency, sceneListener,nsx,owner,rb);
		// maybe this one should have a projector property,
		// and only use the parent's if not set.
		if ((time & 2) != 0 && bounds!=null) {
			// The narrowed projector replaces bounds both for the owner capture below and for
			// every child; a null bounds is left as null.
			bounds=bounds.forLayer(this);
		}
		// When bit 0x40 of time is set, an enabled sensor child makes this layer the owner and the
		// possibly narrowed bounds the rb handed to every child.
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
		for (Enumeration e=getChildren();e.hasMoreElements();) {
			RefProperty child=(RefProperty)e.nextElement();
			child.traverse(fd,flags,time,nop,bounds,
					clip,
					transparency,
					sceneListener,nsx,owner,rb);
		}

	}
}
