package unnamed;

/**
 * A single-method predicate over name strings.
 */
public interface NameFilter
{
	/** Tests the passed in name
	 */
	boolean accepts(String name);
}
