/*
 * Adds per-ElementRef id lookup to the bounds-providing element contract.
 */
package unnamed;

public abstract interface IdProvider
    extends BoundsProvider {

  public String getElementId(ElementRef elementKey);

}
