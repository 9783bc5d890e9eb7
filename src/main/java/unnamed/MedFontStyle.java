/*
 * Builds one FontStyle node for a font element and one instance key, registers it under its DEF,
 * and appends it under the given parent. The build happens only when the element is a FontElement
 * and the parent is non-null.
 */
package unnamed;

import org.w3c.dom.Element;

/**
 * Writes an XMT-O fontStyle as the FontStyle of a string instance.
 */
public class MedFontStyle extends MedBaseWriter
{
  /**
   * The order must match the values array in write, since index i pairs a parameter name with its
   * getter.
   */
  private static final String[] NAMES = {"family", "horizontal", "justify", "language", "leftToRight",
                                         "size", "spacing", "style", "topToBottom"};

  public void write(XmlElement element, ElementRef key, Element parent)
  {
    if (!(element instanceof FontElement) || parent == null) return;
    FontElement font = (FontElement) element;
    Element style = font.getContext().createElement("FontStyle");
    // The DEF depends on the key, so each instance gets its own registry entry and node.
    String def = font.getElementId(key);
    style.setAttribute("DEF", def);
    font.getRegistry().put(def, style);
    String[] values = {font.getFontFamily(), font.getHorizontal(), font.getJustify(), font.getLanguage(),
                       font.getLeftToRight(), font.getSize(), font.getSpacing(), font.getStyle(), font.getTopToBottom()};
    // A null getter result leaves that attribute off; the written name and value come from
    // getParamName and getParamValue for that parameter.
    for (int i = 0; i < NAMES.length; i++)
      if (values[i] != null) style.setAttribute(font.getParamName(NAMES[i]), font.getParamValue(NAMES[i]));
    parent.appendChild(style);
  }

  public String toString()
  {
    return "<MedFontStyle>" + super.toString() + "</MedFontStyle>";
  }
}
