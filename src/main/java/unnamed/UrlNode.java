package unnamed;

/**
 * A node with an url field.
 */
public interface UrlNode {
}
