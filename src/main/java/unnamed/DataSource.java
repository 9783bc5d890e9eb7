package unnamed;

/**
 * The data source of a handle's parent in the player view.
 */
public interface DataSource {
}
