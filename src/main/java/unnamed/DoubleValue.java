/*
 * Holds an SFTime double, coded as its raw IEEE bits in two 32-bit words, high word first.
 */
package unnamed;

/**
 * An SFTime field value: a 64-bit IEEE double.
 */
public class DoubleValue extends FieldValue {
	private double value;

	public DoubleValue(double value) {
		this.value = value;
	}

	public DoubleValue(BitStream b) {
		long high = b.readInt();
		// The mask stops sign extension: a low word read as -1 would otherwise set all the high 32
		// bits.
		value = Double.longBitsToDouble((high << 32) | (b.readInt() & 0xFFFFFFFFL));
	}

	public void writeBody(BitStream b) {
		long bits = Double.doubleToLongBits(value);
		b.writeBits((int)(bits >>> 32), 32);
		b.writeBits((int)bits, 32);
	}

	public double getValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof DoubleValue && ((DoubleValue)o).value == value;
	}

	public String toString() {
		return ScenePrinter.number(value);
	}
}
