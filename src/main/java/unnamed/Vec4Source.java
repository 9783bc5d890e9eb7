package unnamed;

/**
 * An SFRotation value that routes pass (VectorProperty, an MFRotation item).
 */
public interface Vec4Source extends Value {
    /**
     * The components; four for an SFRotation, the axis and then the angle.
     */
    float[] getValue();
}
