package unnamed;

import java.util.Vector;

/**
 * One active interval built by TimingGroup; limits are TimeValue2 and type 1 marks a definite
 * value.
 */
public class TimingSequence {
	private TimeValue2	startTime      	= null;
	private TimeValue2	endTime       	= null;
	private TimeValue2	duration  		= null;
	private Vector		inputs			= null;
	private TimeValue2	repeatDuration	= null;
	private int			repeatCount 	= 0;
	private TimeValue2	cachedBegin		= null;
	private TimingGroup intervalSet		= null;
	private Vector		children		= null;
	private Vector		dependentList	= null;
	private TimeValue2	intrinsicDuration = null;
	private TimeValue2	maxEndLimit   	= null;
	private TimeValue2	minEndLimit   	= null;
    private TimeValue2  maxEnd			= null;
	private FlexBehavior attributes		= new FlexBehavior();
	private TimeValue2	minOffset		= new TimeValue2(1, 0L);


	/**
		Constructor
		@param set The interval set which contains this sequence.
	*/
	public TimingSequence(TimingGroup set) {
		intervalSet = set;
	}

	/**
		Get duration
	*/
	public TimeValue2 getDuration() {
		return duration;
	}

	public TimeValue2 getActiveEnd() {
		return getIntrinsicDuration();
	}

	/**
		Get intrinsic duration
	*/
	public TimeValue2 getIntrinsicDuration() {
		return intrinsicDuration;
	}

	/**
		Get start time
	*/
	public TimeValue2 getStartTime() {
		return startTime;
	}

	/**
		Get the stored maximum end limit
	*/
	public TimeValue2 getMaxRepeat() {
		return maxEndLimit;
	}

	/**
		Get sub-intervals
	*/
	public Vector getSubIntervals() {
		return children;	
	}

	/**
		Get repeat duration
	*/
	public TimeValue2 getRepeatDurationValue() {
		return repeatDuration;
	}

	/**
		Get repeat count
	*/
	public int getRepeatCountValue() {
		return repeatCount;
	}

	/**
		Get behavioral attributes
	*/
	public FlexBehavior getAttributes() {
		return attributes;
	}

	/**
		Get actual begin time
	*/
	public TimeValue2 getBeginValue() {
		return resolveBegin(false);
	}

	/**
		Resolve begin - get actual (resolved) begin time
	*/
	public TimeValue2 resolveBegin(boolean resolve) {
		if (resolve) {
			if (cachedBegin == null) {
				return new TimeValue2(0);
			}
			else {
				return cachedBegin;
			}
		}
		else {
			if (cachedBegin != null) {
				return cachedBegin;
			}

			if (intervalSet == null) {
				cachedBegin = new TimeValue2(0);
			}
			else {
				TimeNode node = intervalSet.getOwner();
				// Only a MediaNode owner with a resolved intrinsic duration yields a nonzero
				// begin.
				if (node != null && node instanceof MediaNode) {
					TimeValue mBegin = ((TimeContainer) node).getIntrinsicDur();
					if (mBegin.isResolved()) {
						cachedBegin = TimingGroup.toTimeValue(mBegin);
					}
					else {
						cachedBegin = new TimeValue2(0);
					}
				}
				else {
					cachedBegin = new TimeValue2(0);
				}
			}

			return cachedBegin;
		}
	}

	/**
		Get parent interval set
	*/
	public TimingGroup getIntervalSet() {
		return intervalSet;
	}

	/**
		Get maximum end limit

		@return The maximum end limit for this interval.
	*/
	public TimeValue2 getMaxEndLimit() {
		if (maxEnd == null) {
			if (duration.getType() == 1) {
				return duration;
			}
			return new TimeValue2(1, 1000000000L);
		}
		else if (maxEnd.getType() != 1) {
			return new TimeValue2(1, 1000000000L);
		}
		else if (duration.getType() == 1 && maxEnd.isBefore(duration)) {
			return duration;
		}
		else {
			return maxEnd;
		}
	}

	/**
		Get minimum end limit

		@return The minimum end limit for this interval.
	*/
	public TimeValue2 getMinEndLimit() {

		if (minEndLimit == null) {
			if (duration.getType() == 1) {
				return duration;
			}
			return new TimeValue2(1, 0L);
		}
		else if (minEndLimit.getType() != 1) {
			return new TimeValue2(1, 0L);
		}
		else if (duration.getType() == 1 && minEndLimit.isAfter(duration)) {
			return duration;
		}
		else {
			return minEndLimit;
		}
	}

	/**
		Get end time

		@return The end value.
	*/
	public TimeValue2 getEndValue() {
		return endTime;
	}
	public TimeValue2 getRepeatLength() {
		// Both values must be set, or this throws.
		return repeatDuration.minus(endTime);
	}

	/**
		Get mininum offset

		@return The minimum offset value.
	*/
	public TimeValue2 getMinOffset() {
		return minOffset;
	}

	/**
		Get inputs

		@return The interval inputs.
	*/
	public Vector getInputs() {
		return inputs;
	}
	public TimeValue2 getFinishValue() {
		return getEndValue();
	}
	public TimeValue2 getRepeatSpan() {
		return getRepeatDurationValue();
	}

	/**
		Get interval dependent list

		@return The dependent list.
	*/
	public Vector getDependentList() {
		return dependentList;
	}

	/**
		Set duration

		@param duration The duration to set.
	*/
	public void setDuration(TimeValue2 duration) {
		this.duration = duration;
	}

	public void setIntrinsicDuration(TimeValue2 duration) {
		this.intrinsicDuration = duration;
	}

	/**
		Set start

		@param start The start value to set.
	*/
	public void setStartTime(TimeValue2 start) {
		this.startTime = start;
	}

	/**
		Set maximum end limit

		@param max The maximum end value to set.
	*/
	public void setMaxEndLimit(TimeValue2 max) {
		this.maxEndLimit = max;
	}

	/**
		Set subintervals

		@param children The subinterval to set.
	*/
	public void setSubIntervals(Vector children) {
		this.children = children;
	}

	/**
		Set repeat value

		@param repeatDuration The repeat value to set.
	*/
	public void setRepeatDuration(TimeValue2 repeatDuration) {
		this.repeatDuration = repeatDuration;
	}

	/**
		Set repeat count

		@param repeatCount The repeat count to set.
	*/
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
		Set attributes

		@param attributes The attributes to set.
	*/
	public void setAttributes(FlexBehavior attributes) {
		if (attributes == null) {
			this.attributes = new FlexBehavior();
		}
		else {
			this.attributes = attributes;
		}
	}

	/**
		Set begin value

		@param cachedBegin The begin value to set.
	*/
	public void setCachedBegin(TimeValue2 cachedBegin) {
		this.cachedBegin = cachedBegin;
	}

    /**
		Set maximum end value
	*/
	public void setMaxEnd(TimeValue2 end) {
		this.maxEnd = end;
	}

	public void setMinEndLimit(TimeValue2 min) {
		this.minEndLimit = min;
	}

	public void setEndTime(TimeValue2 max) {
		this.endTime = max;
	}

	public void setMinOffset(TimeValue2 min) {
		this.minOffset = min;
	}

	/**
		Set inputs list
	*/
	public void setInputs(Vector inputs) {
		this.inputs = inputs;
	}

	/**
		Set dependent list
	*/
	public void setDependentList(Vector dependentList) {
		this.dependentList = dependentList;
	}
}
