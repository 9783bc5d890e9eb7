package unnamed;

/**
 * A node that names its BIFS node type (getType).
 */
public interface TypedElement {
}
