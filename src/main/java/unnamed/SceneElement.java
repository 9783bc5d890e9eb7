package unnamed;

/**
 * A node of the runtime scene (PropertyHolder).
 */
public interface SceneElement {
}
