package unnamed;

/**
 * An object that holds fields (PropertyHolder).
 */
public interface FieldContainer {
}
