package unnamed;

import java.util.EventListener;

/**
 * Receives conversion events, one method per kind of event.
 */
public interface ConversionListener
  extends EventListener
{
  /**
   * Which method runs depends on the event's severity, as chosen in ConversionNotifier.fireEvent.
   */
  public void onError (ConversionEvent ce);
  public void onWarning (ConversionEvent ce);
  public void onInfo (ConversionEvent ce);
  public void onDebug (ConversionEvent ce);
  public void onEvent (ConversionEvent ce);
} // interface ConversionListener
