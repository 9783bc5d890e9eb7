/*
 * Element with tag 3: a 10-bit id, 6 further bits, then up to 255 BitStringElement entries of the
 * tags that class lists.
 */
package unnamed;

public class ItemWithTable extends Element2 {
	private int fieldA, fieldB;
	private BitStringElement[] entries;
	private int count;

	public ItemWithTable(BitStream data) throws DecodeException {
		super(data, 3);
	}

	public void readBody() throws DecodeException {
		fieldA = stream.readBits(10);
		fieldB = stream.readBits(6);
		entries = (BitStringElement[]) readElementsOfTags(
				BitStringElement.TAGS, 1, 255);
		count = entries.length;
	}

	public void writeBody() {
		stream.writeBits(fieldA, 10);
		// The 6 bits are written as all ones, whatever value was read.
		stream.writeBits(0x3F, 6);
		for (int i = 0; i < count; i++) {
			entries[i].write(stream);
		}
	}

	public BitStringElement getEntry(int index) {
		return entries[index];
	}

	public int getObjectDescriptorId() {
		return fieldA;
	}

	public int getCount() {
		return count;
	}

	public int bodySize() {
		// 2 bytes cover the 10-bit and 6-bit fields.
		int size = 2;
		for (int i = 0; i < count; i++) {
			size += entries[i].computeSize();
		}
		return size;
	}

	public void setEntry(int i, BitStringElement entry){
		entries[i] = entry;
	}
}
