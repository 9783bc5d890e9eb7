package unnamed;

/**
 * Default element implementation.
 */
public class DefaultElement2 extends BaseElement {

  /**
   * Creates a new default element.
   */
  public DefaultElement2 () {
  }

}
