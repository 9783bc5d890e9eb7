package unnamed;

/**
 * Marker of the XMT-O layout elements.
 */
public interface LayoutHolder
{
}
