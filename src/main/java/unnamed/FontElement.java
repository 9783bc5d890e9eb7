/*
 * Holds the nine font attributes of an element and exposes them as parameters through parallel
 * static tables indexed by attribute name. setAttribute lets the superclass see every key first,
 * then stores font values as raw strings. getParamValue reformats family, justify and style
 * through ColorParser and AttributeFormatter, returns the other set values unchanged, and falls
 * back to the defaults table when a value is unset. getElementId caches one generated id per
 * ElementRef, and getKey and getKeyForParam both resolve to that id.
 */
package unnamed;

import java.util.Hashtable;

public class FontElement extends ChildrenDefsElement implements ParamProvider,
    FontAttributes {

  private String fontFamily;
  private String horizontal;
  private String justify;
  private String language;
  private String leftToRight;
  private String size;
  private String spacing;
  private String style;
  private String topToBottom;
    /**
     * Maps each ElementRef to its generated id. It is created lazily by getElementId.
     */
    private Hashtable idCache;


  /**
   * The five static arrays are parallel, so index i in each describes the same attribute and
   * entries must be added or reordered together. Every lookup scans attributeNames with a
   * case-sensitive equals, and an unknown or null key falls through to the method's fallback.
   */
  private static final String[] attributeNames = new String[] {
      "family", "horizontal", "justify", "language", "leftToRight", "size",
      "spacing", "style", "topToBottom" };

  /**
   * getParamPrecision returns these values, while getParamType reads attributeKeyTypes below. The
   * two tables currently hold identical codes.
   */
  private static final int[] attributeTypes = new int[] {
      12, 1,
      12, 6, 1,
      3, 3, 6,
      1 };

  /**
   * getParamName returns these output names, which here match attributeNames one for one.
   */
  private static final String[] attributeKeys = new String[] {
      "family", "horizontal", "justify", "language", "leftToRight", "size",
      "spacing", "style", "topToBottom" };

  private static final int[] attributeKeyTypes = new int[] {
      12, 1,
      12, 6, 1,
      3, 3, 6,
      1 };

  /**
   * getParamValue returns these only when the matching field is null. They are returned as
   * written, without the parsing applied to set values, and the language default is already
   * entity-escaped.
   */
  private static final String[] attributeDefaults = new String[] {
      "SERIF", "true", "BEGIN", "&quot;&quot;", "true", "1.0", "1.0", "PLAIN",
      "true" };

  public FontElement() {
  }

  /**
   * A null value gives "". family and justify are reformatted only when both type codes are 12,
   * and style only when both are 6. In every other case the value passes through unchanged only if
   * the codes are equal. Example: key "size" with codes 3 and 3 returns the value, while codes 3
   * and 6 return "".
   */
  public String resolveIfEqual(String key, String value, int elemType, int keyType) {
    String result = "";
    if (value == null) {
      return result;
    }
    if ("family".equals(key) && elemType == 12 &&
        keyType == 12) {
      result = AttributeFormatter.quoteStrings(ColorParser.parseFamily(value));
    }
    else if ("justify".equals(key) && elemType == 12 &&
             keyType == 12) {
      result = AttributeFormatter.quotePair(ColorParser.parseJustifyFirst(value),
          ColorParser.parseJustifySecond(value));
    }
    else if ("style".equals(key) && elemType == 6 &&
             keyType == 6) {
      result = AttributeFormatter.formatFontStyle(ColorParser.parseStyle(value).intValue());
    }
    else if (elemType == keyType) {
      result = value;
    }
    return result;
  }

  /**
   * Returns 0 for any name not in the table, including null.
   */
  public int getParamType(String key) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(key)) {
        return attributeKeyTypes[i];
      }
    }
    return 0;
  }

  /**
   * A set field wins. A known key whose field is null reaches the defaults loop, and an unknown
   * key returns null rather than the "" that resolveIfEqual uses.
   */
  public String getParamValue(String key) {
    if ("family".equals(key) && fontFamily != null) {
      // The family list is parsed and re-quoted, and justify is split into two parts that are
      // quoted as a pair, so callers never see the raw stored form.
      String result = AttributeFormatter.quoteStrings(ColorParser.parseFamily(fontFamily));
      return result;
    }
    if ("horizontal".equals(key) && horizontal != null) {
      return horizontal;
    }
    if ("justify".equals(key) && justify != null) {
      return AttributeFormatter.quotePair(ColorParser.parseJustifyFirst(justify),
                                          ColorParser.parseJustifySecond(justify));
    }
    if ("language".equals(key) && language != null) {
      return language;
    }
    if ("leftToRight".equals(key) && leftToRight != null) {
      return leftToRight;
    }
    if ("size".equals(key) && size != null) {
      return size;
    }
    if ("spacing".equals(key) && spacing != null) {
      return spacing;
    }
    if ("style".equals(key) && style != null) {
      return AttributeFormatter.formatFontStyle(ColorParser.parseStyle(style).intValue());
    }
    if ("topToBottom".equals(key) && topToBottom != null) {
      return topToBottom;
    }
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(key)) {
        return attributeDefaults[i];
      }
    }
    return null;
  }

  public String getParamName(String key) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(key)) {
        return attributeKeys[i];
      }
    }
    return null;
  }

  /**
   * The key is ignored, and every parameter shares the element's single defs id.
   */
  public String getDefsIdForParam(String key) {
    return getXmtaDefsId();
  }

  /**
   * The param name is ignored, so all font parameters animate under one id per animKey.
   */
  public String getKeyForParam(String param, ElementRef animKey) {
    return getElementId(animKey);
  }

  public int getParamPrecision(String key) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(key)) {
        return attributeTypes[i];
      }
    }
    return 0;
  }

  public String getKey(ElementRef animKey) {
    return getElementId(animKey);
  }

  /**
   * The first call for an animKey draws a fresh id from IdManager with prefix code 23 and appends
   * "_" plus this element's id when that id is non-empty. Later calls return the cached string, so
   * the id stays stable. Example: generated "X" with getId() "f1" gives "X_f1". Hashtable rejects
   * a null key.
   */
  public String getElementId(ElementRef animKey) {
    if (idCache == null) {
      idCache = new Hashtable(89);
    }
    String elementId = (String)idCache.get(animKey);
    if (elementId == null) {
      elementId = IdManager.nextPrefixedId(23);
      if (getId() != null && !"".equals(getId())) {
        elementId = (new StringBuffer(String.valueOf(elementId))).append("_").
            append(getId()).toString();
      }
      idCache.put(animKey, elementId);
    }
    return elementId;
  }

  public String getFontFamily() {
    return fontFamily;
  }

  public String getHorizontal() {
    return horizontal;
  }

  public String getJustify() {
    return justify;
  }

  public String getLanguage() {
    return language;
  }

  public String getLeftToRight() {
    return leftToRight;
  }

  public String getSize() {
    return size;
  }

  public String getSpacing() {
    return spacing;
  }

  public String getStyle() {
    return style;
  }

  public String getTopToBottom() {
    return topToBottom;
  }

  /**
   * Sets the named attribute
   *
   * @param key the name
   * @param value the value
   */
  public boolean setAttribute(String key, String value) {
    // The superclass sees every key first, and its result is returned only for keys not handled
    // here. Font keys always report true, even when value is null.
    boolean valueSet = super.setAttribute(key, value);

    if ("family".equals(key)) {
      fontFamily = value;
      return true;
    }
    if ("horizontal".equals(key)) {
      horizontal = value;
      return true;
    }
    if ("justify".equals(key)) {
      justify = value;
      return true;
    }
    if ("language".equals(key)) {
      language = value;
      return true;
    }
    if ("leftToRight".equals(key)) {
      leftToRight = value;
      return true;
    }
    if ("size".equals(key)) {
      size = value;
      return true;
    }
    if ("spacing".equals(key)) {
      spacing = value;
      return true;
    }
    if ("style".equals(key)) {
      style = value;
      return true;
    }
    if ("topToBottom".equals(key)) {
      topToBottom = value;
      return true;
    }

    return valueSet;
  }

}
