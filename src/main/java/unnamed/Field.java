package unnamed;

import java.util.Hashtable;

public abstract class Field {

	public abstract void writeTo(BitStream b, Node3 parent, int slot);
	
	public static Field readField(BitStream b, Context context, Hashtable idTable, Node3 parent, int slot, int index) throws DecodeException {
		// A single FieldValue is read for a single-value field; otherwise a MultiField is read.
		return NodeCodec.isSingleField(parent.getNodeType(), index) ? FieldValue.readField(b, context, idTable, parent, slot, index) : new MultiField(b, context, idTable, parent, slot, index);
	}
}
