package unnamed;

/**
 * A span of time from a start to an end. An interval with no start is undefined; one whose start
 * equals its end is a single resolved time (valid).
 */
public class TimeInterval
{
  private TimeValue start = null;
  private TimeValue end = null;

  public TimeInterval()
  {
  }

  public TimeInterval(TimeInterval other)
  {
    if (other != null)
    {
      this.start = other.start;
      this.end = other.end;
    }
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

  /** True when both bounds are known. */
  public boolean isDefined()
  {
    return start != null && end != null;
  }

  /** True when the interval is one resolved time: start equals end. */
  public boolean isValid()
  {
    return isDefined() && start.isEqualTo(end);
  }

  /** True when the start is not after the end. */
  public boolean isOrdered()
  {
    return isDefined() && start.isLessOrEqual(end);
  }

  /** The interval whose bounds are the earlier of the two intervals' bounds. */
  public static TimeInterval min(TimeInterval a, TimeInterval b)
  {
    if (a == null || !a.isDefined()) return new TimeInterval(b);
    if (b == null || !b.isDefined()) return new TimeInterval(a);
    return new TimeInterval(a.start.isLessOrEqual(b.start) ? a.start : b.start,
                            a.end.isLessOrEqual(b.end) ? a.end : b.end);
  }

  /** The smallest interval holding both the interval and the time point. */
  public static TimeInterval unionWithPoint(TimeInterval a, TimeValue point)
  {
    if (point == null) return new TimeInterval(a);
    if (a == null || !a.isDefined()) return new TimeInterval(point, point);
    return new TimeInterval(a.start.isLessOrEqual(point) ? a.start : point,
                            a.end.isGreaterOrEqual(point) ? a.end : point);
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof TimeInterval)) return false;
    TimeInterval t = (TimeInterval) o;
    return same(start, t.start) && same(end, t.end);
  }

  private static boolean same(TimeValue a, TimeValue b)
  {
    return (a == null) ? b == null : (b != null && a.equals(b));
  }

  public int hashCode()
  {
    return ((start == null) ? 0 : start.hashCode()) * 31 + ((end == null) ? 0 : end.hashCode());
  }

  public String toString()
  {
    return "[" + start + "," + end + "]";
  }
}
