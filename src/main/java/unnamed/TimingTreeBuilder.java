package unnamed;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The simple timing graph: one TimingNode for each container of a built (not yet played) time
 * graph. The nodes narrow each other's begin and end times; the graph is determinate when every
 * container could be given a node.
 */
public class TimingTreeBuilder
{
  private PrintWriter debugOut;
  private PrintWriter errorOut;
  /**
   * Nodes are keyed by their container's getLevel().
   */
  private Hashtable nodes = new Hashtable(89);
  private TimingNode root = null;
  private boolean determinate = true;

  public TimingTreeBuilder(PrintWriter debugOut, PrintWriter errorOut)
  {
    this.debugOut = debugOut;
    this.errorOut = errorOut;
  }

  /** Builds one node for each container of the time graph, keeping its tree shape. */
  public void build(TimeGraphBuilder graph)
  {
    TimeNode top = graph.getNode();
    // A top node that is not a container leaves root null, so the graph is not determinate.
    if (top instanceof TimeContainer) root = buildNode(null, (TimeContainer) top);
    if (root == null) determinate = false;
  }

  private TimingNode buildNode(TimingNode parent, TimeContainer c)
  {
    TimingNode node;
    try
    {
      node = new TimingNode(this, parent, c);
    } catch (TimingException e)
    {
      // The failing container is reported and skipped along with its whole subtree. Its parent
      // keeps its other children.
      determinate = false;
      if (errorOut != null) errorOut.println(c.getLevel() + " cannot be timed: " + e);
      return null;
    }
    // The node is linked and registered before its children are built.
    if (parent != null) parent.addChild(node);
    nodes.put(c.getLevel(), node);
    for (Enumeration e = c.getChildren(); e.hasMoreElements(); )
    {
      Object kid = e.nextElement();
      if (kid instanceof TimeContainer) buildNode(node, (TimeContainer) kid);
    }
    return node;
  }

  public TimeNode getContainerById(Integer id)
  {
    return (TimeNode) nodes.get(id);
  }

  public boolean isDeterminate()
  {
    return determinate;
  }

  /** Resolves the times of all nodes, from the root down, limited to end. */
  public void runUntil(TimeValue end)
  {
    // With no root, nothing is resolved.
    if (root == null) return;
    root.setDefaultLimits(new TimeValue(0L), end);
    // The root begins at the single resolved time 0 and is limited to the range from 0 to end.
    root.setBeginTime(new TimeInterval(new TimeValue(0L), new TimeValue(0L)));
    root.update3(null);
  }

  public PrintWriter getDebugOut()
  {
    return debugOut;
  }

  public PrintWriter getErrorOut()
  {
    return errorOut;
  }

  public TimeNode getNode()
  {
    return root;
  }
}
