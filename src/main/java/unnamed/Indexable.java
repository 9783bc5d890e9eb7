package unnamed;

/**
 * Indexable objects have children at integer positions.
 */
public interface Indexable {

    boolean hasMore();

    void moveNext();

    ComponentHost childAt(int idx);
}
