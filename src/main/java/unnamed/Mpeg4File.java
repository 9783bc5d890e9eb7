/*
 * Abstract MPEG-4 single-file base; it adds only a class-wide debug switch.
 */
package unnamed;

public abstract class Mpeg4File extends SingleFile {
    private static boolean debug = false;
    private boolean opened = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
