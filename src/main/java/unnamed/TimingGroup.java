/*
 * Turns a LifeCycle's active intervals into TimingSequence records, kept in order. An interval of
 * type 0 opens a new sequence, and a nonzero type adds a repeat count and repeat end to the
 * sequence currently open. Inputs, dependents and the repeat end build up per sequence and are
 * written onto it when the next sequence opens or the loop finishes. toTimeValue converts each
 * TimeValue on the way.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TimingGroup {
	private TimeNode owner = null;
	private Vector    intervals = new Vector();
	private ElementRef repeat = null;

	public TimingGroup() {
	}
	public TimingGroup(LifeCycle lifeCycle) {
		owner = lifeCycle.getContainer();
		ElementRef info  = lifeCycle.getElement();
		// The element reference is kept as the repeat only when its id is positive.
		if (info.getElementId().intValue() > 0) {
			repeat = info;
		}
		TimingSequence sub = null;
		Vector inputs = new Vector();
		Vector dependents = new Vector();
		TimeValue repeatDuration = new TimeValue(0L);
		Enumeration e = lifeCycle.getIntervalElements();
		while (e.hasMoreElements()) {
			ActiveInterval interval = (ActiveInterval) e.nextElement();
			if (interval.getType() != 0) {
				// type is a repeat value
				sub.setRepeatCount(interval.getType());
				repeatDuration = interval.getEnd();
			}
			else {
				// Flushes the previous sequence. Its inputs were already set when it was opened,
				// so they are replaced only by a non-empty list.
				if (sub != null) {
					if (inputs.size() > 0) {
						sub.setInputs(inputs);
					}
					sub.setDependentList(dependents);
					sub.setRepeatDuration(toTimeValue(repeatDuration));
					intervals.add(sub);
					inputs = new Vector();
					dependents = new Vector();

					repeatDuration = new TimeValue(0L);
				}

				sub = new TimingSequence(this);
				sub.setStartTime(toTimeValue(interval.getBegin()));
				sub.setEndTime(toTimeValue(interval.getObservedBegin()));
				TimeValue implicit = TimeValue.subtract(interval.getObservedBegin(), interval.getBegin());
				if (interval.getIntrinsicDur().isResolved()) {
					sub.setCachedBegin(toTimeValue(interval.getIntrinsicDur()));
				}
				else {
					sub.setCachedBegin(null);
				}
				sub.setRepeatCount(0);
				sub.setSubIntervals(interval.getElementIds());

				TimeValue me = new TimeValue(interval.getBegin());
				TimeValue sum = new TimeValue(0L);

				int j = 0;
				TimeValue tail      = new TimeValue(0L);

				// Each duration after the first adds the running boundary as an input, and the
				// first dependent loses the gap between begin and observed begin. Begin 10,
				// observed begin 12 and durations 3 and 4 give inputs [13], dependents [1, 4] and
				// a repeat end of 17.
				Enumeration durations = interval.getSimpleDurs().elements();
				while (durations.hasMoreElements()) {
					if (j > 0) {
						inputs.add(toTimeValue(me));
					}
					TimeValue t = (TimeValue) durations.nextElement();
					sum = TimeValue.add(sum, t);
					me  = TimeValue.add(me, t);
					TimeValue newV = t;
					if (j == 0) {
						newV = TimeValue.subtract(t, implicit);
					}
					dependents.add(toTimeValue(newV));
					j++;
					if (j == interval.getSimpleDurs().size()) {
						tail = TimeValue.subtract(interval.getSimpleDur(), t);
					}
				}
				repeatDuration = TimeValue.add(interval.getBegin(), sum);
				// Continuing that example, bdur is 7-2=5 and the intrinsic duration is 12+5=17.
				// With a simple dur of 5 the tail is 5-4=1, so the max end limit is 18.
				TimeValue bdur = TimeValue.subtract(sum, implicit);
				sub.setDuration(toTimeValue(bdur));
				bdur = TimeValue.add(interval.getObservedBegin(), bdur);
				sub.setIntrinsicDuration(toTimeValue(bdur));
				sub.setMaxEndLimit(toTimeValue(TimeValue.add(bdur, tail)));
				sub.setInputs(inputs);

				TimeValue v = interval.getEndTime();
				if (v != null) {
					sub.setMinEndLimit(toTimeValue(v));
				}
				v = interval.getBeginTime();
				if (v != null) {
					sub.setMaxEnd(toTimeValue(v));
				}
				sub.setAttributes(interval.getSpec());
				v = interval.getOffset();
				if (v != null) {
					sub.setMinOffset(toTimeValue(v));
				}
			}
		}
		if (sub != null) {
			if (inputs.size() > 0) {
				sub.setInputs(inputs);
			}
			sub.setDependentList(dependents);
			sub.setRepeatDuration(toTimeValue(repeatDuration));
			intervals.add(sub);
		}
	}

	public static TimeValue2 toTimeValue(TimeValue v) {
		TimeValue2 result;

		try {
			// A definite value becomes TimeValue2 type 1 carrying its value. An indefinite value,
			// or any exception while reading it (a null argument included), gives TimeValue2(9).
			if (v.isDefinite()) {
				result = new TimeValue2(1, v.getValue());
			}
			else {
				result = new TimeValue2(9);
			}
		}
		catch (Exception e) {
			result = new TimeValue2(9);
		}
		return result;
	}

	public Vector getIntervals() {
		return intervals;
	}

	public ElementRef getRepeat() {
		return repeat;
	}

	public TimeNode getOwner() {
		return owner;
	}
}
