package unnamed;

/**
 * The XMT-O par element: its children play in parallel.
 */
public class TreePar extends TreeContainer implements TimeContainerElement
{
}
