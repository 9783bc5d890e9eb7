/*
 * Keeps an ordered list of Element2 values that can be grouped under a base offset, read from a
 * bit stream until no tag remains, or written back to bytes. Elements come from readNext, and the
 * byte form is sized by summing each element's computeSize.
 */
package unnamed;

import java.util.Vector;

public class ElementSequence extends Element2 {
	public Vector elements = new Vector(8, 16);

	private long baseOffset;
	private boolean terminated;

	public ElementSequence() {
		// default constructor for creating / parsing
	}

	public ElementSequence(long baseOffset, Element2 firstElement) {
		this(baseOffset, firstElement, false);
	}

	public ElementSequence(long baseOffset, Element2 firstElement,
			boolean lastSequence) {
		super();
		this.baseOffset = baseOffset;
		this.terminated = lastSequence;
		elements.addElement(firstElement);
	}

	public ElementSequence(byte[] data, int length) throws DecodeException {
		this.length = length;
		read(new BitStream(data));
	}

	/**
	 * An empty list accepts any element; otherwise only one with the same base offset is added, so
	 * offsets 100 then 100 join and 200 is refused.
	 */
	public boolean addIfMatches(long baseOffset, Element2 element) {
		if (elements.isEmpty() || baseOffset == this.baseOffset) {

			this.baseOffset = baseOffset;
			elements.addElement(element);
			return true;
		}
		return false;
	}

	public void read(BitStream data) throws DecodeException {
		stream = data;
		end = stream.getPosition() + length;
		readBody();
		stream.align();
	}

	public void parse(BitStream data, int length) throws DecodeException {
		// Unlike read, parse clears the list first, so calling it again replaces the elements
		// instead of appending.
		elements.removeAllElements();
		stream = data;
		this.length = length;
		end = stream.getPosition() + this.length;
		readBody();
		stream.align();
	}

	public void readBody() throws DecodeException {
		Element2 element;
		while ((element = readNext()) != null) {
			elements.addElement(element);
		}
	}

	public byte[] toBytes() {
		// The stream is sized from bodySize before writing, so the sizes must match what writeBody
		// emits.
		stream = new BitStream(bodySize());
		writeBody();
		return stream.toByteArray();
	}

	public void writeBody() {
		for (int i = 0; i < elements.size(); i++) {
			Element2 element = (Element2) elements.elementAt(i);
			element.write(stream);
		}
	}

	public Element2 getElement(int index) {
		return (Element2) elements.elementAt(index);
	}

	public int getElementCount() {
		return elements.size();
	}

	public long getBaseOffset() {
		return baseOffset;
	}

	public boolean isTerminated() {
		return terminated;
	}

	public int bodySize() {
		int size = 0;
		for (int i = 0; i < elements.size(); i++) {
			Element2 element = (Element2) elements.elementAt(i);
			size += element.computeSize();
		}
		return size;
	}
}
