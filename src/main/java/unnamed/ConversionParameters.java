package unnamed;

import java.util.Vector;

/**
 * The defaults report no options. The copy constructor copies nothing, so subclasses have to copy
 * their own state.
 */
public abstract class ConversionParameters {
  public ConversionParameters () {
  }

  public ConversionParameters (ConversionParameters param) {
  }

  public Vector getOptionNames () {
    return new Vector ();
  }
  
  public Vector getOptionValues () {
    return new Vector ();
  }

  public Vector getOptionNamesFor (String options[]) {
    return new Vector ();
  }

  /**
   * Parse a user specified binary size.
   * 
   * Assumes K=1024, M=1024*1024 and G=1024*1024*1024.
   *
   * @param size string to be parsed.
   * @return the parsed size, or 0 if it can not be parsed.
   */
  public static int parseBinarySize (String size) {
    // Null or empty input gives 0, which is also the result when the text cannot be parsed.
    if (size == null || size.length () == 0)
      return 0;
    int
      sizeK = 1024,
      sizeM = sizeK * sizeK,
      sizeG = sizeK * sizeM,
      bias = 1;
    String
      upperCaseSize = size.toUpperCase ();

    // The suffix is case-insensitive, and only the last character counts. "4K" gives 4096, while
    // "4KB" is not numeric and gives 0.
    switch (upperCaseSize.charAt (upperCaseSize.length () - 1)) {
      case 'K':
        bias = sizeK;
        upperCaseSize = upperCaseSize.substring (0, upperCaseSize.length () - 1);
        break;
      case 'M':
        bias = sizeM;
        upperCaseSize = upperCaseSize.substring (0, upperCaseSize.length () - 1);
        break;
      case 'G':
        bias = sizeG;
        upperCaseSize = upperCaseSize.substring (0, upperCaseSize.length () - 1);
        break;
    }
    int
      parsedSize = 0;

    try {
      // A product that does not fit in an int, such as "2G" (2147483648), gives 0.
      parsedSize = Math.multiplyExact (Integer.parseInt (upperCaseSize), bias);
    } catch (Exception exp) {
    }
    return parsedSize;
  }

  /**
   * Parse a user specified decimal size.
   * 
   * Assumes K=1000, M=1000*1000 and G=1000*1000*1000.
   *
   * @param size string to be parsed.
   * @return the parsed size, or 0 if it can not be parsed.
   */
  public static int parseDecimalSize (String size) {
    if (size == null || size.length () == 0)
      return 0;
    int
      sizeK = 1000,
      sizeM = sizeK * sizeK,
      sizeG = sizeK * sizeM,
      bias = 1;
    String
      upperCaseSize = size.toUpperCase ();

    // "5K" gives 5000 and "5m" gives 5000000; input without a suffix is read as a plain number.
    switch (upperCaseSize.charAt (upperCaseSize.length () - 1)) {
      case 'K':
        bias = sizeK;
        upperCaseSize = upperCaseSize.substring (0, upperCaseSize.length () - 1);
        break;
      case 'M':
        bias = sizeM;
        upperCaseSize = upperCaseSize.substring (0, upperCaseSize.length () - 1);
        break;
      case 'G':
        bias = sizeG;
        upperCaseSize = upperCaseSize.substring (0, upperCaseSize.length () - 1);
        break;
    }
    int
      parsedSize = 0;

    try {
      // "3G" does not fit in an int and gives 0.
      parsedSize = Math.multiplyExact (Integer.parseInt (upperCaseSize), bias);
    } catch (Exception exp) {
    }
    return parsedSize;
  }

  public void prepare () {
  }

  public void cleanup () {
  }

  /**
   * Hands these options to the converter window through the context.
   */
  public void attachContext (AppContext context) {
    context.add (this);
  }
}
