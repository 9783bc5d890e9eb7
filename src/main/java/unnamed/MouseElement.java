package unnamed;

/**
 * Marker of the XMT-O elements that react to the mouse.
 */
public interface MouseElement
{
}
