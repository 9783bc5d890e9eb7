package unnamed;

/**
 * Implemented by GroupElement, which computes its positions lazily on first use.
 */
public interface DeletePositionProvider {

  /**
   * Returns the delete position of the element with the given key, 
   * or 0 when it has none.
   */
  public int getDeletePosition(ElementRef key);
  /**
   * Returns the key field of the element.
   */
  public String getKey(ElementRef key);

  /**
   * Returns true if delete positions are used for the children.
   */
  public boolean usesDeletePositions();

}
