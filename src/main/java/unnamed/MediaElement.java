package unnamed;

/**
 * Marker of the XMT-O media elements (alrofen.tree.MediaElement): time-container children that
 * become scene nodes under a Switch and a Transform2D.
 */
public interface MediaElement extends TimeContainerElement
{
  /** The DEF of the Transform2D that places the element instance. */
  public String getTransformKey(ElementRef key);

  /** The DEF of the Switch that shows or hides the element instance. */
  public String getVisibilityKey(ElementRef key);
}
