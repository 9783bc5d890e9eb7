package unnamed;

/**
 * The player options a StreamFactory is set up with.
 */
public interface StreamOptions {
}
