package unnamed;

/**
 * STAND-IN for the player's view of a group handle (list or tree group). The player's renderer is
 * not part of this project: this group draws nothing.
 */
public class HandleGroup extends ViewGroup {
    private final GroupHandle handle;
    private boolean enabled;
    private boolean shown;

    public HandleGroup(GroupHandle handle) {
        this.handle = handle;
    }

    public void dispose() {
    }

    public void refresh() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void tick() {
    }
}
