/*
 * Builds a LineProperties node for an element of type ve, keyed per instance. It registers the
 * node under its DEF and appends it under the parent; otherwise it does nothing.
 */
package unnamed;

import org.w3c.dom.Element;

/**
 * Writes an XMT-O outline as the LineProperties of a material instance.
 */
public class MedOutline extends MedBaseWriter
{
  /**
   * Matches the order of the values array in write, index for index.
   */
  private static final String[] NAMES = {"color", "style", "width"};

  public void write(XmlElement element, ElementRef key, Element parent)
  {
    if (!(element instanceof ve) || parent == null) return;
    ve outline = (ve) element;
    Element props = outline.getContext().createElement("LineProperties");
    String def = outline.getKey(key);
    props.setAttribute("DEF", def);
    outline.getRegistry().put(def, props);
    String[] values = {outline.getColor(), outline.getStyle(), outline.getWidth()};
    // Attributes are set only for non-null getter results, so unset outline parameters stay
    // absent.
    for (int i = 0; i < NAMES.length; i++)
      if (values[i] != null) props.setAttribute(outline.getParamName(NAMES[i]), outline.getParamValue(NAMES[i]));
    parent.appendChild(props);
  }

  public String toString()
  {
    return "<MedOutline>" + super.toString() + "</MedOutline>";
  }
}
