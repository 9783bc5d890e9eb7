package unnamed;

/**
 * One elementary stream of the player, as a StreamFactory creates it.
 */
public interface Stream {
}
