package unnamed;

/**
 * A node that pointer sensors act on (AbstractLayer, Anchor).
 */
public interface Drawable {
}
