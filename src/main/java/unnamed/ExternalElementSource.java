package unnamed;

/**
 * An XMT-O element that names its media by a src attribute.
 */
public interface ExternalElementSource
{
  /**
   * The src attribute as written in the element.
   */
  public String getSource();
}
