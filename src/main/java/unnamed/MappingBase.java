/*
 * Adds no members to AbstractMapping; the body, layout, meta and root mappings extend it.
 */
package unnamed;

public abstract class MappingBase extends AbstractMapping
{
}
