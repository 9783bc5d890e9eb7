package unnamed;

/**
 * The source of a group handle of the player view.
 */
public interface GroupSource extends DataSource {
}
