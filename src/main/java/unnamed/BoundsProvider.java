/*
 * Extends ElementAccessor with a bounds computation that takes a transition flag.
 */
package unnamed;

public interface BoundsProvider extends ElementAccessor {
    public abstract Vec2[] computeBounds(boolean isForTransition);
}
