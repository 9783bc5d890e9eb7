package unnamed;

/**
 * Marker of the XMT-O elements that may hold foreign (extension) children.
 */
public interface Extensible
{
}
