/*
 * Holds a vector value as floats, read from and written to a bit stream one float per component
 * through FloatFieldAccessor.
 */
package unnamed;

/**
 * An SFVec2f, SFVec3f, SFColor or SFRotation field value: 2, 3, 3 or 4 floats.
 */
public class VectorValue extends FieldValue {
	private float[] values;

	public VectorValue(float[] values) {
		this.values = values;
	}

	public VectorValue(BitStream b, int count) {
		// writeBody writes no count, so the reader must pass the number of components.
		values = new float[count];
		for (int i = 0; i < count; i++) {
			values[i] = FloatFieldAccessor.getValue(b);
		}
	}

	public void writeBody(BitStream b) {
		for (int i = 0; i < values.length; i++) {
			FloatFieldAccessor.setValue(b, values[i]);
		}
	}

	public float[] getValues() {
		return values;
	}

	public boolean equals(Object o) {
		// Equal when both hold the same floats in the same order.
		return o instanceof VectorValue && java.util.Arrays.equals(((VectorValue)o).values, values);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? "" : " ").append(ScenePrinter.number(values[i]));
		}
		return sb.toString();
	}
}
