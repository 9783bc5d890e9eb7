package unnamed;

/**
 * A layer of the player's canvas that draws one element handle (the layer classes "asm".."as6"
 * are not part of this project).
 */
public abstract class ViewLayer extends Renderable {
    public ViewLayer() {
        super(true);
    }

    /**
     * Each layer draws the single handle bound here.
     */
    public abstract void bind(ElementHandle handle);

    public abstract Resource getResource();

    public abstract boolean isEditable();

    public abstract boolean isReady();

    public abstract boolean isSelected();

    public abstract boolean isAutoSized();

    public abstract void setEnabled(boolean enabled);

    public abstract void setRendererAttached(boolean attached);

    /**
     * Places the layer using two projectors, the start and the end.
     */
    public abstract void place(Projector start, Projector end);
}
