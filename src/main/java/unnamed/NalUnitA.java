/*
 * Stores a copy of a NAL unit that begins with a 4-byte start code, adding one when the source
 * lacks it, so fo bytes become fo or fo + 4.
 */
package unnamed;

public class NalUnitA {
	private byte[] data;

	public NalUnitA(byte[] b, int i, int fo) {
		// prepend the start code if it is missing
		if (NalUtil.hasStartCode(b, i)) {
			data = new byte[fo];
			System.arraycopy(b, i, data, 0, fo);
		} else {
			data = new byte[4 + fo];
			System
					.arraycopy(NalUtil.START_CODE, 0, data, 0, 4);
			System.arraycopy(b, i, data, 4, fo);
		}
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return data.length;
	}
}
