package unnamed;

/**
 * A scene group shown by a view group of the player: its source.
 */
public abstract class GroupHandle extends OwnedElement {
    /**
     * Final, so the link object stays; only its target changes.
     */
    public final HandleRef<GroupSource> sourceRef = new HandleRef<GroupSource>();
}
