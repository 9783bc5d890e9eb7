/*
 * Box holding a list of 32-bit track ids under a reference type, "hint" by default; parse, getSize
 * and write all use 4 bytes per id.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TrackReferenceTypeAtom extends Box {
	public int count = 0;
	public int[] trackIds = new int[64];

	public TrackReferenceTypeAtom() throws BoxException {
		initBox(null, "hint", null);
	}

	public TrackReferenceTypeAtom(String type) throws BoxException {
		initBox(null, type, null);
	}

	public int addTrackId(int id) throws BoxException {
		// Grows the array until it can hold index count.
		while (trackIds.length <= count) {
			trackIds = ArrayUtils.growArray(trackIds);
		}
		trackIds[count] = id;
		count++;
		// Returns the index of the added id.
		return count - 1;
	}

	public int getTrackId(int index) {

		return this.trackIds[index];
	}

	public long getSize() {

		// Example: 3 ids add 12 bytes to the header size.
		return super.getSize() + 4 * count;
	}

	public long parse(DataInput data, long offset, long numberOfBytes)
			throws IOException, BoxException {

		// The number of ids is the byte count divided by 4, so 12 bytes give 3 ids; parsing starts
		// from an empty list.
		long idCount = numberOfBytes / 4;
		count = 0;
		trackIds = new int[64];
		for (long i = 0; i < idCount; i++) {
			int trackId = data.readInt();
			addTrackId(trackId);
		}
		return numberOfBytes;
	}

	public String toString() {
		String trackIdss = "";
		if (count > 0)
			trackIdss += String.valueOf(trackIds[0]);

		for (int i = 1; i < count; i++) {
			trackIdss += ", " + String.valueOf(trackIds[i]);
		}

		StringBuffer sb = new StringBuffer();
		sb.append("TrackReferenceTypeAtom ").append(" track Ids count: ");
		sb.append(count).append(" track Ids: ").append(trackIdss);
		return sb.toString();
	}

	public void write(RandomAccessFile raf) throws IOException, BoxException {

		writeHeader(raf);
		for (int i = 0; i < count; i++) {
			raf.writeInt(trackIds[i]);
			// Each 4 bytes
		}

	}
}
