package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A time in one of three states: unresolved, indefinite, or a definite long value. Order is
 * definite values, then indefinite, then unresolved.
 */
public class TimeValue
implements Comparable
{
	private final boolean resolved;
	private final boolean indefinite;
	private final long    value;

	/**
	 * Constructs a <code>TimeValue</code> that is unresolved.
	 */
	public TimeValue() {
		this.resolved   = false;
		this.indefinite = false;
		this.value      = 0;
	}

	/**
	 * Constructs a <code>TimeValue</code> with a value.
	 *
	 * @param value  the value
	 */
	public TimeValue(long value) {
		this.resolved   = true;
		this.indefinite = false;
		this.value      = value;
	}

	/**
	 * Constructs a <code>TimeValue</code> with a string.
	 *
	 * @param string "indefinite" to construct an indefinite
	 * instance; any other string constructs one that is unresolved
	 */
	public TimeValue(String string) {
		if (string != null && string.equals("indefinite")) {
			this.resolved   = true;
			this.indefinite = true;
			this.value      = 0;
		} else {
			this.resolved   = false;
			this.indefinite = false;
			this.value      = 0L;
		}
	}

	/**
	 * Constructs a <code>TimeValue</code> with another one.
	 * A copy of an unresolved value is marked unresolved; a copy of an indefinite value stays indefinite.
	 *
	 * @param other  the other <code>TimeValue</code>
	 */
	public TimeValue(TimeValue other) {
		boolean resolved    = other.isResolved();
		boolean indefinite  = false;

		long    value       = 0L;

		try {
			indefinite = other.isIndefinite();
			value = other.getValue();  
		} catch (TrackReadException e) { 
			resolved = false;
		} catch (TrackFormatException e) { 
			resolved = true;
			indefinite = true;
		}

		this.resolved   = resolved;
		this.indefinite = indefinite;
		this.value      = value;
	}

	/**
	 * Adds the values in two instances.
	 */
	public static TimeValue add(final TimeValue timeValue1, final TimeValue timeValue2) {
		if (timeValue1.isResolved() && timeValue2.isResolved()) {
			try {
				if (!timeValue1.isIndefinite() && !timeValue2.isIndefinite()) {
					return new TimeValue(timeValue1.getValue() + timeValue2.getValue());
				} else {
					return new TimeValue("indefinite");
				}

			} catch (TrackReadException e) {
				System.out.println("Time pos=4");
				e.printStackTrace();
				return new TimeValue("unresolved");
			} catch (TrackFormatException e) {
				System.out.println("Time pos=4");
				e.printStackTrace();
				return new TimeValue("indefinite");
			}
		} else {
			return new TimeValue("unresolved");
		}
	}

	/**
	 * Compares this object with the specified object for order.  Returns a
	 * negative integer, zero, or a positive integer as this object is
	 * less than, equal to, or greater than the specified object.<p>
	 *
	 * @param   o the Object to be compared.
	 * @return  a negative integer, zero, or a positive integer as this object
	 * 		is less than, equal to, or greater than the specified object;
	 * 		1 if the object is not a <code>TimeValue</code>.
	 */
	public int compareTo(final Object o) {
		int returnValue = 1;
		if (o instanceof TimeValue) {
			TimeValue ts = (TimeValue)o;
			if (this.isEqualTo(ts))    returnValue =  0;
			if (this.isLessThan(ts))   returnValue = -1;
			if (this.isGreaterThan(ts)) returnValue =  1;
		}
		return returnValue;
	}

	/**
	 * Defines the test for equality by value.
	 */
	public boolean equals(final Object o) {
		if (o instanceof TimeValue) {
			return this.isEqualTo((TimeValue)o);
		} else {
			return false;
		}
	}

	/**
	 * @return the long value of the object
	 *
	 * @throws TrackReadException if it is unresolved
	 * @throws TrackFormatException if it is indefinite
	 */
	public long getValue() throws TrackReadException,TrackFormatException {
		if (this.resolved) {
			if (!this.indefinite) {
				return this.value;
			} else {
				throw new TrackFormatException();
			}
		} else {
			throw new TrackReadException();
		}
	}

	/**
	 * Returns a hash code value for the object.  This method is
	 * supported for the benefit of hashtables such as those provided by
	 * <code>java.util.Hashtable</code>.
	 *
	 * @return  a hash code value for this object.
	 * @group	data
	 */
	public int hashCode() {
		if (!this.resolved) {
			return "unresolved".hashCode();
		} else if (this.indefinite)   {
			return "indefinite".hashCode();
		} else {
			// Folds the high 32 bits into the low ones; resolved and indefinite states hash by
			// fixed strings, matching isEqualTo.
			return (int) (value ^ (value >> 32));
		}
	}

	/**
	 * Tests a <code>TimeValue</code> to determine if it is definite.
	 *
	 * @return   <code>true</code> for any actual integer value and <code>false</code>
	 * if it is indefinite or unresolved
	 */
	public boolean isDefinite() {
		return this.resolved && !this.indefinite;
	}

	/**
	 * Test for value equality, defined as follows<ul>
	 * <li>unresolved and indefinite both equal to themselves
	 * <li>any values are equal only to integer counterparts of the same value
	 */
	public boolean isEqualTo(TimeValue other) {
		try {
			if (!this.resolved) {
				// unresolved equal only to unresolved
				if (!other.isResolved()) return true;
				return false;
			} else if (this.indefinite) {
				// indefinite equal only to indefinite
				if (other.isResolved() && other.isIndefinite()) return true;
				return false;
			} else {
				// long offset
				if (!other.isResolved() || other.isIndefinite()) return false;
				return (this.value == other.getValue());
			}
		} catch (Exception e) {
			System.out.println("Time pos=2");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Test for value ordering, defined as follows<ul>
	 * <li>unresolved greater than integer or indefinite
	 * <li>indefinite greater than any integer
	 * <li>test otherwise on offset values
	 */
	public boolean isGreaterThan(TimeValue other) {
		try {
			if (!this.resolved) {
				// unresolved greater than anything resolved
				if (other.isResolved()) return true;
				return false;
			} else if (this.indefinite) {
				// indefinite greater than any definite value
				if (other.isResolved() && !other.isIndefinite()) return true;
				return false;
			} else {
				// offset
				if (!other.isResolved() || other.isIndefinite()) return false;
				return (this.value > other.getValue());
			}
		} catch (Exception e) {
			System.out.println("Time pos=1");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Return disjunction of tests of equality and order.
	 */
	public boolean isGreaterOrEqual(TimeValue other) {
		return this.isGreaterThan(other) | this.isEqualTo(other);
	}

	/**
	 * Test for indefinite value.
	 *
	 * @throws TrackReadException if it is unresolved
	 * @group	data
	 */
	public boolean isIndefinite() throws TrackReadException {
		if (this.resolved) {
			return this.indefinite;
		} else {
			throw new TrackReadException();
		}
	}

	/**
	 * Test for value ordering: true when this value is neither greater than
	 * nor equal to the other one.
	 */
	public boolean isLessThan(TimeValue other) {
		// Unresolved compared with unresolved is equal, so this returns false for that pair.
		return ! this.isGreaterOrEqual(other);
	}

	/**
	 * Return negation of the greater-than test.
	 */
	public boolean isLessOrEqual(TimeValue other) {
		return ! this.isGreaterThan(other);
	}

	/**
	 * Tests a <code>TimeValue</code> to determine if it is resolved
	 *
	 * @return   <code>false</code> if it is unresolved, <code>true</code> otherwise
	 */
	public boolean isResolved() {
		return this.resolved;
	}

	/**
	 * Maximum of a vector of value instances
	 */
	public static TimeValue max(Vector values) {
		if (values == null) return null;
		TimeValue max = null;
		for (Enumeration e = values.elements(); e.hasMoreElements();) {
			TimeValue value = (TimeValue)e.nextElement();
			if (max == null || value.isGreaterThan(max)) max = value;
		}
		return max;
	}

	/**
	 * Minimum of a vector of value instances
	 */
	public static TimeValue min(Vector values) {
		if (values == null) return null;
		TimeValue min = null;
		for (Enumeration e = values.elements(); e.hasMoreElements();) {
			TimeValue value = (TimeValue)e.nextElement();
			if (min == null || value.isLessThan(min)) min = value;
		}
		return min;
	}

	/**
	 * Scale a time value, returning a new one
	 */
	public static TimeValue scale(TimeValue time, float scale) {
		try {
			if (time.isResolved()) {
				// A scale of -1 means indefinite and 0 means zero; both go through multiply, so a
				// zero scale on an indefinite time still yields indefinite.
				if (scale==-1) {
					return multiply(time, new TimeValue("indefinite"));
				}
				if (scale==0) {
					return multiply(time, new TimeValue(0));
				}
				if (time.isIndefinite()) {
					return new TimeValue("indefinite");
				} else {
					// The product is computed in float, so large values lose precision before
					// truncation to long.
					long resultVal = (new Float(time.getValue() * scale)).longValue();

					return new TimeValue(resultVal);
				}
			} else {
				return new TimeValue();
			}
		} catch (Exception e) {
			return new TimeValue();
		}
	}

	/**
	 * Multiply two <code>TimeValue</code>s. Any unresolved multiplier yields
	 * unresolved.  Otherwise any indefinite multiplier yields indefinite.  Otherwise
	 * any zero multiplier yields zero.
	 */
	public static TimeValue multiply(final TimeValue timeValue1, final TimeValue timeValue2) {
		if (timeValue1.isResolved() && timeValue2.isResolved()) {
			try {
				if (!timeValue1.isIndefinite() && !timeValue2.isIndefinite()) {
					// A zero factor yields zero only when both are definite; this test runs before
					// the general product.
					if ((timeValue1.isDefinite() && timeValue1.getValue()==0) || (timeValue2.isDefinite() && timeValue2.getValue()==0)) return new TimeValue(0);
					if (timeValue1.isDefinite() && timeValue2.isDefinite()) {
						return new TimeValue(timeValue1.getValue() * timeValue2.getValue());
					} else {
						return new TimeValue("indefinite");
					}
				} else {
					return new TimeValue("indefinite");
				}

			} catch (TrackReadException e) {
				System.out.println("Time pos=4");
				e.printStackTrace();
				return new TimeValue("unresolved");
			} catch (TrackFormatException e) {
				System.out.println("Time pos=4");
				e.printStackTrace();
				return new TimeValue("indefinite");
			}
		} else {
			return new TimeValue("unresolved");
		}
	}

	/**
	 * Subtracts the values in two instances.
	 */
	public static TimeValue subtract(final TimeValue timeValue1, final TimeValue timeValue2) {
		if (timeValue1.isResolved() && timeValue2.isResolved()) {
			try {
				if (!timeValue1.isIndefinite() && !timeValue2.isIndefinite()) {
					return new TimeValue(timeValue1.getValue() - timeValue2.getValue());
				} else {
					return new TimeValue("indefinite");
				}

			} catch (TrackReadException e) {
				System.out.println("Time pos=4");
				e.printStackTrace();
				return new TimeValue("unresolved");
			} catch (TrackFormatException e) {
				System.out.println("Time pos=4");
				e.printStackTrace();
				return new TimeValue("indefinite");
			}
		} else {
			return new TimeValue("unresolved");
		}
	}

	/**
	 * @return   "unresolved", "indefinite", "infinity", "-infinity", or the string representation of the object
	 */
	public String toString() {
		if (!this.resolved) {
			return "unresolved";
		} else if (this.indefinite)   {
			return "indefinite";
		} else if (this.value == Long.MAX_VALUE) {
			return "infinity";
		} else if (this.value == -Long.MAX_VALUE) {
			return "-infinity";
		} else {
			return String.valueOf(this.value);
		}
	}
}
