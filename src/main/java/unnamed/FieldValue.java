/*
 * Base for single field values: readField builds the concrete value from the kind
 * NodeCodec.slotCount gives for the parent's type and field index, and writeTo writes it back.
 */
package unnamed;

import java.util.Hashtable;

public abstract class FieldValue extends Field {
	
	/**
	 * Kinds 7, 9, 11 and 12 read vectors of 2, 3, 3 and 4 components. Kind 8 reads a nested node
	 * bound to this parent and slot. Kind 10 and unknown kinds throw DecodeException.
	 */
	public static Field readField(BitStream b, Context context, Hashtable idTable, Node3 parent, int slot, int index) throws DecodeException {
		FieldValue v;
		switch (NodeCodec.slotCount(parent.getNodeType(), index)) {
			case 2:
				v = new FloatValue(b);
				break;
			case 8:
				v = Node3.readNode(b, context, idTable, parent, slot);
				break;
			case 5:
				v = new IntValue(b);
				break;
			case 6:
				v = new StringValue(b);
				break;
			case 7:
				v = new VectorValue(b, 2);
				break;
			case 13:
				v = new StreamId(b);
				break;
			case 9:
				v = new VectorValue(b, 3);
				break;
			case 3:
				v = new DoubleValue(b);
				break;
			case 15:
				v = new BufferValue(b);
				break;
			case 14:
				v = new ImageValue(b);
				break;
			case 12:
				v = new VectorValue(b, 4);
				break;
			case 11:
				v = new VectorValue(b, 3);
				break;
			case 1:
				v = new BoolData(b);
				break;
			case 10:
				throw new DecodeException();
			default:
				throw new DecodeException();
		};
		return v;
	}

	public void writeTo(BitStream b, Node3 parent, int index) {
		// The parent slot is set first because Node3.writeBody codes the node type against it.
		if (this instanceof Node3) {
			((Node3)this).setParent(parent, index);
		}
		this.writeBody(b);
	}
	
	public abstract void writeBody(BitStream b);

}
