/*
 * Reads and writes an SFURL value as one flag bit, followed by either a 10-bit object descriptor
 * id or a length-prefixed UTF-8 string from StringValue. Equality compares the toString forms.
 */
package unnamed;

/**
 * An SFURL field value: either an object descriptor id (10 bits, printed "od:n") or a url string.
 */
public class StreamId extends FieldValue {
	private boolean isReference;
	private int refId;
	private String text;

	public StreamId(int objectDescriptorId) {
		isReference = true;
		refId = objectDescriptorId;
	}

	public StreamId(String url) {
		text = url;
	}

	/**
	 * Reads the bits in the order writeBody writes them, so a reference to 5 is the bit 1 followed
	 * by 0000000101.
	 */
	public StreamId(BitStream b) {
		isReference = b.readBit();
		if (isReference) {
			refId = b.readBits(10);
		} else {
			text = StringValue.readString(b);
		}
	}

	public void writeBody(BitStream b) {
		b.writeBit(isReference);
		if (isReference) {
			b.writeBits(refId, 10);
		} else {
			StringValue.writeString(b, text);
		}
	}

	public boolean isReference() {
		return isReference;
	}

	public int getRefId() {
		return refId;
	}

	public String getText() {
		return text;
	}

	public boolean equals(Object o) {
		return o instanceof StreamId && o.toString().equals(toString());
	}

	public String toString() {
		return isReference ? "od://" + refId : text;
	}
}
