/*
 * Subtype of Value that declares no members of its own.
 */
package unnamed;

public interface Node extends Value
{
}
