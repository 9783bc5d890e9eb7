package unnamed;

/**
 * The animateMotion element: animates the translation of its target.
 */
public class MotionElement extends AnimationElement2 {

  public boolean validate() {
    boolean ok = super.validate();
    // A failed base validation is returned before the attribute is checked.
    if (!ok) {
      return ok;
    }
    // The target must offer a translation parameter; otherwise validateAttribute reports and
    // detaches this element.
    return validateAttribute("translation");
  }
}
