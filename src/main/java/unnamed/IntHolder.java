package unnamed;

/**
 * An SFInt32 value that routes pass (IntProperty, an MFInt32 item).
 */
public interface IntHolder extends Value {
    /**
     * IntProperty.assign takes its value from any IntHolder source.
     */
    int getValue();
}
