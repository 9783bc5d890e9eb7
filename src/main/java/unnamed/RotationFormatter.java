package unnamed;

/**
 * Formats an XMT-O rotation, given in degrees, as the XMT-A angle in radians.
 */
public class RotationFormatter
{
  /**
   * The rotation in degrees, as given in XMT-O.
   */
  private NumericItem degrees;

  public RotationFormatter(NumericItem degrees)
  {
    this.degrees = degrees;
  }

  public String toString()
  {
    // Math.toRadians works in double; the result is narrowed to float before formatting.
    return ColorParser.formatFloat((float) Math.toRadians(degrees.getValue()));
  }
}
