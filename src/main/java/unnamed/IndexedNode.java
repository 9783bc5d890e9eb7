/*
 * Lets child nodes be attached after construction: both add methods store the child, creating the
 * multi-field when the slot is empty. They then bind the child to this node's context, id table
 * and that field's slot offset.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A Node3 whose children are added to the multi-value field at the
 * zero-based index given to the constructor.
 */
public class IndexedNode extends Node3 {

	/**
	 * Slot in fields that holds the children, not a position among them.
	 */
	private int index;
	
	public IndexedNode(int nodeType, Field[] defaultSlots, int index) {
		super(nodeType, defaultSlots);
		this.index = index;
	}
	
	public IndexedNode(int nodeType, Field[] defaultSlots, int index, int id, Context context, Hashtable idTable) {
		super(nodeType, defaultSlots, id, context, idTable);
		this.index = index;
	}
	
	public void addChild(Node3 x) {
		if (fields[index] == null) {
			fields[index] = new MultiField(x);
		} else if (fields[index] instanceof MultiField) {
			MultiField multi = (MultiField)fields[index];
			multi.append(x);
		}
		int slotIndex = NodeCodec.slotOffset(getNodeType(), index);
		x.init(this.getContext(), this.getIdTable(), this, slotIndex);
	}
	
	/**
	 * The parameter shadows the field: this.index is the slot and index the position. An empty
	 * slot gets a new MultiField holding only x, so the position is ignored.
	 */
	public void addChildAt(Node3 x, int index) {
		if (fields[this.index] == null) {
			fields[this.index] = new MultiField(x);
		} else if (fields[this.index] instanceof MultiField) {
			MultiField multi = (MultiField)fields[this.index];
			multi.insertAt(x, index);
		}
		int slotIndex = NodeCodec.slotOffset(getNodeType(), this.index);
		x.init(this.getContext(), this.getIdTable(), this, slotIndex);
	}
	
	public int getIndex() {
		return index;
	}
}
