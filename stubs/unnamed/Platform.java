package unnamed;

/**
 * STAND-IN for the player's native-library probe: no native codec or renderer library ships with
 * this project, so both answers are false and the decoder factories take their Java classes.
 */
public class Platform {
    public static boolean hasNativeCodec() {
        return false;
    }

    public static boolean hasNativeRenderer() {
        return false;
    }
}
