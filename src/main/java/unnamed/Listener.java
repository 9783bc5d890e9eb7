package unnamed;

/**
 * Receives the model a controller is bound to, with its index (Controller2.bind/setListener).
 */
public interface Listener {
    /**
     * Called with the model and the index the controller passes along.
     */
    void bind(Model model, int index);
}
