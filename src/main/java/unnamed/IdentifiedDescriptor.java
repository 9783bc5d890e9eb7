/*
 * Descriptor with tag 204 whose body is a 4-byte id, four label bytes and a list of 32-bit
 * entries.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IdentifiedDescriptor extends Descriptor {
	private int id;

	private byte[] label;

	private int[] entries;

	public IdentifiedDescriptor(int id, String label, int[] entries) {
		super(204);
		this.id = id;
		// readBody always reads four label bytes, so a label of any other length is replaced.
		if (label.length() != 4) {
			label = "TEST";
		}
		this.label = label.getBytes();
		this.entries = entries;
	}

	public void readBody(DataInputStream inStream) throws IOException {
		id = inStream.readInt();
		label = new byte[4];
		for (int i = 0; i < label.length; i++) {
			label[i] = (byte) inStream.readUnsignedByte();
		}
		// The header length counts 4-byte words and includes the id and label as two words; for
		// example, 3 entries give size 20 and length 5, and 5 - 2 = 3 entries are read back.
		int length = getLength() - 2;
		entries = new int[length];
		for (int i = 0; i < length; i++) {
			entries[i] = inStream.readInt();
		}
	}

	public void writeBody(DataOutputStream outStream) throws IOException {
		outStream.writeInt(id);
		for (int i = 0; i < label.length; i++) {
			outStream.writeByte(label[i]);
		}
		for (int i = 0; i < entries.length; i++) {
			outStream.writeInt(entries[i]);
		}
	}

	/* (non-Javadoc)
	 * @see unnamed.Descriptor#getSize()
	 */
	public int getSize() {
		return 8 + entries.length * 4;
	}
}
