/*
 * Adds no members to AbstractMapping; NoOpMapping extends it.
 */
package unnamed;

public abstract class NodeMappingBase extends AbstractMapping
{
}
