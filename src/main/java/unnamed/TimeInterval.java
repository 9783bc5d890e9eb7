package unnamed;

/**
 * The range of times a begin or an end may take, from a start to an end. A new interval is
 * unresolved at both bounds (undefined); one whose start equals its end is a single resolved
 * time (valid).
 */
public class TimeInterval
{
  /**
   * A new interval starts with two fresh, unresolved bounds, so isDefined is false until both are
   * set.
   */
  private TimeValue start = new TimeValue();
  private TimeValue end = new TimeValue();

  public TimeInterval()
  {
  }

  public TimeInterval(TimeInterval other)
  {
    // The copy shares the bound objects with other. A later setStart or setEnd on either one
    // replaces only its own reference.
    this.start = other.start;
    this.end = other.end;
  }

  public TimeInterval(TimeValue start, TimeValue end)
  {
    this.start = start;
    this.end = end;
  }

  public TimeValue getStart()
  {
    return start;
  }

  public TimeValue getEnd()
  {
    return end;
  }

  public void setStart(TimeValue start)
  {
    this.start = start;
  }

  public void setEnd(TimeValue end)
  {
    this.end = end;
  }

  /** The length end - start. */
  public TimeValue getLength()
  {
    return TimeValue.subtract(end, start);
  }

  /** True when both bounds are resolved. */
  public boolean isDefined()
  {
    return start.isResolved() && end.isResolved();
  }

  /** True when the interval is one resolved time: start equals end. */
  public boolean isValid()
  {
    return isDefined() && start.isEqualTo(end);
  }

  /** True when the start lies after the end, so that no time is left in the range. */
  public boolean isOrdered()
  {
    return isDefined() && start.isGreaterThan(end);
  }

  /** The smallest interval that holds both intervals. */
  public static TimeInterval min(TimeInterval a, TimeInterval b)
  {
    // On equal starts or equal ends, the bound of a is kept.
    return new TimeInterval(a.start.isLessOrEqual(b.start) ? a.start : b.start,
                            a.end.isGreaterOrEqual(b.end) ? a.end : b.end);
  }

  /** The interval moved later by the time point: both bounds plus the point. */
  public static TimeInterval unionWithPoint(TimeInterval a, TimeValue point)
  {
    return new TimeInterval(TimeValue.add(a.start, point), TimeValue.add(a.end, point));
  }

  public boolean equals(Object o)
  {
    // instanceof is false for null, so equals(null) returns false.
    if (!(o instanceof TimeInterval)) return false;
    TimeInterval t = (TimeInterval) o;
    return same(start, t.start) && same(end, t.end);
  }

  private static boolean same(TimeValue a, TimeValue b)
  {
    return a.equals(b);
  }

  /**
   * Uses the same two bounds as equals, so intervals with equal bounds hash alike.
   */
  public int hashCode()
  {
    return start.hashCode() * 31 + end.hashCode();
  }

  public String toString()
  {
    return "[" + start + "," + end + "]";
  }
}
