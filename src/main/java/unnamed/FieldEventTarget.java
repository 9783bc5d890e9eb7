package unnamed;

/**
 * A node told when one of its fields changes (handleEvent).
 */
public interface FieldEventTarget {
}
