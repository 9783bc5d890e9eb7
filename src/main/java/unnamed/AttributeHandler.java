package unnamed;

/**
 * A callback that receives one attribute at a time and may reject it by throwing ParseException.
 */
public interface AttributeHandler
{
	/**
	 * Handles an attribute name and its value.
	 * @param fullAttrName The attribute name.
	 * @param value The attribute value.
	 */
	void handle(String fullAttrName, AttributeValue value) throws ParseException;
}
