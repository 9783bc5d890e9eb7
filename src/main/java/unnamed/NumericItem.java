package unnamed;

/**
 * One number given as an attribute value; the constructor throws NumberFormatException when the
 * value is not a number.
 */
public class NumericItem
{
  private float value;

  public NumericItem(String s)
  {
    // Surrounding whitespace is trimmed first, so " 1.5 " gives 1.5.
    value = Float.parseFloat(s.trim());
  }

  public float getValue()
  {
    return value;
  }
}
