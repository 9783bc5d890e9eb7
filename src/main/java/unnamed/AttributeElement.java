package unnamed;

import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base of the XMT-O media elements whose media is an outside file (img, video, audio): the src
 * and type attributes, and the object descriptor and elementary stream ids of each instance.
 */
public abstract class AttributeElement extends ClickElement implements ExternalElementSource
{
  private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", Locale.getDefault());

  private String src = null;
  private String mimeType = null;
  private boolean dropped = false;
  private Hashtable objectIds = new Hashtable(89);
  private Hashtable esIds = new Hashtable(89);

  public String getSrc()
  {
    return src;
  }

  public String getSource()
  {
    return src;
  }

  /** The src as written, for the XMT-A StreamSource. */
  public String getSourcePath()
  {
    return src;
  }

  /** The src resolved against the folder of the XMT-O input. */
  public String getCanonicalSource()
  {
    try
    {
      if (new File(src).isAbsolute()) return new File(src).getCanonicalPath();
      // A relative src is resolved against the input document's folder; if resolving throws, the
      // raw src is returned.
      return new File(XmlUtil.getParentPath(getDocument().getInputName()), src).getCanonicalPath();
    } catch (Exception e)
    {
      return src;
    }
  }

  /** The media file that is probed for the media's type and size. */
  public String getMediaSpec()
  {
    return getCanonicalSource();
  }

  /** The type attribute. */
  public String getMimeType()
  {
    return mimeType;
  }

  /**
   * Object ids and ES ids are kept in separate tables, both keyed by ElementRef.
   */
  protected String idFor(Hashtable cache, ElementRef key, int prefix)
  {
    return IdManager.instanceId(cache, key, prefix, getId());
  }

  public String getObjectId(ElementRef key)
  {
    return idFor(objectIds, key, IdManager.OD_ID);
  }

  public String getObjectName(ElementRef key)
  {
    return getObjectId(key);
  }

  public String getEsId(ElementRef key)
  {
    return idFor(esIds, key, IdManager.ES_ID);
  }

  public boolean setAttribute(String name, String value)
  {
    boolean result = super.setAttribute(name, value);
    if ("src".equals(name))
    {
      // Media that cannot be read as audio, image or video are reported, and the element is dropped.
      src = value;
      // The file is probed as soon as src is set, so unreadable media is dropped before validate.
      if (new DecoderConfig(getCanonicalSource()).getMediaCategory() == 0)
      {
        src = null;
        // Marks the element so that validate does not report it a second time as missing its src.
        dropped = true;
        report("c", value);
        detach();
      }
      return true;
    }
    if ("type".equals(name))
    {
      mimeType = value;
      return true;
    }
    return result;
  }

  /** An element without src (and not already dropped for its media) is reported and dropped. */
  public boolean validate()
  {
    boolean result = super.validate();
    // Checked only when the base validation passed; an empty src counts as missing.
    if (result && !dropped && (src == null || src.equals("")))
    {
      report("a", null);
      detach();
      result = false;
    }
    return result;
  }

  private void report(String key, String value)
  {
    StringBuffer sb = new StringBuffer(getTag().getTagName());
    if (getId() != null && !getId().equals("")) sb.append(" id=\"").append(getId()).append("\"");
    // The message gets the element's description and the value; the value is null for key "a".
    reportMessage(3, 0, new MessageFormat(messages.getString(key)).format(new Object[] {sb.toString(), value}), getTag());
  }
}
