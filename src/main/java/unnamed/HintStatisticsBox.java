/*
 * Holds "hinf" children of type MaxRateBox, both in its own list and as attached child nodes.
 * addChild drops any other node type without an error.
 */
package unnamed;

import java.util.Vector;

public class HintStatisticsBox extends ContainerBox {

  private Vector hintEntries = new Vector();

  public HintStatisticsBox() throws BoxException {
    super.init(null, "hinf", null);
  }

  public void addEntry(MaxRateBox mx) throws BoxException {
    hintEntries.addElement(mx);
    super.attachChild(mx);
    // After attaching the child, it points the child back at this container, keeping the child's
    // own start and end offsets.
    mx.setContainer(this, mx.getStartOffset(), mx.getEndOffset());
  }

  public void addChild(Node2 node) throws BoxException {
    if (node instanceof MaxRateBox)
      addEntry((MaxRateBox) node);
  }

  public String toString() {
    return new StringBuffer().append("HintStats : ").append(super.toString()).toString();
  }
}
