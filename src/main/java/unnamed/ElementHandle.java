package unnamed;

/**
 * A scene element shown by a view layer of the player: its model and its parent group.
 */
public abstract class ElementHandle extends OwnedElement {
    /**
     * Final holders: their targets change through the HandleRef, never the reference.
     */
    public final HandleRef<ElementModel> sourceRef = new HandleRef<ElementModel>();
    public final HandleRef<GroupHandle> parentRef = new HandleRef<GroupHandle>();
}
