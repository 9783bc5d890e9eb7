package unnamed;

/**
 * Thrown when a timed element cannot be placed in the simple timing graph.
 */
public class TimingException extends Exception
{
  /**
   * When TimingNode throws this, TimingTreeBuilder drops that container and marks the graph not
   * determinate.
   */
  public TimingException()
  {
    super();
  }

  public TimingException(String msg)
  {
    super(msg);
  }
}
