package unnamed;

/**
 * Marker of the XMT-O time containers (body, par, seq, switch, group).
 */
public interface ContainerElement
{
}
