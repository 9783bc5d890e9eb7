package unnamed;

import java.util.Enumeration;

/**
 * A grouping node: its children are RefProperty fields.
 */
public abstract class GroupBase extends PropertyHolder {
    /**
     * The enumeration is raw; callers cast the elements.
     */
    public abstract Enumeration getChildren();

    /** Puts ref into the children at index (insert mode previousState: 0 at index, 2 first, 3 last). */
    public abstract void applyChildren(int index, int previousState, RefProperty ref);
}
