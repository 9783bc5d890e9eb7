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
		value = readInt(b);
	}

	public void writeBody(BitStream b) {
		writeInt(b, value);
	}

	static int readInt(BitStream b) {
		return (b.readBits(16) << 16) | b.readBits(16);
	}

	static void writeInt(BitStream b, int v) {
		b.writeBits(v >>> 16, 16);
		b.writeBits(v & 0xFFFF, 16);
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
