/*
 * Keeps a list of conversion listeners and a level that subclasses read through getLevel;
 * fireEvent hands each event to every registered listener, picking the callback from the event's
 * severity.
 */
package unnamed;

import javax.swing.event.EventListenerList;

public abstract class ConversionNotifier {
  private EventListenerList
    listeners = new EventListenerList ();
  /**
   * Starts at 3; converters map it to an exporter log level.
   */
  private int
    level = 3;

  public void addListener (ConversionListener cl) {
    listeners.add (ConversionListener.class, cl); 
  }

  // severity 0 is info, 1 debug, 3 error and 4 warning; anything else goes to onEvent
  public void fireEvent (final ConversionEvent ce) {
    Object listenerObjects[] = listeners.getListenerList ();

    // The list holds (class, listener) pairs in the order added, so stepping back by two from the
    // last pair calls the newest listener first.
    for (int i=listenerObjects.length-2;i>=0;i-=2) {
      if (ConversionListener.class == listenerObjects[i]) {
        switch (ce.getSeverity ()) {
        case 0:
          ((ConversionListener)listenerObjects[i+1]).onInfo (ce);
          break;
        case 1:
          ((ConversionListener)listenerObjects[i+1]).onDebug (ce);
          break;
        case 3:
          ((ConversionListener)listenerObjects[i+1]).onError (ce);
          break;
        case 4:
          ((ConversionListener)listenerObjects[i+1]).onWarning (ce);
          break;
        default:
          ((ConversionListener)listenerObjects[i+1]).onEvent (ce);
          break;
        }
      }
    }
  }

  public int getLevel () {
    return level;
  }

  public void removeListener (ConversionListener cl) {
    listeners.remove (ConversionListener.class, cl);
  }

  public void setLevel (int level) {
    this.level = level;
  }
}
