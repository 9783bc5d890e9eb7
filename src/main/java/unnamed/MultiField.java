package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An MF field value: a list of SF values (or nodes) coded as a list with an end flag after each
 * item, or as a vector with an item count.
 */
public class MultiField extends Field {
	private Vector values = new Vector();

	public MultiField(FieldValue first) {
		values.addElement(first);
	}

	public MultiField(BitStream b, Context context, Hashtable idTable, Node3 parent, int slot, int index) throws DecodeException {
		// The first bit is reserved. The second bit picks the list form (1) or the vector form
		// (0).
		if (b.readBit()) {
			// the reserved bit must be clear
			throw new DecodeException();
		}
		if (b.readBit()) {
			// List form: a 0 bit before each item and a 1 bit at the end, so an empty field is the
			// single bit 1.
			while (!b.readBit()) {
				values.addElement(FieldValue.readField(b, context, idTable, parent, slot, index));
			}
		} else {
			// Vector form: a 5-bit width, then the count in that many bits; width 3 and bits 101
			// give 5 items.
			int count = b.readBits(b.readBits(5));
			for (int i = 0; i < count; i++) {
				values.addElement(FieldValue.readField(b, context, idTable, parent, slot, index));
			}
		}
	}

	/**
	 * Always writes the list form. Two items give 0 1, then 0 item, 0 item, then 1.
	 */
	public void writeTo(BitStream b, Node3 parent, int slot) {
		b.writeBit(false);
		b.writeBit(true);
		for (int i = 0; i < values.size(); i++) {
			b.writeBit(false);
			getValue(i).writeTo(b, parent, slot);
		}
		b.writeBit(true);
	}

	public void append(Node3 x) {
		values.addElement(x);
	}

	public void insertAt(Node3 x, int index) {
		values.insertElementAt(x, index);
	}

	public int getCount() {
		return values.size();
	}

	public FieldValue getValue(int i) {
		return (FieldValue)values.elementAt(i);
	}

	public boolean equals(Object o) {
		return o instanceof MultiField && ((MultiField)o).values.equals(values);
	}
}
