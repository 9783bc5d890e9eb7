/*
 * Holds one timed span: start and end values, optional lower and upper bounds, a base that is
 * added to the start, and an element reference for each end. resolveMaximum and resolveMinimum
 * choose an effective end and start from these values, treating a null bound as absent; every
 * field is filled through plain setters.
 */
package unnamed;

import java.util.Vector;

public class EventTiming {

	private TimeValue2 start = null;
	private TimeValue2 end = null;
	private int count = 0;
	private ElementRef startInfo = null;
	private ElementRef endInfo = null;
	private TimeValue2 lower = null;
	private TimeValue2 upper = null;
	private TimeValue2 base = null;

	public TimeValue2 getLowerBound() {
		return lower;
	}
	public ElementRef getStartInfo() {
		return startInfo;
	}
	public TimeValue2 getUpperBound() {
		return upper;
	}
	public TimeValue2 getEnd() {
		return end;
	}
	public int getCount() {
		return count;
	}
	public TimeValue2 getStart() {
		return start;
	}
	/**
	 * Both start and end must be set before calling; the span is end minus start.
	 */
	public TimeValue2 getSpan() {
		return end.minus(start);
	}
	public ElementRef getEndInfo() {
		return endInfo;
	}

	/**
	 * An upper bound with no lower bound caps the end at start plus base: start 2, base 5 and end
	 * 10 give 7, while end 6 gives 6. Every other case returns the plain end.
	 */
	public TimeValue2 resolveMaximum() {
		TimeValue2 result;
		TimeValue2 m;
		TimeValue2 n;
		TimeValue2 b;

		if (hasNoUpperBound()) {
			return getEnd();
		}
		else if (hasNoLowerBound()) {
			m = getEnd();
			n = getStart();
			b = getBase();
	
			if (n == null || b == null) {
				if (m == null) {
					return new TimeValue2(9);
				}
				else {
					return m;
				}
			}
			else {
				if (m == null) {
					return n.plus(b);
				}
				else {
					result = n.plus(b);
					if (result.isBefore(m)) {
						return result;
					}
					else {
						return m;
					}
				}
			}
		}
		else {
			return getEnd();
		}
	}

	public TimeValue2 resolveMinimum() {
		TimeValue2 m;
		
		if (hasNoLowerBound()) {
			return getStart();
		}
		else {
			if ((m = getLowerBound()) == null) {
				return null;
			}
			else {
				Vector v;
				TimeValue2 t;

				// A lower bound counts only when it has at least three children. Its first child
				// is then compared with the start and the later of the two wins, so start 4 and
				// child 7 give 7.
				if ((v = m.getChildren()).size() < 3) {
					return null;
				}
				else {
					if ((t = (TimeValue2) v.elementAt(0)) == null) {
						return null;
					}
					else {

						m = getStart();
						if (m.isAfter(t)) {
							return m;
						}
						else {
							return t;
						}
					}
				}
			}
		}
	}

	public TimeValue2 getBase() {
		return base;
	}
	public boolean hasNoLowerBound() {
		return (lower == null);
	}
	public boolean hasNoUpperBound() {
		return (upper == null);
	}
	public void setLowerBound(TimeValue2 lower) {	
		this.lower = lower;
	}
	public void setStartInfo(ElementRef startInfo) {
		this.startInfo = startInfo;
	}
	public void setUpperBound(TimeValue2 upper) {
		this.upper = upper;
	}
	public void setEnd(TimeValue2 end) {
		this.end = end;
	}
	public void setStart(TimeValue2 start) {
		this.start = start;
	}
	public void setEndInfo(ElementRef endInfo) {
		this.endInfo = endInfo;
	}
	public void setBase(TimeValue2 base) {
		this.base = base;
	}
}
