package unnamed;

/**
 * Common parent for the concrete element kinds here.
 */
public abstract class BaseElement extends XmlElement {

	/**
	* Creates a new base element.
	*/
	public BaseElement() {
	}
	
}
