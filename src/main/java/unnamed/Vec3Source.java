package unnamed;

/**
 * An SFVec3f value that routes pass (VectorProperty, an MFVec3f item).
 */
public interface Vec3Source extends Value {
    /**
     * The components of the vector; three for an SFVec3f.
     */
    float[] getValue();
}
