package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A {@link Renderable} attached to an {@link ObjectElement} host, drawing
 * the image of the host's {@link Resource}.
 */
public abstract class Widget extends Renderable {

    /** Size set through {@link #setSize}. */
    public int width, height;

    /** Background color taken from the host. */
    public Color background;
    
    /** Cached resource of the host. */
    private Resource cachedState;

    /** Image of the cached resource. */
    public Image image;

    /** Ready state of the cached resource. */
    public boolean loaded;

    /** Create a new <code>Widget</code> that has no host until
     *  a call to {@link #attach(ObjectElement)}.
     */
    public Widget() {
      super(true);
    }

    /** Load the resource of the host, once.
     *  @return true if a resource was loaded by this call.
     */
    public boolean loadImage() {
        boolean isLoaded = false;

        // The resource is fetched only once; later calls return false until the cache is cleared,
        // which no code here does.
        if (cachedState == null) {
            // The host must be attached first, otherwise this fails with a NullPointerException.
            host.refreshResult(false);

            try {
                // Cast current model to a Resource.
                cachedState = (Resource)host.getResult();
            } catch (ClassCastException cce) {
                // Not a Resource; nothing is loaded.
                cachedState = null;
            }

            if (cachedState != null) {
                image = cachedState.getImage();
                loaded = cachedState.isReady();
                isLoaded = true;
            }

        }

        return isLoaded;
    }

    /** Refresh image and ready state from the cached resource if it is
     *  visible.
     *  @return true if the resource is visible.
     */
    public boolean refreshImage() {
      
        boolean visible = false;
        if (cachedState != null) {
            
            // The image and ready state are refreshed only while the resource is visible; when
            // hidden, the old values are kept.
            visible = cachedState.isVisible();
            if (visible) {
                image = cachedState.getImage();
          loaded=cachedState.isReady();

            }
        }
        
        return visible;
    }

    /** Set the host and apply its style.
     *  @param node1 the new host
     */
    public void attach(ObjectElement node1) {
    host=node1;
    
    applyStyle(true);
    }
    
    public abstract void draw(Graphics g);

    public void applyStyle(boolean updateCache) {
    // attach must run before this, since it reads the host and loads the image.
    background=host.backColor.toColor();
    loadImage();
    }
   
   /** Set a new size.
    */
    public void setSize(int width1,int height1) {
      this.width=width1;
      this.height=height1;
    }
   
   
    private ObjectElement host;

}
