package unnamed;

/**
 * The decoded video that amg shows: its state and its current frame.
 */
public interface RenderState {
    boolean isReady();

    boolean isFinished();

    /**
     * This checks the given pixel array against the current frame.
     */
    boolean isUpToDate(int[] pixels);

    FrameSource getFrameSource();
}
