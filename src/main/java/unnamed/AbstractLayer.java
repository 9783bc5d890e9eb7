/*
 * Abstract base for owned, drawable layers; each subclass supplies setup, per-step updating, a
 * completion test, drawing, teardown and placement within a rectangle.
 */
package unnamed;

public abstract class AbstractLayer extends OwnedElement implements Drawable
{
    public abstract void init();
    
    public abstract void update();
    
    public abstract boolean isDone();
    
    public abstract void render();
    
    public abstract void release();
    
    public abstract void setBounds(final float x, final float y, final float w, final float h);
}
