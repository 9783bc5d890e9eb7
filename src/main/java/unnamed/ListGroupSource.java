package unnamed;

/**
 * A group source of the player view (SceneController.createGroupFor makes a HandleGroup for it).
 */
public interface ListGroupSource extends GroupSource {
}
