package unnamed;

import java.util.Vector;

/**
 * Holds the options of the converter's loaded modules for the converter window, which shows
 * and edits them and hands them to the ConversionManager.
 */
public class AppContext
{
  private static AppContext instance = null;

  private Vector arguments = new Vector();

  /**
   * The instance is created on the first call; synchronized so that concurrent first calls share
   * one instance.
   */
  public static synchronized AppContext getInstance()
  {
    if (instance == null)
    {
      instance = new AppContext();
    }
    return instance;
  }

  public void add(ConversionParameters parameters)
  {
    arguments.add(parameters);
  }

  /** The attached options, in the order they were attached. */
  public Vector getArguments()
  {
    // Returns the held vector itself, so callers' changes show here.
    return arguments;
  }
}
