/*
 * Base of the tagged elements: readNext reads tags from the shared stream and builds the matching
 * subclass for tags 1 to 6. It skips the body of any other tag and repeats until readTag returns
 * -1.
 */
package unnamed;

public abstract class Element2 extends EncodedElement {
	public Element2() {
		super(0);
	}

	public Element2(int tag) {
		super(tag);
	}

	public Element2(BitStream data, int tag) throws DecodeException {
		super(tag);
		read(data);
	}

	private Element2 createCommand(int tag) throws DecodeException {
		switch (tag) {
		case 1:
			return new ItemArray(stream);
		case 2:
			return new IntSequence(stream);
		case 3:
			return new ItemWithTable(stream);
		case 4:
			return new PairIntList(stream);
		case 5:
			return new ComponentArray(stream);
		case 6:
			return new ByteSequence(stream);
		default:
			// unknown tag: skip its content
			stream.skipBytes(readLength(stream));
		}
		// Null here makes readNext move on to the next tag.
		return null;
	}

	public Element2 readNext() throws DecodeException {
		int tag;
		while ((tag = readTag()) != -1) {
			Element2 element = createCommand(tag);
			if (element != null) {
				return element;
			}
		}
		return null;
	}
}
