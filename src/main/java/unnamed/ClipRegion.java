package unnamed;

/**
 * The clip region handed down a scene traversal (the view keeps it).
 */
public interface ClipRegion {
}
