/*
 * Wraps a 32-bit signed SFInt32 that is read from and written to a bit stream as 32 bits. Two
 * values are equal when their ints match.
 */
package unnamed;

/**
 * An SFInt32 field value: a 32-bit signed integer.
 */
public class IntValue extends FieldValue {
	private int value;

	public IntValue(int value) {
		this.value = value;
	}

	public IntValue(BitStream b) {
		value = b.readInt();
	}

	public void writeBody(BitStream b) {
		// All 32 bits are written, so a negative value keeps its two's-complement form.
		b.writeBits(value, 32);
	}

	public int getValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof IntValue && ((IntValue)o).value == value;
	}

	public String toString() {
		return Integer.toString(value);
	}
}
