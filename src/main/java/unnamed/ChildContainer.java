package unnamed;

/**
 * A grouping node with children.
 */
public interface ChildContainer {
}
