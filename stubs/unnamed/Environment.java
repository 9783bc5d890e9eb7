package unnamed;

/**
 * STAND-IN for the player's runtime environment probe: it says whether the player takes its
 * alternate (Java2D) view layer classes. The player's view layers are not part of this project,
 * so the answer is false.
 */
public class Environment {
    public static boolean useAlternateClasses() {
        return false;
    }
}
