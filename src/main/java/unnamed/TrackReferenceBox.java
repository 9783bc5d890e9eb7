/*
 * A "tref" container of TrackReferenceTypeAtom children, addressed by index in the order they were
 * added.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TrackReferenceBox extends ContainerBox {
	public TrackReferenceBox() throws BoxException {
		initBox(null, "tref", null);
	}

	public int addReference(TrackReferenceTypeAtom trackType)
			throws BoxException {
		// The returned id is the child count before adding, so the first reference gets 0.
		int id = getChildCount();
		// addChild does nothing here; attachChild adds the child, and initBox then gives it this
		// box as parent.
		addChild(trackType);
		attachChild(trackType);
		trackType.initBox(this, trackType.getBoxType(), trackType.getExtendedType());
		return id;
	}

	public int getEntryCount() {
		return getChildCount();
	}

	public TrackReferenceTypeAtom getReference(
			int index) {
		return (TrackReferenceTypeAtom) getChild(index);
	}

	/**
	 * Left empty, so addReference depends on attachChild alone.
	 */
	public void addChild(Node2 n) throws BoxException {
		// do nothing
	}

	public long getSize() {
		return super.getSize();
	}

	public long parse(DataInput data, long offset, long numberOfBytes)
			throws IOException, BoxException {
		// Parsing fails unless the children use every byte.
		if (numberOfBytes != super.parse(data, offset,
				numberOfBytes)) {
			throw new IOException();
		}
		return numberOfBytes;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("TrackReference ").append("entryCount(): ");
		sb.append(getChildCount()).append(super.toString());
		return sb.toString();
	}

	public void write(RandomAccessFile raf) throws IOException, BoxException {

		// An empty reference box is refused instead of being written.
		if (this.getChildCount() == 0) {
			throw new BoxException();
		}

		super.write(raf);
	}

}
