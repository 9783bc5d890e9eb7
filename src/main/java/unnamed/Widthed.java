/*
 * Supplies a width value; MaterialElement uses its first such child.
 */
package unnamed;

public interface Widthed
{
	public double getWidthValue();
}
