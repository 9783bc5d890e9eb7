package unnamed;

/**
 * A node that an SFNode field refers to.
 */
public interface NodeTarget {
}
