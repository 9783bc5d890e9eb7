package unnamed;

import java.util.Hashtable;

/**
 * The XMT-O string element: a Text node whose lines are the element's text, or its textLines
 * attribute.
 */
public class TreeString extends TransitionElement
{
  /**
   * An explicit textLines attribute wins over the element's text. Blank or missing text gives
   * null, never an empty string.
   */
  private String textLines = null;
  private Hashtable textIds = new Hashtable(89);

  /** The lines of text, one a line. */
  public String getTextLines()
  {
    if (textLines != null) return textLines;
    String text = getTag().getTextContent();
    return (text == null || text.trim().equals("")) ? null : text.trim();
  }

  /** The DEF of the Text node of the instance. */
  public String getKeyName(ElementRef key)
  {
    // Ids are cached per key. The first call for a key draws a new TEXT_ID id, with "_" and the
    // element id added when set. Later calls return the same id.
    String id = (String) textIds.get(key);
    if (id == null)
    {
      id = IdManager.nextPrefixedId(IdManager.TEXT_ID);
      if (getId() != null && !getId().equals("")) id = id + "_" + getId();
      textIds.put(key, id);
    }
    return id;
  }

  public boolean setAttribute(String name, String value)
  {
    boolean result = super.setAttribute(name, value);
    // textLines is stored whatever the superclass answered, and is always reported as handled.
    if ("textLines".equals(name))
    {
      textLines = value;
      return true;
    }
    return result;
  }
}
