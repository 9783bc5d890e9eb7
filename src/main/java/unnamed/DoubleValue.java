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
		long high = IntValue.readInt(b);
		value = Double.longBitsToDouble((high << 32) | (IntValue.readInt(b) & 0xFFFFFFFFL));
	}

	public void writeBody(BitStream b) {
		long bits = Double.doubleToLongBits(value);
		IntValue.writeInt(b, (int)(bits >>> 32));
		IntValue.writeInt(b, (int)bits);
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
