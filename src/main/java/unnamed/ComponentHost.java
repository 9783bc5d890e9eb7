package unnamed;

import java.awt.Component;

/**
 * A controller with lifecycle, component, enabled state and model binding.
 */
public interface ComponentHost
extends Handler
{
  public abstract void stop();

  public void reset();

   public Component getComponent();
   
   public boolean isEnabled();
     
    /**
     * Bind a model with its index.
     */
  public void bind(final Model master1,final int index);

}
