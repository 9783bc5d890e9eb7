package unnamed;

/**
 * An SFFloat value that routes pass (FloatProperty, an MFFloat item).
 */
public interface FloatSource extends Value {
    /**
     * Read by FloatProperty.assign when a route passes the value.
     */
    float getValue();
}
