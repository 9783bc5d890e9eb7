package unnamed;

/**
 * A value that routes pass between fields (DataField is one).
 */
public interface Value {
}
