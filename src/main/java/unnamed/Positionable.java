package unnamed;

/**
 * Marker of the XMT-O elements that place themselves (hotspots).
 */
public interface Positionable
{
}
