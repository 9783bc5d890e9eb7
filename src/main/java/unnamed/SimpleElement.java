/*
 * A TransitionElement that adds nothing, passing attribute setting straight to the superclass.
 */
package unnamed;

public class SimpleElement extends TransitionElement {

  public SimpleElement() {
  }

	public boolean setAttribute(String key, String value) {
		return super.setAttribute(key, value);
	}

}
