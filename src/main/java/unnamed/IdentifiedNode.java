package unnamed;

/**
 * A tree element that has an id string of its own.
 */
public interface IdentifiedNode
{
  /**
   * An id string that belongs to the node itself.
   */
  public String getIdString();
}
