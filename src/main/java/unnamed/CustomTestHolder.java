package unnamed;

/**
 * Implemented by elements that expose a customTest attribute.
 */
public interface CustomTestHolder {
	/** Returns the value of the customTest
	*	attribute of the holder, or null if it is not defined. */
	String getCustomTest();
}
