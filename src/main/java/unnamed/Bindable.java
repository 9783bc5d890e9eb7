package unnamed;

/**
 * A bindable node (Background2D).
 */
public interface Bindable {
}
