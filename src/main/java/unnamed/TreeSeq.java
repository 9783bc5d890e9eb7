package unnamed;

/**
 * The XMT-O seq element: its children play one after another.
 */
public class TreeSeq extends TreeContainer implements SequentialElement
{
}
