package unnamed;

import java.awt.Component;

/**
 * Base controller holding a listener, a model with its index, and an
 * enabled flag.  The listener is bound to the model whenever both are set.
 */
public abstract class Controller2
implements Handler,ComponentHost
{

        /** Index passed with the model. */
    private int index;
    
        /** Listener bound to the model. */ 
    private Listener listener;
    
    private boolean enabled;
    private Model model;
    
  public abstract void start();
  
  public abstract void stop();
  
  public abstract void reset();

    /**
     * Returns null by default.
     */
    public Component getComponent() {
  return null;
    }
    
    public boolean isEnabled() {
  return enabled;
    }
  
    /**
    * Sets the enabled flag.
    */
  public void enable() {
      setEnabled(true);
  }

  public abstract void update2(final Object parentUI,final Object argList);

  public void setListener(final Listener listener1) {
        listener=listener1;
        // The listener is bound only if a model is already set; bind covers the other order, so
        // the result is the same either way.
        if(model!=null)listener.bind(model,index);
    }
  
  public void setEnabled(boolean enabled1) {
      this.enabled=enabled1;
  }
  
  /**
   * Replaces the model, and binds it to the current listener if there is one.
   */
  public void bind(Model master1,final int index) {
  this.model=master1;
  this.index=index;
        if(listener!=null)listener.bind(master1,index);
  }
  
}
