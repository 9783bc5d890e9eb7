package unnamed;

/**
 * Marker of the XMT-O elements that give a texture.
 */
public interface TextureSource
{
}
