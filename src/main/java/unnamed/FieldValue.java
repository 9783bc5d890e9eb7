package unnamed;

import java.util.Hashtable;

public abstract class FieldValue extends Field {
	
	/**
	 * The kind of a slot decides how its value is decoded. Kind 8 is a nested node, and kind 10
	 * and any unknown kind are rejected.
	 */
	public static Field readField(BitReader b, Context context, Hashtable idTable, Node3 parent, int slot, int index) throws DecodeException {
		FieldValue v;
		switch (NodeCodec.slotCount(parent.getNodeType(), index)) {
			case 2:
				v = new KindTwoValue(b);
				break;
			case 8:
				v = Node3.readNode(b, context, idTable, parent, slot);
				break;
			case 5:
				v = new KindFiveValue(b);
				break;
			case 6:
				v = new KindSixValue(b);
				break;
			case 7:
				v = new KindSevenValue(b);
				break;
			case 13:
				v = new KindThirteenValue(b);
				break;
			case 9:
				v = new KindNineValue(b);
				break;
			case 3:
				v = new KindThreeValue(b);
				break;
			case 15:
				v = new KindFifteenValue(b);
				break;
			case 14:
				v = new KindFourteenValue(b);
				break;
			case 12:
				v = new KindTwelveValue(b);
				break;
			case 11:
				v = new KindElevenValue(b);
				break;
			case 1:
				v = new KindOneValue(b);
				break;
			case 10:
				throw new DecodeException();
			default:
				throw new DecodeException();
		};
		return v;
	}

	public void writeTo(BitReader b, Node3 parent, int index) {
		// A node is re-parented to its current place before it is written, since writeBody writes
		// the slot recorded in the node.
		if (this instanceof Node3) {
			((Node3)this).setParent(parent, index);
		}
		this.writeBody(b);
	}
	
	public abstract void writeBody(BitReader b);

}
