package unnamed;

/**
 * A node reference whose change resizes the player view (SceneController.onNodeAdded).
 */
public interface LayoutNode {
}
