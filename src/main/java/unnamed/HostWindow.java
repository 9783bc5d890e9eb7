package unnamed;

import java.io.PrintStream;

/**
 * The player window that hosts the scene view (the window is not part of this project). It hands
 * out the tokens of the field route propagations (DataField.refresh).
 */
public abstract class HostWindow {
    private static int token;

    /**
     * Synchronized so each token is unique across threads; they start at 1 and wrap after
     * Integer.MAX_VALUE.
     */
    public static synchronized int nextToken() {
        return ++token;
    }

    public abstract void dispatch(FlagDispatcher dispatcher, int mode, int code, int action, long time);

    public abstract boolean isSizeFixed();

    public abstract void printState(PrintStream out);

    public abstract void printSummary(PrintStream out);

    public abstract void setContentSize(int width, int height);
}
