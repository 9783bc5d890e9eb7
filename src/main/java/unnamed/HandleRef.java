package unnamed;

/**
 * The link of a player-view handle to its model, its parent or its source.
 */
public final class HandleRef<T> {
    private T target;

    public T get() {
        return target;
    }

    /**
     * Same as get; both return the stored target, null until set.
     */
    public T getLinked() {
        return target;
    }

    public void set(T target) {
        this.target = target;
    }
}
