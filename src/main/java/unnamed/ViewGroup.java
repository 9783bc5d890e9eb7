package unnamed;

/**
 * The view of a group handle of the player.
 */
public abstract class ViewGroup extends Renderable {
    public ViewGroup() {
        // Passes true to Renderable, as ViewLayer does.
        super(true);
    }

    public abstract void dispose();

    public abstract void refresh();

    public abstract void setEnabled(boolean enabled);

    public abstract void setShown(boolean shown);

    public abstract void tick();
}
