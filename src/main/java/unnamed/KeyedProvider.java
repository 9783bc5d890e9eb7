package unnamed;

/**
 * Marker of the XMT-O media children that key the media they belong to (chromakey).
 */
public interface KeyedProvider
{
}
