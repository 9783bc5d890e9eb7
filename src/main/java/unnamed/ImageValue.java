/*
 * Reads and writes an SFImage value in its bit-packed form. Each pixel's components are packed
 * into one int, with the first component in the highest used byte. toString lists width, height,
 * component count and the pixels in hex, and equality compares those strings.
 */
package unnamed;

/**
 * An SFImage field value: width and height (12 bits each), the component count less one (2 bits)
 * and 8 bits per component of each pixel.
 */
public class ImageValue extends FieldValue {
	private int width;
	private int height;
	private int components;
	private int[] pixels;

	public ImageValue(BitStream b) {
		width = b.readBits(12);
		height = b.readBits(12);
		// The 2-bit field stores the count less one, giving 1 to 4 components.
		components = b.readBits(2) + 1;
		pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			for (int c = 0; c < components; c++) {
				// Components are packed in reading order: with 3 components, the bytes 0x12, 0x34,
				// 0x56 become 0x123456.
				pixels[i] = (pixels[i] << 8) | b.readBits(8);
			}
		}
	}

	public void writeBody(BitStream b) {
		b.writeBits(width, 12);
		b.writeBits(height, 12);
		b.writeBits(components - 1, 2);
		for (int i = 0; i < pixels.length; i++) {
			// Writes from the highest used byte down so the order matches the constructor's
			// packing.
			for (int c = components - 1; c >= 0; c--) {
				b.writeBits((pixels[i] >>> (8 * c)) & 0xFF, 8);
			}
		}
	}

	public boolean equals(Object o) {
		// Two values are equal when their size, component count and every pixel match.
		return o instanceof ImageValue && o.toString().equals(toString());
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(width + " " + height + " " + components);
		for (int i = 0; i < pixels.length; i++) {
			sb.append(" 0x").append(Integer.toHexString(pixels[i]).toUpperCase());
		}
		return sb.toString();
	}
}
