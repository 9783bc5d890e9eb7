package unnamed;

/**
 * Marker of the XMT-O elements that trigger actions (use).
 */
public interface ActionElement
{
}
