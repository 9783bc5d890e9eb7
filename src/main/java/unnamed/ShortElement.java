/*
 * BitStringElement with tag 0x000F carrying one 16-bit value, so its body is always 2 bytes.
 */
package unnamed;

public class ShortElement extends BitStringElement {

	private int value;

	public ShortElement(BitStream data) throws DecodeException {
		super(data, 0x000F);
	}

	public void readBody() throws DecodeException {
		value = ((EncodedElement) this).stream.readBits(16);
	}

	public void writeBody() {
		((EncodedElement) this).stream.writeBits(value, 16);
	}

	public int getValue() {
		return value;
	}

	public int bodySize() {
		return 2;
	}
}
