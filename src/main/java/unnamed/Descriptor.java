/*
 * Reads and writes a binary descriptor made of a one-byte header, a one-byte tag, a 16-bit length
 * and a body that subclasses handle through readBody, writeBody and getSize. Reading goes from
 * parse to readDescriptor, which picks a subclass by tag; that subclass constructor stores the
 * header fields and then reads the body. Writing goes from toBytes to writeTo, which emits the
 * header and then calls writeBody.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Descriptor {
	private int version = 2;

	private int flag = 0;

	private int index;

	private int tag;

	private int length;

	public Descriptor(int tag) {
		this(tag, 0);
	}

	public Descriptor(int tag, int index) {
		this.index = index;
		this.tag = tag;
	}

	public Descriptor(int version, int flag, int index, int tag, int length,
			DataInputStream inStream) throws IOException {
		this.version = version;
		this.flag = flag;
		this.index = index;
		this.tag = tag;
		this.length = length;

		// The header fields are set before readBody runs, so a subclass body parser can already
		// use getLength.
		readBody(inStream);
	}

	public static Descriptor readDescriptor(DataInputStream inStream)
			throws IOException {
		int header = inStream.read();
		// The header byte splits into two bits of version, one bit of flag and five bits of index;
		// for example 0x85 gives version 2, flag 0 and index 5.
		int version = (header >> 6) & 0x03;
		int flag = (header >> 5) & 0x01;
		int index = header & 0x1f;
		int tag = inStream.read();
		int length = inStream.readShort();
		// Only tag 200 builds an object; any other tag yields null, and its body is left unread.
		switch (tag) {
		case 200:
			return new ParsedDescriptor(version, flag, index, length, inStream);
		default:
			return null;
		}
	}

	public static Descriptor parse(byte[] buffer, int offset, int len)
			throws IOException {
		DataInputStream inStream = new DataInputStream(new ByteArrayInputStream(
				buffer, offset, len));
		Descriptor descriptor = readDescriptor(inStream);
		inStream.close();
		return descriptor;
	}

	public abstract void readBody(DataInputStream inStream) throws IOException;
	public byte[] toBytes() throws IOException {
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream(4 + getSize());
		writeTo(new DataOutputStream(outStream));
		return outStream.toByteArray();
	}

	public void writeTo(DataOutputStream outStream) throws IOException {
		outStream.write((version & 0x03) << 6 | (flag & 0x01) << 5
				| (index & 0x1f));
		outStream.write(tag);
		// The length field counts 4-byte words of the body, so a getSize of 20 is written as 5.
		outStream.writeShort(getSize() / 4);
		writeBody(outStream);
	}

	public abstract void writeBody(DataOutputStream outStream)
			throws IOException;

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @return the tag
	 */
	public int getTag() {
		return tag;
	}
	
	public abstract int getSize();
}
