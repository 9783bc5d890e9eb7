package unnamed;

import java.awt.Image;

/**
 * A controller providing an image, with visible and ready flags.
 */
public abstract class Resource
extends Controller2
{
    private boolean visible=false;
    private boolean ready=false;

        /** Returns the image; null by default.
         */
    public Image getImage() {
  return null;
    }

    public abstract boolean isReady();

    public boolean isVisible() {
  return visible;
    }

    /** Returns the ready flag and clears it.
     */
    public boolean consumeReady() {
  // Reading the flag clears it, so each markReady is reported once.
  final boolean oldr=this.ready;
  this.ready=false;
  return oldr;
    }
    
  public abstract boolean isFinished();
    
    public void setVisible(boolean visibl0) {
  visible=visibl0;
    }
    public void markReady() {
  ready=true;
    }
}
