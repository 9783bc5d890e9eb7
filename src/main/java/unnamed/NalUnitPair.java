/*
 * Content made of two optional NAL units written back to back, first then second; getTotalSize
 * sums their lengths including start codes, and a null unit adds nothing.
 */
package unnamed;

public class NalUnitPair extends Content {
	private NalUnitA first;
	private NalUnitB second;

	public NalUnitPair() {
		super();
	}

	public NalUnitPair(NalUnitA firstPart, NalUnitB secondPart) {
		this.first = firstPart;
		this.second = secondPart;
	}

	public NalUnitB getSecond() {
		return second;
	}

	public NalUnitA getFirst() {
		return first;
	}

	/**
	 * There is no state to clear.
	 */
	public void reset() {

	}

	public void writeUnits() {
		if (first != null) {
			stream.writeBytes(first.getData(),0,first.getLength());
		}
		if (second != null) {
			stream.writeBytes(second.getData(),0,second.getLength());
		}

	}

	public int getTotalSize() {
		int firstLength = 0, secondLength = 0;
		if (first != null) {
			firstLength = first.getLength();
		}
		if (second != null) {
			secondLength = second.getLength();
		}
		return firstLength + secondLength;
	}

}
