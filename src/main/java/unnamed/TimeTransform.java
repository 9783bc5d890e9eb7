package unnamed;

/**
 * A transform of scene time that a node applies to its times (PropertyHolder.addTransform).
 */
public interface TimeTransform {
    /**
     * Returns the transformed value of a scene time.
     */
    double apply(double time);

    void append(TimeTransform next);
}
