package unnamed;

import java.io.IOException;

/**
 * Runs one conversion per request. Flags are looked up by their string name, and an unknown or
 * unsupported flag is reported through an exception rather than false.
 */
public interface ConversionHost {
  /**
   * isFlagSet - returns true if specific flag has been set.
   *
   * @param flag the string representation of the option flag desired.
   *
   * @return true|false depending of if the option flag is set or not.
   */
  public boolean isFlagSet (String flag)
    throws InvalidOptionException, UnsupportedOptionException;

  /**
   * setFlag - turn a specific flag on or off.
   *
   * @param on set to true/false to turn the option on/off.
   * @param flag the string representation of the option flag desired.
   */
  public void setFlag (String flag, boolean on)
    throws InvalidOptionException, UnsupportedOptionException;

  /**
   * setInputOptions - sets input file options.
   *
   * @param iop input options.
   */
  public void setInputOptions (InputOptions iop);

  /**
   * setOutputOptions - sets output conversion options and
   *                    reporting routines.
   *
   * @param errHndlr - error handler.
   */
  public void setOutputOptions (ErrorHandler errHndlr);

  /**
   * convert - converts an input file.
   *
   * @param request - the conversion request.
   */
  public void convert (ConversionRequest request)
    throws IOException, WrappedException;
}
