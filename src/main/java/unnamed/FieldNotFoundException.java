package unnamed;

/**
 * No field has the index asked of a node (PropertyHolder.findField/getField).
 */
public class FieldNotFoundException extends Exception {
}
