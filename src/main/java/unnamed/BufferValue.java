package unnamed;

/**
 * An SFCommandBuffer field value: a 5-bit width, a byte count of that width and the bytes of a
 * BIFS command frame.
 */
public class BufferValue extends FieldValue {
	private byte[] content;

	public BufferValue(BitStream b) {
		// The count's width comes first, then the count, then that many bytes.
		content = new byte[b.readBits(b.readBits(5))];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte)b.readBits(8);
		}
	}

	public void writeBody(BitStream b) {
		// The fewest bits that hold the count: 5 bytes give width 3, and 0 bytes give width 0 and
		// no count bits.
		int width = 32 - Integer.numberOfLeadingZeros(content.length);
		b.writeBits(width, 5);
		b.writeBits(content.length, width);
		for (int i = 0; i < content.length; i++) {
			// Masked so each byte is written as 0..255.
			b.writeBits(content[i] & 0xFF, 8);
		}
	}

	public byte[] getContent() {
		return content;
	}

	public boolean equals(Object o) {
		return o instanceof BufferValue && java.util.Arrays.equals(((BufferValue)o).content, content);
	}
}
