/*
 * Holds one stretch of a timed element's life between two resets: a begin, an end that endAt can
 * move, and the ordered active intervals played in it. The container and element start as null
 * until their setters are called.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The intervals of a timed element between two resets, with the container that played them and
 * the instance of the parent they belong to.
 */
public class LifeCycle
{
  private TimeValue begin;
  private TimeValue end;
  /**
   * getIntervals hands out this same Vector, so changes callers make to it show up here;
   * setIntervals replaces it outright. removeInterval shifts every later interval down one index.
   */
  private Vector intervals = new Vector();
  private TimeNode container = null;
  private ElementRef element = null;

  public LifeCycle(TimeValue begin, TimeValue end)
  {
    this.begin = begin;
    this.end = end;
  }

  public void addInterval(ActiveInterval i) { intervals.add(i); }
  public void removeInterval(int index) { intervals.removeElementAt(index); }
  public Vector getIntervals() { return intervals; }
  public void setIntervals(Vector v) { intervals = v; }
  public Enumeration getIntervalElements() { return intervals.elements(); }
  public int getIntervalCount() { return intervals.size(); }
  public void endAt(TimeValue t) { end = t; }
  public TimeValue getBegin() { return begin; }
  public TimeValue getEnd() { return end; }
  public TimeNode getContainer() { return container; }
  public void setContainer(TimeNode c) { container = c; }
  public ElementRef getElement() { return element; }
  public void setElement(ElementRef e) { element = e; }

  public String toString()
  {
    return "[" + begin + "," + end + "]";
  }
}
