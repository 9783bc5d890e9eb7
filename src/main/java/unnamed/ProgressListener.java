package unnamed;

/**
 * Receives the messages of a running conversion; code 100 means it has ended.
 */
public interface ProgressListener {
    /**
     * Code 100 marks the end of the conversion; source is the object reporting.
     */
    public void onStatusUpdate(Object source, int code, String status);
}
