package unnamed;

import java.util.HashSet;
import java.util.TreeMap;

/**
 * Maps each TimeValue key, in TimeValue order, to a HashSet of values.
 */
public class EventQueue2 extends TreeMap
{

	/**
	 * Gets one <code>TimeValue</code> key that is at or later than the input. 
	 * If no such key exists, returns null.
	 *
	 * @return  a <code>TimeValue</code> key
	 */
	public TimeValue getStartingAt(TimeValue start) {
		try {
			// The upper bound is an unresolved value, which sorts after every definite and
			// indefinite key, so this yields the first key at or after start, excluding unresolved
			// keys.
			return (TimeValue)subMap(start, new TimeValue()).firstKey();
		} catch (Exception _e) {
			return null;
		}
	}

	/**
	 * Gets one <code>TimeValue</code> key that is strictly later than the input. 
	 * If no value key is later, returns null.
	 *
	 * @return  a <code>TimeValue</code> key
	 */
	public TimeValue getStartingAfter(TimeValue start) {
		try {
			// Adding 1 assumes millisecond integers; an indefinite start becomes indefinite and an
			// unresolved one makes the range unresolved to unresolved, which is empty.
			return (TimeValue)subMap(TimeValue.add(start, new TimeValue(1)), new TimeValue()).firstKey();
		} catch (Exception _e) {
			return null;
		}
	}

	/**
	 * Gets one <code>TimeValue</code> key that is at or later than the input.
	 * If no value key is at or later, returns null.
	 *
	 * @return  a <code>TimeValue</code> key
	 */
	public TimeValue getFirstFrom(TimeValue start) {
		try {
			// Unlike the other lookups, unresolved keys can be returned here.
			return (TimeValue)tailMap(start).firstKey();
		} catch (Exception _e) {
			return null;
		}
	}

	/**
	 * Adds value for a <code>TimeValue</code>.
	 */
	public void addValue(TimeValue key, Object value) {
		// add value to set under key, create set under key if necessary
		try {
			if (containsKey(key)) {
				((HashSet)get(key)).add(value);
			} else {
				HashSet valueSet = new HashSet();
				valueSet.add(value);
				put(key, valueSet);
			}
		} catch (Exception _e) {
		}
	}

	/**
	 * Removes value for a <code>TimeValue</code>.
	 */
	public void removeValue(TimeValue key, Object value) {
		// removes value from key, removes key when last value is removed
		if (this.containsKey(key)) {
			HashSet s = (HashSet)this.get(key);
			if (s.contains(value)) {
				s.remove(value);
				// Removing the empty set keeps first-key lookups from returning a key with no
				// values.
				if (s.isEmpty()) this.remove(key);
			}
		}
	}
}
