package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The XMT-O region element of the layout: a Layer2D of the given size, moved by its translation
 * and stacked by its z-index, whose ordered group receives the media placed in the region.
 */
public class TreeRegion extends BaseElement implements DeletePositionProvider, Labeled
{
  private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

  private String size = null;
  private String translation = null;
  private String zIndex = null;
  private String transformDef = null;
  private String layerDef = null;
  private String groupDef = null;
  private String label = null;

  private String idFor(int prefix)
  {
    String id = IdManager.nextPrefixedId(prefix);
    // A non-empty element id is appended after "_". With id "main", the result is the prefixed id
    // followed by "_main".
    return (getId() != null && !getId().equals("")) ? id + "_" + getId() : id;
  }

  public String getTransformDef()
  {
    // Each id is made once and then kept, so repeated calls name the same node.
    if (transformDef == null) transformDef = idFor(IdManager.TRANSFORM2D_ID);
    return transformDef;
  }

  public String getLayerDef()
  {
    if (layerDef == null) layerDef = idFor(IdManager.LAYER2D_ID);
    return layerDef;
  }

  public String getGroupDef()
  {
    if (groupDef == null) groupDef = idFor(IdManager.REGION_LAYOUT_GROUP_ID);
    return groupDef;
  }

  /** The ordered group that holds the region's media. */
  public String getLabel()
  {
    if (label == null) label = idFor(IdManager.REGION_ORDEREDGROUP_ID);
    return label;
  }

  public String getSize() { return size; }
  public String getTranslation() { return translation; }
  public String getZIndex() { return zIndex; }

  /** Media placed in the region are inserted into its ordered group. */
  public String getKey(ElementRef key)
  {
    return getLabel();
  }

  public int getDeletePosition(ElementRef key)
  {
    // A region never reorders its media: the position is always 0.
    return 0;
  }

  public boolean usesDeletePositions()
  {
    return false;
  }

  /** A point "x y" from two numbers, or null. */
  static String point(String value)
  {
    Vector<Float> f = ColorParser.parseFloatList(value);
    // Exactly two numbers are needed. "1 2 3" or unparsable text gives null.
    if (f == null || f.size() != 2) return null;
    return AttributeFormatter.formatPoint(f.elementAt(0).floatValue(), f.elementAt(1).floatValue());
  }

  /** Reports an attribute value that cannot be used. */
  static void invalid(XmlElement element, String name, String value)
  {
    StringBuffer b = new StringBuffer(element.getTag().getTagName());
    // The id is shown only when it is non-empty, for example: group id="g1".
    if (element.getId() != null && !element.getId().equals(""))
      b.append(" id=\"").append(element.getId()).append("\"");
    element.reportMessage(2, 0, new MessageFormat(messages.getString("g")).format(new Object[] {b.toString(), name, value}),
                          element.getTag(), name);
  }

  public boolean setAttribute(String name, String value)
  {
    boolean result = super.setAttribute(name, value);
    if ("size".equals(name) || "translation".equals(name))
    {
      String p = point(value);
      if (p == null) invalid(this, name, value);
      else if ("size".equals(name)) size = p;
      else translation = p;
      return true;
    }
    // Both spellings set the same value.
    if ("zIndex".equals(name) || "z-index".equals(name))
    {
      // Must parse as an integer. It is stored trimmed, and a bad value is reported with the
      // earlier value kept.
      if (ColorParser.parseInteger(value) == null) invalid(this, name, value);
      else zIndex = value.trim();
      return true;
    }
    return result;
  }
}
