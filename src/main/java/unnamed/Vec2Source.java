package unnamed;

/**
 * An SFVec2f value that routes pass (VectorProperty, an MFVec2f item).
 */
public interface Vec2Source extends Value {
    /**
     * The components of the vector; two for an SFVec2f.
     */
    float[] getValue();
}
