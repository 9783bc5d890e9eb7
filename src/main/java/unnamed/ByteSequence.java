/*
 * Element with tag 6 whose body is a list of bytes, one value per byte; readBody reads as many as
 * the element length, and bodySize equals the value count.
 */
package unnamed;

import java.util.Vector;

public class ByteSequence extends Element2 {
	private Vector values;

	public ByteSequence() {
		super(6);
		values = new Vector();
	}

	public ByteSequence(BitStream data) throws DecodeException {
		super(data, 6);
	}

	public void readBody() throws DecodeException {
		int count = length;
		values = new Vector();
		for (int i = 0; i < count; i++) {
			values.addElement(new Integer(stream.readBits(8)));
		}
	}

	public void writeBody() {
		for (int i = 0; i < values.size(); i++) {
			int v = ((Integer) values.elementAt(i)).intValue();
			stream.writeBits(v, 8);
		}
	}

	public int bodySize() {
		return values.size();
	}
}
