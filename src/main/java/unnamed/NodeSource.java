package unnamed;

/**
 * An SFString value that routes pass (StringProperty, an MFString item).
 */
public interface NodeSource extends Value {
    /**
     * The string that the route passes on.
     */
    String getValue();
}
