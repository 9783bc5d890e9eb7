package unnamed;

public abstract class ScaledElement extends XmlElement {
  
  // cache default scale unit
  private static double scale = 1.0;

  public static double getDefaultScale() {
    return scale;
  }

  /**
  * Returns the default scale.
  */
  public double getWidthValue() {
    // This returns the shared scale, not a per-element width.
    return ScaledElement.scale;
  }

  /**
   * Adjusts the extents; this default leaves them unchanged.
   * 
   * @return always true
   */
  public boolean adjustExtents(Vec2 extents[], boolean adjust) {
    // Subclasses override this to change the extents in place; the caller ignores the result.
    return true;
  }

}
