package unnamed;

/**
 * The items of an ElementList read as numbers; the constructor throws NumberFormatException when
 * an item is not a number.
 */
public class FloatList
{
  private float[] values;

  public FloatList(ElementList list)
  {
    String[] items = list.getItems();
    values = new float[items.length];
    // For example "1,2.5" gives 1.0 and 2.5; one bad item aborts the whole list.
    for (int i = 0; i < items.length; i++) values[i] = Float.parseFloat(items[i]);
  }

  public float[] getValues()
  {
    return values;
  }
}
