package unnamed;

import org.w3c.dom.Node;

/**
 * Extra XMT-A children that a host hands the converter for each instance of a group.
 */
public interface ChildProvider
{
  /**
   * Returns the nodes to add for one instance (key) of the group, given its duration.
   */
  public Node[] createChildren(XmlElement group, ElementRef key, TimeValue2 duration);
}
