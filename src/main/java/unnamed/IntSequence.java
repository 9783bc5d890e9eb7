/*
 * Element with tag 2 holding 10-bit values packed back to back.
 */
package unnamed;

import java.util.Vector;

// holds 10-bit values
public class IntSequence extends Element2 {

	private Vector values;

	public IntSequence() {
		super(2);
		values = new Vector(16, 64);
	}

	public IntSequence(BitStream data) throws DecodeException {
		super(data, 2);
	}

	public void readBody() {
		// Takes the whole number of 10-bit values in the body: 5 bytes is 40 bits, giving 4.
		int count = length * 8 / 10;
		values = new Vector(16, 64);
		for (int i = 0; i < count; i++) {
			int v = stream.readBits(10);
			values.addElement(new Integer(v));
		}
	}

	public void writeBody() {
		for (int i = 0; i < values.size(); i++) {
			int v = ((Integer) values.elementAt(i)).intValue();
			stream.writeBits(v, 10);
		}
	}

	public int[] getValues() {
		int size = values.size();
		int[] ints = new int[size];
		for (int i = 0; i < size; i++) {
			ints[i] = ((Integer) values.elementAt(i)).intValue();
		}
		return ints;
	}

	public int size() {
		return values.size();
	}

	public int bodySize() {
		// Rounds up to whole bytes: 3 values use 30 bits and need 4 bytes.
		return (10 * values.size() + 7) / 8;
	}

}
