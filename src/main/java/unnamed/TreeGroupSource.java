package unnamed;

/**
 * A group source of the player view (SceneController.createGroupFor makes a HandleGroup for it).
 */
public interface TreeGroupSource extends GroupSource {
}
