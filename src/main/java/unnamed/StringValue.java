/*
 * Codes an SFString as UTF-8 bytes preceded by their count, whose bit width is itself sent in 5
 * bits. StreamId also uses the static helpers.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * An SFString field value: a 5-bit width, a byte count of that width and the UTF-8 bytes.
 */
public class StringValue extends FieldValue {
	private String value;

	public StringValue(String value) {
		this.value = value;
	}

	public StringValue(BitStream b) {
		value = readString(b);
	}

	public void writeBody(BitStream b) {
		writeString(b, value);
	}

	static String readString(BitStream b) {
		// The inner read gives the width of the count, and the outer read gives the count.
		byte[] bytes = new byte[b.readBits(b.readBits(5))];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte)b.readBits(8);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	static void writeString(BitStream b, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		// The width is the bit length of the byte count, e.g. 5 bytes need 3 bits. An empty string
		// gives width 0 and no count bits.
		int width = 32 - Integer.numberOfLeadingZeros(bytes.length);
		b.writeBits(width, 5);
		b.writeBits(bytes.length, width);
		for (int i = 0; i < bytes.length; i++) {
			// Masking sends bytes above 127 as their unsigned values 128 to 255.
			b.writeBits(bytes[i] & 0xFF, 8);
		}
	}

	public String getText() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof StringValue && ((StringValue)o).value.equals(value);
	}

	public String toString() {
		return value;
	}
}
