/*
 * Traverses its children in the order given by the order list. traverse builds an index
 * permutation sorted by ascending order value and caches it in sortedIndices, and handleEvent
 * clears the cache flag so the next ordered traversal rebuilds it. Children without an order value
 * are placed after the rest. With no order values, or with bit 0x20 of time set, children are
 * visited in list order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class OrderedGroup extends GroupBase implements	FieldEventTarget, TypedElement, ChildContainer
{
	public final ObjectListNode addChildren = new ObjectListNode(this, -1,0,-1,"addChildren");
	public final ObjectListNode removeChildren = new ObjectListNode(this, -1,1,-1,"removeChildren");
	public final ObjectListNode children = new ObjectListNode(this, 0,2,0,"children");
	public final FloatListProperty order = new FloatListProperty(this, 1,3,1,"order");
	/**
	 * True while sortedIndices matches the current order; handleEvent sets it to false, and
	 * traverse sets it to true after sorting.
	 */
	private boolean orderDirty;
	private int[] sortedIndices;
	
	
	@Override
	public boolean handleEvent(int time,DataField fieldChanged) {
		// Any event, including changes to order or children, forces the permutation to be rebuilt
		// on the next ordered traversal.
		orderDirty=false;
		switch (fieldChanged.getSlot()) {
		case 3:
		case 0:
		case 1:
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
		return 65;
	}
	@Override
	public void applyChildren(int index, int previousState,
			RefProperty ref) {
		ref.attachTo(children);
		children.insertChild(index,previousState,(ReferenceNode)ref);

	}
	
	// returns the child indices sorted by ascending order value
	private int[] sortIndices(float[] orderValues) {
	    int[] indices = new int[orderValues.length];
		float[] values = new float[orderValues.length];
		for (int i = 0; i < orderValues.length; i++) {
		    indices[i] = i;
		    values[i] = orderValues[i];
		}
	    // A selection sort on a copy that swaps values and indices together; e.g. order 3, 1, 2
	    // gives indices 1, 2, 0.
	    for (int i = 0; i < values.length; i++) {
		int sortedIndex = indices[i];
		float min = values[i];
		for (int j = i; j < values.length; j++) {
		    if (values[j] < min) {
			values[i] = values[j];
			values[j] = min;
			min = values[i];
			indices[i] = indices[j];
			indices[j] = sortedIndex;
			sortedIndex = indices[i];
		    }
		}
	    }
	    return indices;
	}
	
	

	@Override
	public void traverse(FlagDispatcher fd, int flags, int time, int nop,
			Projector bounds, ClipRegion clip,
			boolean transparency, SceneListener sceneListener, long nsx,
			GroupBase owner,
			Projector rb) {
		super.traverse(fd, flags, time, nop,bounds, clip, transparency, sceneListener,nsx,owner,rb);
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
		float[] xorder=order.toFloatArray();
		// With bit 0x20 of time set, the order list is ignored and children are visited in list
		// order.
		if (xorder.length==0 || (time & 0x20)!=0) {
			for (Enumeration e=getChildren();e.hasMoreElements();) {
				((ReferenceNode)e.nextElement()).traverse(fd,flags,time,nop,bounds,clip,
						transparency, sceneListener,nsx,owner,rb);
			}
		}
		else {
			Vector ch=children.getItems();
			if (!orderDirty) {
				// When the order list length differs from the child count, extra order values are
				// dropped and missing ones are filled in below.
				if (xorder.length!=ch.size()) {
					// children without an order value go after all others
					float[] na=new float[ch.size()];
					int i=0;
					for (;i<xorder.length && i<na.length;i++) {
						na[i]=xorder[i];
					}
					if (i<na.length) {
						// e.g. order 2, 5 with four children gives 2, 5, 5.0001, 5.0001, so the
						// two extra children sort last and keep their list order.
						float max=xorder[0];
						for (i=0;i<xorder.length;i++) {
							if (xorder[i]>max) {
								max=xorder[i];
							}
						}
						max=(float)(max+1e-4);
						for (;i<na.length;i++) {
							na[i]=max;
						}
					}
					xorder=na;
				}
				// Sorting runs only when the cache is stale; later traversals reuse the same
				// permutation until an event clears orderDirty.
				sortedIndices = sortIndices(xorder);
				orderDirty=true;
			}
			// sortedIndices maps draw position to child index, so children are traversed by
			// ascending order value.
			for (int i = 0; i < ch.size(); i++) {
			    ((ReferenceNode)ch.elementAt(sortedIndices[i])).traverse(fd,flags,time,nop,bounds,clip,
			    	transparency, sceneListener,nsx,owner,rb);
			}
		}
	}
}
