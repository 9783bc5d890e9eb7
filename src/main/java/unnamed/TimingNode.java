/*
 * Wraps one TimeContainer as a node of the timing tree and resolves its begin and end intervals
 * from syncbase conditions. setElement validates the container and fixes the simple duration.
 * update3 then propagates from the calling node: it recomputes begin, end condition and end, and
 * clips them against limits that other nodes set through setDefaultLimits. When anything changed,
 * it narrows the children and the previous sequential sibling, records one ActiveInterval in the
 * node's LifeCycle, and recurses into children and dependents. Nodes are found by level through
 * the shared TimingTreeBuilder context.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TimingNode extends TimingNodeBase {
	/**
	 * Shared by every TimingNode and separate from the flag in TimingNodeBase; it guards all log
	 * output in this class.
	 */
	private static boolean debug = false;

	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	private TimeContainer element	= null;
	private TimeValue 	dur			= new TimeValue();
	private int 		durType		= 0;
	/**
	 * Once resolved, computeSimpleDuration returns this cached value without recomputing it.
	 */
	private TimeValue 	simpleDur	= new TimeValue();
    private TimeValue   pendingDur  = new TimeValue();
	private TimeInterval beginTime	= new TimeInterval();
	private TimeInterval endTime	= new TimeInterval();
	/**
	 * endCondTime is the interval produced by the end condition; endTime is the effective end,
	 * taken from it or from beginTime combined with the simple duration.
	 */
	private TimeInterval endCondTime= new TimeInterval();
	private Vector 		intervals	= new Vector();
	private LifeCycle   timeline	= null;
	private ElementRef  instanceInfo = null;

	private TimeCondition beginCondition= null;
	private TimeCondition endCondition	= null;

	/**
	 * Both limits start indefinite. The parent narrows them through constrainChildren, and the
	 * next sibling under a sequential parent narrows them through propagateToParent; adjustTimes
	 * clips only against defaultEnd.
	 */
	private TimeValue defaultBegin = new TimeValue("indefinite");
	private TimeValue defaultEnd   = new TimeValue("indefinite");

	public TimingNode() {
		this(null, new Integer(-1), null);
	}

	public TimingNode(TimingTreeBuilder context, Integer level, TimeNode parent) {
		super(context, level, parent);
		initIntervals();
	}

	public TimingNode(TimingTreeBuilder context, TimeNode parent, TimeContainer t) throws TimingException {
		super(context, t.getLevel(), parent);
		// element is assigned before initIntervals so that the timeline's container is t rather
		// than null.
		element	= t;
		initIntervals();
		setElement(t);
	}

	private boolean adjustTimes() {
		boolean updated = false;
		// Snapshots taken before clipping, so the return value tells whether anything changed.
		TimeInterval b = new TimeInterval(beginTime);
		TimeInterval e = new TimeInterval(endTime);

		// clip both intervals to the end limit
		if (beginTime.getEnd().isGreaterThan(defaultEnd)) {
			beginTime.setEnd(defaultEnd);
			// If the clipped begin interval reports isOrdered, it is replaced by an empty
			// interval; the end interval is instead collapsed to a point at the limit.
			if (beginTime.isOrdered()) {
				beginTime = new TimeInterval();
			}
		}

		if (endTime.getEnd().isGreaterThan(defaultEnd)) {
			endTime.setEnd(defaultEnd);
			if (endTime.isOrdered()) {
				endTime = new TimeInterval(defaultEnd, defaultEnd);
			}
		}

		// An end lying wholly before the begin start leaves nothing usable, so both intervals are
		// emptied.
		if (endTime.getEnd().isLessThan(beginTime.getStart())) {
			beginTime = new TimeInterval();
			endTime   = new TimeInterval();
		}

		if (!beginTime.equals(b) || !endTime.equals(e)) {
			updated = true;
		}

		if (updated) {
			if (debug) log.println(getLevel() + " adjusted begin=" + beginTime);
			if (debug) log.println(getLevel() + " adjusted end=" + endTime);
		}

		return updated;
	}

	private TimeInterval computeBegin(TimingNode source) {
		TimeInterval begin = beginFromSync(source);

		return begin; 
	}

	private TimeInterval computeEnd(TimingNode source) {
		TimeInterval end = endFromSync(source);
		
		return end;
	}

	private TimeInterval computeEndTime() {
		TimeInterval end = new TimeInterval();

		// end = beginTime + simpleDur
		// if endCondition then end = cond 

		if (hasEndCondition()) {
			// With an end condition, the end comes only from endCondTime; otherwise beginTime is
			// combined with the simple duration through unionWithPoint.
			end = endCondTime;
		}
		else {
			end = TimeInterval.unionWithPoint(beginTime, computeSimpleDuration());
		}

		if (debug) log.println(getLevel() + " end time=" + end);

		return end;
	}

	private TimeValue intrinsicDuration() {
		if (debug) log.println(getLevel() + " computing intrinsic dur");
		if (element instanceof MediaNode) {
			return ((MediaNode) element).getIntrinsicDur();
		}

		return new TimeValue();
	}

	private TimeValue computeSimpleDuration() {
		// Only a resolved value is cached; an unresolved one is recomputed on every call.
		if (simpleDur.isResolved()) {
			return simpleDur;
		}

		if (debug) log.println(getLevel() + " computing simple dur");

		if (getDurType() == 0) {
			// For dur type 0, an end condition makes the simple duration indefinite. Otherwise the
			// media intrinsic duration is used, and a non-media container gets a fresh TimeValue.
			if (hasEndCondition()) {
				simpleDur = new TimeValue("indefinite");
				if (debug) log.println(getLevel() + " simple dur = indefinite");
			}
			else {
				simpleDur = intrinsicDuration();
				if (debug) log.println(getLevel() + " simple dur = implicit dur =" + simpleDur);
			}
		}
		else if (getDurType() == 1) {
			simpleDur = getDur();
			if (debug) log.println(getLevel() + " simple dur = time value = " + simpleDur);
		}
		else if (getDurType() == 2) {
			simpleDur = intrinsicDuration();
			if (debug) log.println(getLevel() + " simple dur = media (implicit) = " + simpleDur);
		}
		else {
			// An unknown type leaves simpleDur as it was.
			if (debug) log.println(getLevel() + " invalid durtype=" + getDurType());
		}

		return simpleDur;
	}

	public void setDefaultLimits(TimeValue begin, TimeValue end) {
		// A null argument leaves that limit unchanged, which lets propagateToParent move only the
		// end limit.
		if (begin != null) defaultBegin = begin;
		if (end   != null) defaultEnd   = end;
	}

	private void constrainChildren() {
		if (debug) log.println(getLevel() + " constraining children times");

		Enumeration e = getChildren();
		while(e.hasMoreElements()) {
			TimingNode child = (TimingNode) e.nextElement();

			// Nodes at this node's own level are skipped, as in the recursion in update3.
			if (!child.getLevel().equals(getLevel())) {
				// Each child is bounded by this node's begin start and end end.
				child.setDefaultLimits(beginTime.getStart(), endTime.getEnd());
			}
		}
	}

	private void propagateToParent() {
		if (!beginTime.isValid()) {
			return;
		}

		if (getParent() == null) {
			return;
		}

		TimingNode parent = (TimingNode) getParent();

		// Only under a sequential parent does this begin cap the previous sibling's end limit.
		// That sibling's adjustTimes applies the cap on its next update.
		if (parent.getElement() instanceof SequentialContainer) {
			TimingNode previousSibling = (TimingNode) parent.getPreviousSibling((TimeNode) this);
			if (previousSibling != null) {
				previousSibling.setDefaultLimits(null, beginTime.getStart());
			}
		}
	}

	private void initIntervals() {

		// The timeline spans 0 to indefinite. When a parent exists, the timeline's element is the
		// parent's instance info, so the superclass constructor must already have set the parent.
		timeline   = new LifeCycle(new TimeValue(0L), new TimeValue("indefinite"));
		timeline.setContainer(element);
		instanceInfo = new ElementRef(getLevel(), new Integer(0), new Integer(0), new Integer(0));
        if (getParent() != null) {
			TimingNode parent = (TimingNode) getParent();
			timeline.setElement(parent.getInstanceInfo());
		}
		intervals.add(timeline);
	}

	public boolean hasEndCondition() {
		return (endCondition != null);
	}

	private TimeInterval beginFromSync(TimingNode source) {
		TimeInterval begin = beginTime;
		// Only the first begin condition is used, so at least one must exist. If the update does
		// not come from that condition's syncbase, the current beginTime is kept.
		TimeCondition condition = (TimeCondition) getBeginConditions().elementAt(0);
		TimeNode syncElement = findNode((TimeContainer) condition.getSyncbaseElement());

		if(source.getLevel().equals(syncElement.getLevel())) {
			begin = timeFromCondition(condition, true);
		}

		return begin;
	}

	/** A copy of a syncbase's condition with the given offset added to its own. */
	private static TimeCondition shiftedCondition(TimeCondition condition, long offset) {
		TimeCondition shifted = new TimeCondition();
		shifted.setType(condition.getType());
		shifted.setSyncbase(condition.getSyncbase());
		shifted.setSyncbaseElement(condition.getSyncbaseElement());
		shifted.setOffset(offset + condition.getOffset());
		return shifted;
	}

	private TimeInterval timeFromCondition(TimeCondition condition, boolean isBegin) {
		TimeInterval resolvedTime   = new TimeInterval();
		TimingNode syncElement = findNode((TimeContainer) condition.getSyncbaseElement());

		if (condition.isTimeBasedType()) {
			// Type 1 reads the syncbase's begin interval and type 2 its end interval; a valid
			// result then gets this condition's offset added.
			if (condition.getType() == 1) {
				resolvedTime = syncElement.getBeginTime();
			}
			else if (condition.getType() == 2) {
				resolvedTime = syncElement.getEndTime();	
			}
			if (resolvedTime.isValid()) {
				resolvedTime = TimeInterval.unionWithPoint(resolvedTime, new TimeValue(condition.getOffset()));
			}
			else {
				// take over the sync element's condition, adding this node's offset
				if (isBegin) {
					beginCondition = syncElement.getBeginCondition();
					if (beginCondition != null) {
						TimeCondition parentCond  = (TimeCondition) getBeginConditions().elementAt(0);
						// A copy takes the sum, so the syncbase's own condition keeps its offset.
						beginCondition = shiftedCondition(beginCondition, parentCond.getOffset());
					}
				}
				else {
					endCondition = syncElement.getEndCondition();
					if (endCondition != null) {
						// The taken-over end condition is shifted only when this node has an end
						// instance of its own; otherwise the syncbase's condition object is used
						// as is. For example, a syncbase offset of 2 plus an own offset of 3 gives
						// 5.
						if (getEndConditions().size() > 0) {
							TimeCondition parentCond    = (TimeCondition) getEndConditions().elementAt(0);
							endCondition = shiftedCondition(endCondition, parentCond.getOffset());
						}
					}
				}
			}
		}
		else if (condition.getType() == 3 ||
				 condition.getType() == 4 ||
				 condition.getType() == 5 ||
				 condition.getType() == 7 ||
				 condition.getType() == 8) {
			TimeInterval syncBegin = syncElement.getBeginTime();
			TimeInterval syncEnd   = syncElement.getEndTime();

			// An invalid syncbase time falls back to that node's first condition offset; an invalid
			// end does so only when that node has an end condition.
			if (!syncBegin.isValid()) {
				TimeValue syncOffset = new TimeValue(((TimeCondition) syncElement.getBeginConditions().elementAt(0)).getOffset());
				syncBegin = TimeInterval.unionWithPoint(syncBegin, syncOffset);
			}
			if (!syncEnd.isValid() && syncElement.getEndConditions().size() > 0) {
				TimeValue syncOffset = new TimeValue(((TimeCondition) syncElement.getEndConditions().elementAt(0)).getOffset());
				syncEnd = TimeInterval.unionWithPoint(syncEnd, syncOffset);
			}

			resolvedTime   = TimeInterval.min(syncBegin, syncEnd);
		}

		// A condition type that matches neither branch returns a fresh TimeInterval.
		return resolvedTime;
	}

	private TimeInterval endFromSync(TimingNode source) {
		// With no end instances, or when the update comes from some other node, the current
		// endCondTime is kept.
		TimeInterval end = endCondTime;

		if (getEndConditions().size() > 0) {
			TimeCondition condition = (TimeCondition) getEndConditions().elementAt(0);
			TimingNode syncElement = findNode((TimeContainer) condition.getSyncbaseElement());

			if (source.getLevel().equals(syncElement.getLevel())) {
				end = timeFromCondition(condition, false);
			}
		}

		return end;
	}

	public Vector getBeginConditions() {
		return element.getBeginInstances();
	}

	public TimeValue getBeginLimit() {
		return defaultBegin;
	}

	public TimeInterval getBeginTime() {
		return beginTime;
	}

	public TimeValue getDur() {
		return dur;
	}

	public int getDurType() {
		return durType;
	}

	public ElementRef getInstanceInfo() {
		return instanceInfo;
	}

	public TimeInterval getEndCondTime() {
		return endCondTime;
	}

	public Vector getEndConditions() {
		return element.getEndInstances();
	}

	public TimeValue getEndLimit() {
		return defaultEnd;
	}

	public TimeInterval getEndTime() {
		return endTime;
	}

	public Vector getEndDependents() {
		return element.getEndDependents();
	}

	public TimeCondition getBeginCondition() {
		return beginCondition;
	}

	public TimeCondition getEndCondition() {
		return endCondition;
	}

	public TimeValue getMaxDuration() {
		return element.getIntrinsicDurValue();
	}

	public Vector getIntervals() {
		return intervals;
	}

	public TimeValue getMinDuration() {
		return element.getBeginOffset();
	}

	public int getRepeatCount() {
		return element.getBeginType();
	}
		
	public TimeValue getRepeatDuration() {
		return element.getAccumulateDur();
	}

	public int getRepeatMode() {
		return element.getAccumulateType();
	}

	public TimeValue getSimpleDur() {
		return simpleDur;
	}

	public TimingNode findNode(TimeContainer container) {
		// Looks the node up by the container's level in the shared context, so this node must have
		// been built with a non-null context.
		return (TimingNode) getContext2().getContainerById(container.getLevel());
	}

	public Vector getBeginDependents() {
		return element.getBeginDependents();
	}

	public TimeContainer getElement() {
		return element;
	}

	/**
	 * Nodes with an event condition get no ActiveInterval in update3, and setElement rejects them
	 * unless the container is media.
	 */
	public boolean hasEventCondition() {	
		Enumeration e = getBeginConditions().elements();
		
		while (e.hasMoreElements()) {
			TimeCondition c = (TimeCondition) e.nextElement();
			if (c.isEventType()) {
				return true;
			}
		}

		e = getEndConditions().elements();
		while (e.hasMoreElements()) {
			TimeCondition c = (TimeCondition) e.nextElement();
			if (c.isEventType()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Enforces what this node supports: a non-null container, at most one begin and one end
	 * instance, dur type 0 or 1, no speed or hold, condition types 1, 2, 5, 7 or 8, and event
	 * conditions only on media. Any breach throws TimingException.
	 */
	private void setElement(TimeContainer t) throws TimingException {
		if (t == null) {
			throw new TimingException();
		}

		if (t.getBeginInstances().size() > 1) {
			throw new TimingException();
		}

		if (t.getEndInstances().size() > 1) {
			throw new TimingException();
		}

		durType = t.getDurType();

		if ((durType != 1) && (durType != 0)) {
			throw new TimingException();
		}

		dur     = t.getDurValue();

		// A non-media container with dur type 0 is treated as having an explicit indefinite
		// duration.
		if ((durType == 0) && !(t instanceof MediaNode)) {
			durType = 1;
			dur     = new TimeValue("indefinite");
		}		

		if (t.isSpeedSet() || t.isHoldSet()) {
			throw new TimingException();
		}

		element = t;

		// At least one begin instance is required, because elementAt(0) on an empty Vector throws
		// ArrayIndexOutOfBoundsException.
		beginCondition = (TimeCondition) t.getBeginInstances().elementAt(0);

		switch (beginCondition.getType()) {
			case 1:
			case 2:
			case 5:
			case 7:
			case 8:
				break;
			default:
				throw new TimingException();
		}

		if (t.getEndInstances().size() > 0) {
			endCondition = (TimeCondition) t.getEndInstances().elementAt(0);
	
			switch (endCondition.getType()) {
				case 1:
				case 2:
				case 5:
				case 7:
				case 8:
					break;
				default:
					throw new TimingException();
			}
		}

		if (!(t instanceof MediaNode) && hasEventCondition()) {
			throw new TimingException();
		}

		// Computed last because it reads durType, dur and endCondition, which are set above.
		simpleDur = computeSimpleDuration();
	}

	public void setBeginTime(TimeInterval beginTime) {
		this.beginTime = beginTime;
	}

	public void update3(TimingNode parent) {
        boolean updated = false;

		// A null parent marks the root start: nothing is recomputed, but propagation still runs.
		if (parent == null) {
			if (debug) log.println(getLevel() + " start");
			updated = true;
		}
		else {
			if (debug) log.println(getLevel() + " update from " + parent.getLevel());

			// check if my begin time needs to be updated
			// if yes then update and set updated to true
			
			TimeInterval b = computeBegin(parent);
			if (!b.equals(beginTime)) {
				beginTime = b;
				updated = true;
				if (debug) log.println(getLevel() + " new begin time=" + beginTime);
			}

			// check if my end condition time needs to be updated
			TimeInterval e = computeEnd(parent);
			if (!e.equals(endCondTime)) { 
				endCondTime = e;
				updated = true;	
				if (debug) log.println(getLevel() + " new end condition time=" + endCondTime);
			}

			// Must follow the two steps above, because the end is derived from beginTime and
			// endCondTime.
			TimeInterval c = computeEndTime();
			if (!c.equals(endTime)) {
				endTime = c;
				updated = true;
			}

			// check if my begin/end times violate my parent's limits
			if (adjustTimes()) {
				updated = true;
			}
		}

        // When nothing changed, propagation stops here, and this is what ends the recursion.
        if (updated) {
			constrainChildren();

			// siblings that are limited by beginTime need to be notified
			propagateToParent();

			if (!hasEventCondition()) {
				// An interval is recorded only for a definite begin with valid begin and end
				// intervals. The timeline's list is replaced first, so it holds just this one
				// interval; begin 2 and end start 7 give a simple duration of 5.
				if (beginTime.isValid() && endTime.isValid() && beginTime.getStart().isDefinite()) {
					ActiveInterval interval = new ActiveInterval(beginTime.getStart(), endTime.getStart());
					interval.getElementIds().add(getInstanceInfo());
					interval.setObservedBegin(beginTime.getStart());
					interval.setIntrinsicDur(getElement().getIntrinsicDurValue());
					TimeValue simple = TimeValue.subtract(endTime.getStart(), beginTime.getStart());
					interval.getSimpleDurs().add(simple);
					interval.setSimpleDur(simple);
					timeline.setIntervals(new Vector());
					timeline.addInterval(interval);
				}
			}
			
			if (debug) log.println(getLevel() + " calling children update() ");
			Enumeration e = getChildren();
			while(e.hasMoreElements()) {
				TimingNode n = (TimingNode) e.nextElement();
				if (!n.getLevel().equals(getLevel())) {
					n.update3(this);
				}
			}

			if (debug) log.println(getLevel() + " calling dependents update() ");
			// As with the children, a node that depends on itself (the root, through its own begin
			// condition) is not updated from itself.
			e = getBeginDependents().elements();
			while (e.hasMoreElements()) {
				TimingNode n = findNode((TimeContainer) e.nextElement());
				if (n != this) n.update3(this);
			}

			// End dependents are updated after begin dependents, each of them from this node.
			e = getEndDependents().elements();
			while (e.hasMoreElements()) {
				TimingNode n = findNode((TimeContainer) e.nextElement());
				if (n != this) n.update3(this);
			}
		}
    }
}
