package unnamed;

/**
 * The model a controller is bound to (Controller2, ComponentHost, Listener).
 */
public interface Model {
}
