package unnamed;

/**
 * The model an element handle of the player view shows (a geometry node).
 */
public interface ElementModel {
}
