/*
 * Element with tag 4: a 10-bit id, 6 further bits, then 16-bit values filling the rest of the
 * body.
 */
package unnamed;

import java.util.Vector;

public class PairIntList extends Element2 {
	private int fieldA, fieldB;
	private Vector values;

	public PairIntList(BitStream data) throws DecodeException {
		super(data, 4);
	}

	public void readBody() {
		fieldA = stream.readBits(10);
		fieldB = stream.readBits(6);
		// Example: an 8-byte body holds the 2-byte header and 3 values; a leftover odd byte is not
		// read.
		int count = (length - 2) / 2; // 2 bytes each
		values = new Vector(16, 64);
		for (int i = 0; i < count; i++) {
			values.addElement(new Integer(stream.readBits(16)));
		}
	}

	public void writeBody() {
		stream.writeBits(fieldA, 10);
		// The 6 bits are written as all ones, whatever value was read.
		stream.writeBits(0x3F, 6);
		for (int i = 0; i < values.size(); i++) {
			int v = ((Integer) values.elementAt(i)).intValue();
			stream.writeBits(v, 16);
		}
	}

	public int getObjectDescriptorId() {
		return fieldA;
	}

	public int[] getValues() {
		int[] ints = new int[values.size()];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = ((Integer) values.elementAt(i)).intValue();
		}
		return ints;
	}

	public int bodySize() {
		return 2 + 2 * values.size();
	}
}
