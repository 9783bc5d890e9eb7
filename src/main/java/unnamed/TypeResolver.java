package unnamed;

/**
 * Marker of the XMT-O elements whose attribute types are resolved by name.
 */
public interface TypeResolver
{
}
