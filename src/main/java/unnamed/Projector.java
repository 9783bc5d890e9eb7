package unnamed;

/**
 * The view transform handed down a scene traversal (the view layer keeps it); a Layer2D asks it
 * for its own.
 */
public interface Projector {
    /**
     * This returns the transform that applies inside the given layer.
     */
    Projector forLayer(LayerGroup layer);
}
