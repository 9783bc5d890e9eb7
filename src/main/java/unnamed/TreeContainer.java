package unnamed;

import java.util.Hashtable;

/**
 * Base of the XMT-O time containers par, seq and switch. They carry the system tests and place
 * no node of their own: their children are inserted where the container itself would be, at the
 * delete positions computed over the container's children.
 */
public abstract class TreeContainer extends SystemTestAttributes2
  implements DeletePositionProvider, ContainerElement
{
  private boolean checked = false;
  private boolean usePositions = false;
  private Hashtable deletePositions = null;

  /**
   * The key where the children of the instance are inserted: that of the nearest enclosing
   * container or body, for the enclosing instance that this instance belongs to.
   */
  public String getKey(ElementRef key)
  {
    ElementRef parentKey = null;
    if (key != null)
    {
      // The instance's life-cycle index selects the enclosing repeat. A missing or out-of-range
      // cycle leaves the parent key null.
      java.util.Vector cycles = getDocument().getTimeScheduler().getLifeCycles(getKey());
      if (cycles != null && key.getLifeCycleIndex().intValue() < cycles.size())
        parentKey = ((TimingGroup) cycles.elementAt(key.getLifeCycleIndex().intValue())).getRepeat();
    }
    // The first ancestor that provides delete positions decides the key. With none, the key is "".
    for (TreeNode parent = getParent(); parent != null; parent = parent.getParent())
      if (parent instanceof DeletePositionProvider)
        return ((DeletePositionProvider) parent).getKey(parentKey);
    return "";
  }

  private void check()
  {
    // Computed once, on the first call of either getter. Children changed later are not seen.
    checked = true;
    java.util.Vector children = new java.util.Vector();
    for (int i = 0; i < getChildren().size(); i++)
      if (getChildren().elementAt(i) instanceof TimingElement) children.add(getChildren().elementAt(i));
    usePositions = GroupElement.shouldUsePositions(this, children);
    if (usePositions) deletePositions = GroupElement.determineAddOrder(this, children);
  }

  public int getDeletePosition(ElementRef key)
  {
    if (!checked) check();
    Object o = (deletePositions == null) ? null : deletePositions.get(key);
    // A key with no recorded position, or no positions at all, gives 0.
    return (o == null) ? 0 : ((Integer) o).intValue();
  }

  public boolean usesDeletePositions()
  {
    if (!checked) check();
    return usePositions;
  }
}
