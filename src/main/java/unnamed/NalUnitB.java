/*
 * Stores a copy of a NAL unit that begins with a 4-byte start code, adding one when the source
 * lacks it, so so bytes become so or so + 4.
 */
package unnamed;

public class NalUnitB {
	private byte[] data;

	public NalUnitB(byte[] b, int i, int so) {
		// prepend the start code if it is missing
		if (NalUtil.hasStartCode(b, i)) {
			data = new byte[so];
			System.arraycopy(b, i, data, 0, so);
		} else {
			data = new byte[4 + so];
			System
					.arraycopy(NalUtil.START_CODE, 0, data, 0, 4);
			System.arraycopy(b, i, data, 4, so);
		}
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return data.length;
	}
}
