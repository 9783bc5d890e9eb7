package unnamed;

/**
 * An SFFloat field value: a 32-bit IEEE float (the stream carries no quantization here).
 */
public class FloatValue extends FieldValue {
	private float value;

	public FloatValue(float value) {
		this.value = value;
	}

	public FloatValue(BitStream b) {
		// Read and written through FloatFieldAccessor, which keeps both directions in one format.
		value = FloatFieldAccessor.getValue(b);
	}

	public void writeBody(BitStream b) {
		FloatFieldAccessor.setValue(b, value);
	}

	public float getValue() {
		return value;
	}

	public boolean equals(Object o) {
		// Uses ==, so NaN never equals itself and 0.0 equals -0.0.
		return o instanceof FloatValue && ((FloatValue)o).value == value;
	}

	public String toString() {
		return ScenePrinter.number(value);
	}
}
