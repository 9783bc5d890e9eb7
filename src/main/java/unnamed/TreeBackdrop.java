package unnamed;

import java.awt.Color;
import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The backdrop element: a Background2D with a backColor and an optional image source, bound for
 * the backdrop's active time. Each sub-interval key gets its own Background2D, object descriptor
 * and ES descriptor ids.
 */
public class TreeBackdrop extends SystemTestAttributes2 {

  private String backColor;
  private String src;
  private String canonicalSrc;
  /**
   * One cache per id kind, so a single key gets its own Background2D, ES and object descriptor id.
   */
  private Hashtable backgroundIds = new Hashtable(89);
  private Hashtable esIds = new Hashtable(89);
  private Hashtable objectDescriptorIds = new Hashtable(89);

  private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

  /** The backColor in XMT-A form, or null when none was given. */
  public String getBackColor() {
    return backColor;
  }

  /** The source as given; a relative one is prefixed with the media prefix, as for img. */
  public String getFileName() {
    return src;
  }

  /** The file from which the decoder configuration is read: the source resolved against the
   * XMT-O document's folder. */
  public String getMimeType() {
    return canonicalSrc;
  }

  public String getBackgroundId(ElementRef key) {
    return idFor(backgroundIds, key, IdManager.BACKGROUND2D_ID);
  }

  public String getEsId(ElementRef key) {
    return idFor(esIds, key, IdManager.ES_ID);
  }

  public String getObjectDescriptorId(ElementRef key) {
    return idFor(objectDescriptorIds, key, IdManager.OD_ID);
  }

  /** One id per key, made on first use with the element id appended, then reused. */
  private String idFor(Hashtable ids, ElementRef key, int prefix) {
    return IdManager.instanceId(ids, key, prefix, getId());
  }

  public boolean setAttribute(String name, String value) {
    // The base class sees every attribute first. backColor and src count as handled whatever it
    // returns.
    boolean result = super.setAttribute(name, value);
    if ("backColor".equals(name)) {
      Color color = ColorParser.parseColor(value);
      if (color != null) {
        backColor = AttributeFormatter.formatColor(color);
      } else {
        // An unparsable color is reported and leaves any earlier backColor unchanged.
        MessageFormat mf = new MessageFormat(messages.getString("g"));
        reportMessage(3, 0, mf.format(new Object[] {getTag().getTagName(), name, value}), getTag(), name);
      }
      return true;
    }
    if ("src".equals(name)) {
      src = value;
      // canonicalSrc starts as the given value, so it stays that value if resolving throws.
      canonicalSrc = value;
      // A relative source is resolved against the XMT-O document's folder, as for img and video.
      try {
        canonicalSrc = new File(XmlUtil.getParentPath(getDocument().getInputName()), value).getCanonicalPath();
      }
      catch (Exception e) {
      }
      return true;
    }
    return result;
  }
}
