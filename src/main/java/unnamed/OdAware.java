/*
 * Lets callers ask an element whether its hasOd flag is set.
 */
package unnamed;

public interface OdAware
{
	public boolean hasOd();
}
