package unnamed;

/**
 * The player context a stream is created in.
 */
public interface StreamContext {
}
