/*
 * Holds one boolean field value that is read from and written to a BitStream as a single bit.
 */
package unnamed;

/**
 * An SFBool field value: one bit.
 */
public class BoolData extends FieldValue {
	private boolean value;

	public BoolData(boolean value) {
		this.value = value;
	}

	public BoolData(BitStream b) {
		value = b.readBit();
	}

	public void writeBody(BitStream b) {
		b.writeBit(value);
	}

	public boolean booleanValue() {
		return value;
	}

	public boolean equals(Object o) {
		// Equality compares the stored bit only.
		return o instanceof BoolData && ((BoolData)o).value == value;
	}

	public String toString() {
		return value ? "true" : "false";
	}
}
