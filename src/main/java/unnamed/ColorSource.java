package unnamed;

/**
 * ColorSource is a Value holding red, green and blue color components.
 */
public interface ColorSource extends Value {

    /**
     * Introspect the color components of this object.
     *
     * @return a three-element array containing red, green, and blue
     * components.
     */
    float[] getComponents();
}
