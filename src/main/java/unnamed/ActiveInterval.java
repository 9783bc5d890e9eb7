/*
 * Holds the timing values of one interval of a timed element, which other code sets and reads.
 * Only getDurValue and toString compute anything, and each setter stores the object it is given.
 */
package unnamed;

import java.util.Vector;

/**
 * One interval of a timed element's life cycle: an active interval (type 0) with its simple
 * durations and the ElementRef of each, or a fill interval (type = the fill mode).
 */
public class ActiveInterval
{
  private TimeValue begin;
  private TimeValue end;
  /**
   * These four start as null, so their getters return null until they are set, while the duration
   * fields below start as new TimeValue objects.
   */
  private TimeValue beginTime = null;
  private TimeValue endTime = null;
  private TimeValue offset = null;
  private TimeValue observedBegin = null;
  private TimeValue intrinsicDur = new TimeValue();
  private TimeValue simpleDur = new TimeValue();
  private TimeValue activeDur = new TimeValue();
  private TimeValue accumulateDur = new TimeValue();
  private FlexBehavior spec = null;
  private int type = 0;
  /**
   * Both lists are returned live by their getters, so callers add entries to them directly;
   * getSimpleDurCount is the size of simpleDurs.
   */
  private Vector simpleDurs = new Vector();
  private Vector elementIds = new Vector();

  /**
   * Only begin and end are set here; the type stays 0.
   */
  public ActiveInterval(TimeValue begin, TimeValue end)
  {
    this.begin = begin;
    this.end = end;
  }

  public TimeValue getBegin() { return begin; }
  public void setBegin(TimeValue v) { begin = v; }
  public TimeValue getEnd() { return end; }
  public void setEnd(TimeValue v) { end = v; }
  public TimeValue getBeginTime() { return beginTime; }
  public void setBeginTime(TimeValue v) { beginTime = v; }
  public TimeValue getEndTime() { return endTime; }
  public void setEndTime(TimeValue v) { endTime = v; }
  public TimeValue getOffset() { return offset; }
  public void setOffset(TimeValue v) { offset = v; }
  public TimeValue getObservedBegin() { return observedBegin; }
  public void setObservedBegin(TimeValue v) { observedBegin = v; }
  public TimeValue getIntrinsicDur() { return intrinsicDur; }
  public void setIntrinsicDur(TimeValue v) { intrinsicDur = v; }
  public TimeValue getSimpleDur() { return simpleDur; }
  public void setSimpleDur(TimeValue v) { simpleDur = v; }
  public void setActiveDur(TimeValue v) { activeDur = v; }
  public TimeValue getAccumulateDur() { return accumulateDur; }
  public void setAccumulateDur(TimeValue v) { accumulateDur = v; }
  public FlexBehavior getSpec() { return spec; }
  public void setSpec(FlexBehavior v) { spec = v; }
  public int getType() { return type; }
  public void setType(int v) { type = v; }

  /** The length of the interval, end - begin. */
  public TimeValue getDurValue()
  {
    // Computed from begin and end on each call, not from the stored duration fields, so the result
    // follows any later setBegin or setEnd call.
    return TimeValue.subtract(end, begin);
  }

  public Vector getSimpleDurs() { return simpleDurs; }
  public int getSimpleDurCount() { return simpleDurs.size(); }
  public Vector getElementIds() { return elementIds; }

  public String toString()
  {
    // Prints "[begin,end]" using the string forms of the two TimeValue objects.
    return "[" + begin + "," + end + "]";
  }
}
