/*
 * Holds the link and test attributes of a media element and serves as a link source and
 * custom-test holder. setAttribute first lets the superclass see each attribute, then stores href,
 * actuate, customTest and the system test attributes into the fields the getters return. A null or
 * empty value (only null, for systemLanguage) is reported instead of stored. getUniqueId builds a
 * per-key table of generated ids on first use, so repeated calls for the same key give the same
 * id. validate runs the superclass check and then reports a missing href without failing.
 */
package unnamed;

public class MediaObject extends XmlElement
      implements LinkSource, CustomTestHolder, TestAttr {

  private String href;
  /**
   * Defaults to true, so an element with no actuate, or with an unknown actuate value, behaves as
   * onRequest.
   */
  private boolean onRequest=true;
  /**
   * Created on the first getUniqueId call; maps each key to the id generated for it.
   */
  private java.util.Hashtable generatedIds;
  private String customTest;
  /**
   * These system test fields start empty and keep that default unless setAttribute receives a
   * non-empty value.
   */
  private String systemAudioDesc="";
  private String systemBitrate="";
  private String systemCaptions="";
  private String systemComponent="";
  private String systemCPU="";
  /**
   * Unlike the other system fields, starts as null, so getSystemLanguage returns null until the
   * attribute is set, and an empty string is accepted.
   */
  private String systemLanguage;
  private String systemOperatingSystem="";
  private String systemOverdubOrSubtitle="";
  private String systemRequired="";
  private String systemScreenDepth="";
  private String systemScreenSize="";

  /**
   * Supplies the g pattern used for rejected attribute values and the l pattern used for a missing
   * href.
   */
  private static java.util.ResourceBundle messages2 = java.util.ResourceBundle.getBundle("alrofen.resources.AlroFenRes", java.util.Locale.getDefault());
  public String getSystemAudioDesc() {
    return systemAudioDesc;
  }
  public String getSystemBitrate() {
    return systemBitrate;
  }
  public String getSystemCPU() {
    return systemCPU;
  }
  public String getSystemCaptions() {
    return systemCaptions;
  }
  public String getSystemComponent() {
    return systemComponent;
  }
  public String getSystemLanguage() {
    return systemLanguage;
  }
  public String getSystemOperatingSystem() {
    return systemOperatingSystem;
  }
  public String getSystemOverdubOrSubtitle() {
    return systemOverdubOrSubtitle;
  }
  public String getSystemRequired() {
    return systemRequired;
  }
  public String getSystemScreenDepth() {
    return systemScreenDepth;
  }
  public String getSystemScreenSize() {
    return systemScreenSize;
  }
  public String getUniqueId(ElementRef key) {
    // Creates the table lazily with 89 initial buckets.
    if (generatedIds==null) {
      generatedIds = new java.util.Hashtable(89);
    }
    String id = (String)generatedIds.get(key);
    if (id==null) {
      // A new id comes from IdManager.nextPrefixedId(58). When this element has a non-empty id,
      // that id is appended after an underscore, so a generated X on an element with id video1
      // becomes X_video1.
      id = IdManager.nextPrefixedId(58);
      if (getId()!=null && !getId().equals("")) {
        id = new StringBuffer(String.valueOf(id)).append("_").append(getId()).toString();
      }
      // Storing the id means a later call whose key the table finds returns this same string
      // rather than drawing a new one.
      generatedIds.put(key, id);
    }
    return id;
  }
  public String getCustomTest() {
    return customTest;
  }
  public String getHref() {
    return href;
  }
  public boolean isOnRequest() {
    return onRequest;
  }
  public boolean setAttribute(String name, String value) {
    // The superclass handles id. Its result is returned only for names not matched below, and
    // every matched name returns true even when its value is rejected.
    boolean result = super.setAttribute(name, value);
    if ("href".equals(name)) {
      href=value;
      return true;
    }
    if ("customTest".equals(name)) {
      // A null or empty value is not stored. The g message gets the tag name with an id clause
      // when the element has one, the attribute name and an empty value, and names customTest as
      // the attribute.
      if (!(value==null) && !value.equals("")) {
        customTest=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "customTest");
      }
      return true;
    }
    if ("actuate".equals(name)) {
      // onRequest sets true and onLoad sets false. Any other value, including null, falls back to
      // true and is reported with that value.
      if ("onRequest".equals(value)) {
        onRequest=true;
      } else if ("onLoad".equals(value)) {
        onRequest=false;
      } else {
        onRequest=true;
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, value}), getTag(), "actuate");
      }
      return true;
    }
    // Each system test attribute below follows the customTest rule. A non-empty value replaces the
    // empty default, while a null or empty value leaves the field unchanged and is reported
    // against that attribute.
    if ("systemAudioDesc".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemAudioDesc=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemAudioDesc");
      }
      return true;
    }
    if ("systemBitrate".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemBitrate=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemBitrate");
      }
      return true;
    }
    if ("systemCaptions".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemCaptions=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemCaptions");
      }
      return true;
    }
    if ("systemComponent".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemComponent=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemComponent");
      }
      return true;
    }
    if ("systemCPU".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemCPU=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemCPU");
      }
      return true;
    }
    if ("systemLanguage".equals(name)) {
      // Only null is rejected here, so an empty systemLanguage is stored as an empty string.
      if (!(value==null)) {
        systemLanguage=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemLanguage");
      }
      return true;
    }
    if ("systemOperatingSystem".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemOperatingSystem=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemOperatingSystem");
      }
      return true;
    }
    if ("systemOverdubOrSubtitle".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemOverdubOrSubtitle=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemOverdubOrSubtitle");
      }
      return true;
    }
    if ("systemRequired".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemRequired=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemRequired");
      }
      return true;
    }
    if ("systemScreenDepth".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemScreenDepth=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemScreenDepth");
      }
      return true;
    }
    if ("systemScreenSize".equals(name)) {
      if (!(value==null) && !value.equals("")) {
        systemScreenSize=value;
      } else {
        java.text.Format formatter = new java.text.MessageFormat(messages2.getString("g"));
        StringBuffer live2 = new StringBuffer();
        live2.append(getTag().getTagName());
        String _str = getId();
        if (!(_str==null) && !_str.equals("")) {
          live2.append(" ").append("id").append("=\"").append(_str).append("\"");
        }
        reportMessage(0x3, 0x0, formatter.format(new Object[] {live2.toString(), name, ""}), getTag(), "systemScreenSize");
      }
      return true;
    }
    // Reached only for names not handled above, so id keeps the true that XmlElement gives it and
    // unknown names get false.
    return result;
  }
  public boolean validate() {
    // A failing superclass check ends validation with its result before href is examined.
    boolean resultFlag = super.validate();
    if (!resultFlag) {
      return resultFlag;
    }
    // A missing or empty href is reported against the href attribute, but the element stays
    // attached and the method still returns true.
    if (href==null || href.equals("")) {
      // The l pattern receives the tag description and the name href, and is reported at level 0x2
      // rather than the 0x3 used for rejected values.
      java.text.Format formatter = new java.text.MessageFormat(messages2.getString("l"));
      StringBuffer b = new StringBuffer();
      b.append(getTag().getTagName());
      String _str = getId();
      if (!(_str==null) && !_str.equals("")) {
        b.append(" ").append("id").append("=\"").append(_str).append("\"");
      }
      reportMessage(0x2, 0x0, formatter.format(new Object[] {b, "href"}), getTag(), "href");
    }
    return resultFlag;
  }
  /**
   * Leaves every field at its default. XmlElement.init must run before setAttribute reports a
   * rejected value or before validate runs, because both read the tag and report through the
   * document that init sets.
   */
  public MediaObject() {
  }
}
