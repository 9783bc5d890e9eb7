package unnamed;

/**
 * Names one instance of a timed element: the element's key, and the indices of its life cycle,
 * of the active interval within it and of the simple duration (repeat) within that. Used as the
 * key of the id caches, so equal indices give equal keys.
 */
public class ElementRef
{
  /**
   * No setters, so a ref keeps its hash while used as a key.
   */
  private Integer elementId;
  private Integer lifeCycleIndex;
  private Integer intervalIndex;
  private Integer repeatIndex;

  public ElementRef(Integer elementId, Integer lifeCycleIndex, Integer intervalIndex, Integer repeatIndex)
  {
    this.elementId = elementId;
    this.lifeCycleIndex = lifeCycleIndex;
    this.intervalIndex = intervalIndex;
    this.repeatIndex = repeatIndex;
  }

  public Integer getElementId()
  {
    return elementId;
  }

  public Integer getLifeCycleIndex()
  {
    return lifeCycleIndex;
  }

  public Integer getIntervalIndex()
  {
    return intervalIndex;
  }

  public Integer getRepeatIndex()
  {
    return repeatIndex;
  }

  public boolean equals(Object o)
  {
    // A null part equals only null, so refs with missing indices still work as keys.
    if (!(o instanceof ElementRef)) return false;
    ElementRef r = (ElementRef) o;
    return same(elementId, r.elementId) && same(lifeCycleIndex, r.lifeCycleIndex)
      && same(intervalIndex, r.intervalIndex) && same(repeatIndex, r.repeatIndex);
  }

  private static boolean same(Object a, Object b)
  {
    return (a == null) ? b == null : a.equals(b);
  }

  public int hashCode()
  {
    // Must stay in step with equals: the same four parts, null counting as zero.
    int h = 17;
    Object[] parts = {elementId, lifeCycleIndex, intervalIndex, repeatIndex};
    for (int i = 0; i < parts.length; i++)
      h = 31 * h + ((parts[i] == null) ? 0 : parts[i].hashCode());
    return h;
  }

  public String toString()
  {
    // For example (3,0,1,null): element 3, life cycle 0, interval 1, no repeat index.
    return "(" + elementId + "," + lifeCycleIndex + "," + intervalIndex + "," + repeatIndex + ")";
  }
}
