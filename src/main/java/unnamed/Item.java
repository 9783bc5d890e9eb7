package unnamed;

/**
 * A node that an SFNode / MFNode item refers to.
 */
public interface Item {
}
