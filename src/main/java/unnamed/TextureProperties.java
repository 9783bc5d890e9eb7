/*
 * Holds texture parameters (repeat flags, center, rotation, scale and translation) and serves them
 * through a parameter interface backed by parallel static tables of names, types, export names and
 * defaults. Rotation is normalized through RotationFormatter when set and can be converted between
 * type codes by resolveIfEqual. The repeat parameters map to a texture id and the transform
 * parameters to a transform id, both built like the descriptor ids in ExternalElement with their
 * own prefixes and caches. Whether the element is inside defs is worked out once, by looking for a
 * TextContentElement ancestor.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class TextureProperties extends ExternalElement implements DefsAware, ParamProvider, TextureSource {
  /**
   * Hides the base class's flag, so setDebug here only affects this class's diagnostics.
   */
  private static boolean debugEnabled = false;

  public static void setDebug(boolean enabled) {
    debugEnabled = enabled;
  }

  /**
   * Raw attribute values, null until set; getParamValue substitutes the table default for a null.
   */
  private String repeatSValue;
  private String repeatTValue;
  private String center;
  private String scale;
  private String translation;
  private String rotation;

  /**
   * Per-key caches for textureIdFor and transformIdFor, created on first use.
   */
  private Hashtable textureIdCache;
  private Hashtable transformIdCache;

  private String textureId;
  private String transformId;

  /**
   * Once resolved is true, inDefs and directDefs are not recomputed.
   */
  private boolean resolved = false;
  private boolean inDefs = false;
  private boolean directDefs = false;

  /**
   * The five arrays below are read in parallel by index and must keep the same length and order;
   * e.g. index 3 is rotation, with precision 13, export type 3 and default "0.0".
   */
  private final static String[] propertyNames =
    { "repeatS", "repeatT", "center", "rotation", "scale", "translation"};

  private final static int[] propertyTypes =
    { 1, 1, 4, 13, 4, 4 };

  private final static String[] exportNames =
    { "repeatS", "repeatT", "center", "rotation", "scale", "translation"};

  private final static int[] exportTypes =
    { 1, 1, 4, 3, 4, 4 };

  // the defaults
  private final static String[] defaultValues =
    { "true", "true", "0.0 0.0", "0.0", "1.0 1.0", "0.0 0.0"};

  // converts a rotation value between the given source and target types;
  // any other attribute is only passed through when both types are equal
  public String resolveIfEqual(String attribute, String value, int from, int to) {
    // A null value yields an empty string in every case.
    if (value == null) {
      return "";
    }

    // From 13 to 3, a rotation is reparsed and reformatted; a parse error gives an empty string.
    if ("rotation".equals(attribute) &&
        from == 13 &&
        to == 3) {
      try {
        NumericItem item = new NumericItem(value);
        return new RotationFormatter(item).toString();
      } catch (Exception e) {
        return "";
      }
    }

    // From 14 to 9, the rotation string is read as a float list and joined with "; ", so values 1
    // and 2 become "1.0; 2.0".
    if ("rotation".equals(attribute) &&
        from == 14 &&
        to == 9) {
      try {
        ElementList list = new ElementList(value);
        FloatList fl = new FloatList(list);
        float [] values = fl.getValues();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
          if (i != 0) {
            sb.append("; ");
          }
          sb.append(values[i]);
        }

        return sb.toString();
      } catch (Exception e) {
        return "";
      }
    }


    // Any other pairing passes the value through only when the types match, else returns an empty
    // string.
    if (from == to) {
      return value;
    }
    return "";
  }

  /**
   * Returns the export type, not the propertyTypes entry that getParamPrecision returns; unknown
   * names give 0.
   */
  public int getParamType(String name) {
    for (int i = 0; i < propertyNames.length; i++) {
      if (propertyNames[i].equals(name)) {
        return exportTypes[i];
      }
    }
    return 0;
  }

  /**
   * An explicit value wins; otherwise the table default is used, and a name outside the table
   * gives null.
   */
  public String getParamValue(String name) {
    if ("repeatS".equals(name) &&
        repeatSValue != null) {
      return repeatSValue;
    }

    if ("repeatT".equals(name) &&
        repeatTValue != null) {
      return repeatTValue;
    }

    if ("center".equals(name) &&
        center != null) {
      return center;
    }

    if ("scale".equals(name) &&
        scale != null) {
      return scale;
    }

    if ("translation".equals(name) &&
        translation != null) {
      return translation;
    }

    if ("rotation".equals(name) &&
        rotation != null) {
      return rotation;
    }

    for (int i = 0; i < propertyNames.length; i++) {
      if (propertyNames[i].equals(name)) {
        return defaultValues[i];
      }
    }
    return null;
  }

  /**
   * Maps by position in propertyNames; unknown names give null.
   */
  public String getParamName(String name) {
    for (int i = 0; i < propertyNames.length; i++) {
      if (propertyNames[i].equals(name)) {
        return exportNames[i];
      }
    }
    return null;
  }

  /**
   * Repeat flags belong to the texture id and the four transform values to the transform id; other
   * names give an empty string.
   */
  public String getDefsIdForParam(String name) {
    if ("repeatS".equals(name) ||
        "repeatT".equals(name)) {
      return computeTextureId();
    }

    if ("center".equals(name) ||
        "scale".equals(name) ||
        "translation".equals(name) ||
        "rotation".equals(name)) {
      return computeTransformId();
    }
    return "";

  }

  /**
   * Per-key version of getDefsIdForParam, using the texture or transform caches.
   */
  public String getKeyForParam(String name, ElementRef key) {
    if ("repeatS".equals(name) ||
        "repeatT".equals(name)) {
      return textureIdFor(key);
    }

    if ("center".equals(name) ||
        "scale".equals(name) ||
        "translation".equals(name) ||
        "rotation".equals(name)) {
      return transformIdFor(key);
    }
    return "";
  }

  public int getParamPrecision(String name) {
    for (int i = 0; i < propertyNames.length; i++) {
      if (propertyNames[i].equals(name)) {
        return propertyTypes[i];
      }
    }
    return 0;
  }

  public String getRotation() {
    return rotation;
  }

  public String getXmtaDefsId() {
    return "";
  }

  /**
   * Same steps as ExternalElement.getEsDescriptorId, with prefix argument 48 and the textureId
   * field; empty results are not cached, so a later call retries.
   */
  public String computeTextureId() {
    if (textureId != null) {
      return textureId;
    }

    if (!isInDefs()) {
      if (debugEnabled) {
        reportMessage(1,
                      0,
                      "texture.getXmtaTextureId() - is being called on a none defs object",
                      getTag());
      }
      return "";
    }

    if (isDirectDefs()) {
      if (textureId == null) {
        textureId = IdManager.nextPrefixedId(48);
        String name = getId();
        if (name != null &&
            !name.equals("")) {
          textureId = textureId + "_" + name;
        }
      }
      return textureId;
    }

    // not a direct child of defs: the id is taken from the first sub-interval key
    // of the first interval of the first set of the enclosing timing element

    TreeNode timingElement = getParent();

    while (timingElement != null &&
           !(timingElement instanceof TimingElement)) {
      timingElement = timingElement.getParent();
    }

    if (timingElement == null) {
      if (textureId == null) {
        textureId = IdManager.nextPrefixedId(48);
        String name = getId();
        if (name != null &&
            !name.equals("")) {
          textureId = textureId + "_" + name;
        }
      }
      return textureId;
    }
    DescriptorTable table = getDocument().getTimeScheduler();
    if (table == null) {
      return "";
    }

    Vector mySets = table.getLifeCycles(((XmlElement)timingElement).getKey());
    if (mySets == null) {
      return "";
    }
    TimingGroup myFirstSet = (TimingGroup)mySets.firstElement();
    Vector myIntervals = myFirstSet.getIntervals();
    if (myIntervals == null) {
      return "";
    }
    TimingSequence myFirstInterval = (TimingSequence) myIntervals.firstElement();
    Vector mySubIntervals = myFirstInterval.getSubIntervals();
    if (mySubIntervals == null) {
      return "";
    }
    ElementRef firstSubIntervalKey = (ElementRef) mySubIntervals.firstElement();
    // Cached in textureId, so after one success the scheduler is not walked again.
    textureId = textureIdFor(firstSubIntervalKey);
    return textureId;
  }

  /**
   * One id per key in textureIdCache; e.g. element id "wood" gives the next
   * IdManager.nextPrefixedId(48) value plus "_wood".
   */
  public String textureIdFor(ElementRef key) {
    if (textureIdCache == null) {
      textureIdCache = new Hashtable(89);
    }
    String id = (String) textureIdCache.get(key);
    if (id == null) {
      id = IdManager.nextPrefixedId(48);
      String name = getId();
      if (name != null &&
          !name.equals("")) {
        id = id + "_" + name;
      }
      textureIdCache.put(key, id);
    }
    return id;
  }

  /**
   * Same steps as computeTextureId, with prefix argument 47 and the transformId field.
   */
  public String computeTransformId() {
    if (transformId != null) {
      return transformId;
    }

    if (!isInDefs()) {
      if (debugEnabled) {
        reportMessage(1,
                      0,
                      "texture.getXmtaTextureTransformId() - is being called on a none defs object",
                      getTag());
      }
      return "";
    }

    if (isDirectDefs()) {
      if (transformId == null) {
        transformId = IdManager.nextPrefixedId(47);
        String name = getId();
        if (name != null &&
            !name.equals("")) {
          transformId = transformId + "_" + name;
        }
      }
      return transformId;
    }

    // not a direct child of defs: the id is taken from the first sub-interval key
    // of the first interval of the first set of the enclosing timing element

    TreeNode timingElement = getParent();

    while (timingElement != null &&
           !(timingElement instanceof TimingElement)) {
      timingElement = timingElement.getParent();
    }

    if (timingElement == null) {
      if (transformId == null) {
        transformId = IdManager.nextPrefixedId(47);
        String name = getId();
        if (name != null &&
            !name.equals("")) {
          transformId = transformId + "_" + name;
        }
      }
      return transformId;
    }
    DescriptorTable table = getDocument().getTimeScheduler();
    if (table == null) {
      return "";
    }

    Vector mySets = table.getLifeCycles(((XmlElement)timingElement).getKey());
    if (mySets == null) {
      return "";
    }
    TimingGroup myFirstSet = (TimingGroup)mySets.firstElement();
    Vector myIntervals = myFirstSet.getIntervals();
    if (myIntervals == null) {
      return "";
    }
    TimingSequence myFirstInterval = (TimingSequence) myIntervals.firstElement();
    Vector mySubIntervals = myFirstInterval.getSubIntervals();
    if (mySubIntervals == null) {
      return "";
    }
    ElementRef firstSubIntervalKey = (ElementRef) mySubIntervals.firstElement();
    transformId = transformIdFor(firstSubIntervalKey);
    return transformId;
  }

  /**
   * Per-key transform id, kept in transformIdCache apart from textureIdCache.
   */
  public String transformIdFor(ElementRef key) {
    if (transformIdCache == null) {
      transformIdCache = new Hashtable(89);
    }
    String id = (String) transformIdCache.get(key);
    if (id == null) {
      id = IdManager.nextPrefixedId(47);
      String name = getId();
      if (name != null &&
          !name.equals("")) {
        id = id + "_" + name;
      }
      transformIdCache.put(key, id);
    }
    return id;
  }

  public String getCenter() {
    return center;
  }

  public String getRepeatS() {
    return repeatSValue;
  }

  public String getRepeatT() {
    return repeatTValue;
  }

  public String getScale() {
    return scale;
  }

  public String getTranslation() {
    return translation;
  }

  // overrides
  public boolean setAttribute(String name, String value) {
    // The superclass runs first, so src is still handled there; its result is returned only for
    // names not matched below.
    boolean result = super.setAttribute(name, value);

    // These values are stored as given, without parsing.
    if ("repeatS".equals(name)) {
      repeatSValue = value;
      return true;
    }

    if ("repeatT".equals(name)) {
      repeatTValue = value;
      return true;
    }

    if ("center".equals(name)) {
      center = value;
      return true;
    }

    if ("rotation".equals(name)) {
      // Parsed as a NumericItem and stored in RotationFormatter form; a value that fails to parse
      // is reported at level 2, naming the element by tag name plus " id=" and its id, and the
      // previous rotation is kept.
      NumericItem item = null;
      try {
        item = new NumericItem(value);
      }
      catch (Exception e) {
        item = null;
      }
      if (item != null) {
        rotation = new RotationFormatter(item).toString();
      } else {
        Format fm = new MessageFormat(messages.getString("g"));
        StringBuffer sb = new StringBuffer();
        sb.append(getTag().getTagName());
        String id = getId();
        if (id != null &&
            !id.equals("")) {
          sb.append(" id=").append(id);
        }
        reportMessage(2,
                      0,
                      fm.format(new Object[] {sb.toString(), name, value}),
                      getTag(),
                      name);
      }
      return true;
    }

    if ("scale".equals(name)) {
      scale = value;
      return true;
    }

    if ("translation".equals(name)) {
      translation = value;
      return true;
    }

    return result;

  }


  // works out once whether this element sits inside, or directly under, a defs element
  public void resolveContext() {
    // Runs once per element; later changes in the tree are not picked up.
    if (resolved) {
      return;
    }
    resolved = true;
    directDefs = false;
    inDefs = false;

    TreeNode node = this.getParent();
    // A TextContentElement parent makes the element a direct defs child, which also counts as in
    // defs.
    if (node != null &&
        (node instanceof TextContentElement)) {
      inDefs = true;
      directDefs = true;
      return;
    }
    // A TextContentElement further up sets only inDefs.
    while (node != null) {
      if (node instanceof TextContentElement) {
        inDefs = true;
        return;
      }
      node = node.getParent();
    }
    return;
  }

  /**
   * Both getters resolve on first call, so they work before resolveContext is called explicitly.
   */
  public boolean isDirectDefs() {
    if (!resolved) {
      resolveContext();
    }
    return directDefs;
  }

  public boolean isInDefs() {
    if (!resolved) {
      resolveContext();
    }
    return inDefs;
  }

  private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
}
