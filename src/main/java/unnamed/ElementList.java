package unnamed;

import java.util.StringTokenizer;

/**
 * The items of a list attribute, separated by white space, commas or ';'.
 */
public class ElementList
{
  private String[] items;

  public ElementList(String s)
  {
    // Runs of separators give no empty items; a blank string gives none.
    StringTokenizer st = new StringTokenizer(s, " \t\r\n,;");
    items = new String[st.countTokens()];
    for (int i = 0; i < items.length; i++) items[i] = st.nextToken();
  }

  public String[] getItems()
  {
    return items;
  }
}
