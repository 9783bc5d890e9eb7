package unnamed;

/**
 * A node reference of the player view's element handles (SceneController.onNodeAdded).
 */
public interface HandleNode {
}
