/*
 * A TransitionElement carrying a point list, a fineness value and a type list, exposed as
 * parameters through parallel static tables. setAttribute normalizes points and type through
 * ColorParser and AttributeFormatter as they are stored, so getParamValue can return stored
 * strings unchanged. getBounds parses the point list into bounds. getKeyForParam gives out lazily
 * cached ids: fineness and type share one, and points has its own.
 */
package unnamed;


import org.w3c.dom.Element;
import java.util.Hashtable;

public class PointsElement extends TransitionElement implements ParamProvider {

  private String points;
  private String fineness;
  private String type;
  /**
   * typeCache holds the id shared by fineness and type, and pointsCache the id for points. Both
   * are keyed by ElementRef and created on first use.
   */
  private Hashtable typeCache;
  private Hashtable pointsCache;

  /**
   * The output key for "points" is "point", so getParamName renames that one attribute.
   */
  private static final String[] attributeNames = new String[] {
    "points", "fineness", "type" };
  private static final int[] attributeTypes = new int[] {
         10, 3,
      11 };
  private static final String[] attributeKeys = new String[] {
    "point", "fineness", "type" };
  private static final int[] attributeKeyTypes = new int[] {
      10,
      3, 11 };
  /**
   * The empty points default means getBounds sees an empty list and keeps the (-1,-1) marker.
   */
  private static final String[] attributeDefaults = new String[] {
      "", "0.5", "" };

  public PointsElement() {

  }

  /**
   * Returns the value only when the two type codes are equal, and "" otherwise or for a null
   * value.
   */
  public String resolveIfEqual(String key, String value, int elemType, int keyType) {
    String result = "";
    if (value == null) {
      return result;
    }
    if (elemType == keyType) {
      result = value;
    }
    return result;
  }

  public int getParamType(String key) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(key)) {
        return attributeKeyTypes[i];
      }
    }
    return 0;
  }

  /**
   * Set values are already normalized by setAttribute. Unset known keys get their default, and
   * unknown keys get null.
   */
  public String getParamValue(String key) {
    if ("points".equals(key) && points != null) {
      return points;
    }
    if ("fineness".equals(key) && fineness != null) {
      return fineness;
    }
    if ("type".equals(key) && type != null) {
      return type;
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
   * No parameter of this element has a defs id.
   */
  public String getDefsIdForParam(String key) {
    return "";
  }

  /**
   * Because fineness and type share one id, they animate under a single key. An unrecognized param
   * gets "".
   */
  public String getKeyForParam(String param, ElementRef animKey) {
    if ("fineness".equals(param) || "type".equals(param)) {
      return getTypeId(animKey);
    }
    if ("points".equals(param)) {
      return getPointsId(animKey);
    }
    else {
      return "";
    }
  }

  public int getParamPrecision(String key) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(key)) {
        return attributeTypes[i];
      }
    }
    return 0;
  }

  /**
   * Slot 1 starts at (0,0), and slot 0 carries the (-1,-1) marker for unknown bounds until a
   * parsed point list replaces the pair with Vec2.boundsOf.
   */
  public Vec2[] getBounds() {

    Vec2[] coordinates = new Vec2[2];
    coordinates[0] = new Vec2(-1, -1);
    coordinates[1] = new Vec2(0, 0);
    String pointList = getParamValue("points");
    // A null or empty point list skips parsing and falls to the negative check with the marker
    // still in place.
    if (pointList != null && pointList.length() > 0) {
      try {
        Vec2[] points = Vec2.parse(pointList);
        if (points != null) {
          coordinates = Vec2.boundsOf(points);
        }
      }
      catch (Exception e) {
        // Any parse failure returns the marker at once.
        coordinates[0] = new Vec2(-1, -1);
        return coordinates;
      }
    }
    // A negative coordinate on either axis collapses to exactly (-1,-1), so the equality test in
    // TransitionElement.computeBounds catches it.
    if (coordinates[0].getX() < 0 || coordinates[0].getY() < 0) {
      coordinates[0] = new Vec2(-1, -1);
    }

    return coordinates;
  }

  public String getFineness() {
    return fineness;
  }

  public String getPoints() {
    return points;
  }

  public String getType() {
    return type;
  }

  /**
   * This uses the same lazy per-key caching as the type id, but with prefix code 53. The result
   * gets a "_" suffix plus the element id when that id is non-empty.
   */
  public String getPointsId(ElementRef animKey) {
    if (pointsCache == null) {
      pointsCache = new Hashtable(89);
    }
    String id = (String)pointsCache.get(animKey);
    if (id == null) {
      id = IdManager.nextPrefixedId(53);
      if (getId() != null && !"".equals(getId())) {
        id = (new StringBuffer(String.valueOf(id))).append("_").append(
            getId()).toString();
      }
      pointsCache.put(animKey, id);
    }
    return id;
  }

  /**
   * Prefix code 44. Both fineness and type resolve here through getKeyForParam.
   */
  public String getTypeId(ElementRef animKey) {
    if (typeCache == null) {
      typeCache = new Hashtable(89);
    }
    String id = (String)typeCache.get(animKey);
    if (id == null) {
      id = IdManager.nextPrefixedId(44);
      if (getId() != null && !"".equals(getId())) {
        id = (new StringBuffer(String.valueOf(id))).append("_").append(
            getId()).toString();
      }
      typeCache.put(animKey, id);
    }
    return id;
  }

  /**
   * Sets the named attribute
   *
   * @param key the name
   * @param value the value
   */
  public boolean setAttribute(String key, String value) {
    // The superclass sees every key first. Points and type are reformatted as they are stored,
    // while fineness is kept raw.
    boolean valueSet = super.setAttribute(key, value);


    if ("fineness".equals(key)) {
      fineness = value;
      return true;
    }
    if ("points".equals(key)) {
      // The parse-and-format round trip means every later read, including getBounds, sees the
      // normalized list.
      points = AttributeFormatter.formatPaths(ColorParser.parsePoints(value));
      return true;
    }
    if ("type".equals(key)) {
      type = AttributeFormatter.formatIntegers(ColorParser.parseTypeList(value));
      return true;
    }


    return valueSet;

  }

}
