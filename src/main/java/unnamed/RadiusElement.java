/*
 * A TransitionElement with a single radius parameter, exposed through one-entry parallel tables
 * with default "1.0". getBounds turns the radius into a square extent of twice the radius, grown
 * by the element's width value. Every parameter shares one cached id per ElementRef.
 */
package unnamed;


import org.w3c.dom.Element;
import java.util.Hashtable;

public class RadiusElement extends TransitionElement implements ParamProvider {

  private String radius;
  /**
   * Created lazily by getUniqueId. It maps each ElementRef to its id.
   */
  private Hashtable idCache;

  private static final String[] attributeNames = new String[] {
    "radius" };

  private static final int[] attributeTypes = new int[] {
    3 };

  private static final String[] attributeKeys = new String[] {
    "radius" };

  private static final int[] attributeKeyTypes = new int[] {
    3 };

  /**
   * getParamValue uses this default, but getBounds reads the field directly, so an unset radius
   * yields the unknown-bounds marker rather than bounds from "1.0".
   */
  private static final String[] attributeDefaults = new String[] {
    "1.0" };

  public RadiusElement() {
  }

  /**
   * Only equal type codes pass the value through. A null value or mismatched codes give "".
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

  public String getParamValue(String key) {
    if ("radius".equals(key) && radius != null) {
      return radius;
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

  public String getDefsIdForParam(String key) {
    return "";
  }

  /**
   * The param name is ignored, so radius animates under the one per-key id.
   */
  public String getKeyForParam(String param, ElementRef animKey) {
    return getUniqueId(animKey);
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
   * Worked example: radius "3" gives r = 6 and slot 0 = (6,6), and a width value of 1.5 then makes
   * it (7.5,7.5). A non-numeric radius throws, which is caught and returns the marker. A radius of
   * "-2" gives (-4,-4), which the negative check turns into the marker before padding.
   */
  public Vec2[] getBounds() {

    Vec2[] coordinates = new Vec2[2];
    coordinates[0] = new Vec2(-1, -1);
    coordinates[1] = new Vec2(0, 0);
    // A null or empty radius leaves the marker, which the negative check returns unpadded.
    if (radius != null && (radius.length() > 0)) {
      try {
        double r = (new Double(radius)).doubleValue();
        r *= 2;
        coordinates[0] = new Vec2(r, r);
      }
      catch (Exception e) {
        coordinates[0] = new Vec2(-1, -1);
        return coordinates;
      }
    }
    if (coordinates[0].getX() < 0 || coordinates[0].getY() < 0) {
      coordinates[0] = new Vec2(-1, -1);
      return coordinates;
    }
    // grow the size by the padding in both directions
    double padding = getWidthValue();
    // Padding is applied only after a valid non-negative size, so the marker is never shifted away
    // from (-1,-1).
    coordinates[0].setX(coordinates[0].getX() + padding);
    coordinates[0].setY(coordinates[0].getY() + padding);

    return coordinates;
  }

  /**
   * On first use per key this draws an id with prefix code 17 and appends "_" plus the element id
   * when that id is non-empty. The id is cached so repeated calls agree.
   */
  public String getUniqueId(ElementRef animKey) {
    if (idCache == null) {
      idCache = new Hashtable(89);
    }
    String id = (String)idCache.get(animKey);
    if (id == null) {
      id = IdManager.nextPrefixedId(17);
      if (getId() != null && !"".equals(getId())) {
        id = (new StringBuffer(String.valueOf(id))).append("_").append(
            getId()).toString();
      }
      idCache.put(animKey, id);
    }
    return id;
  }

  public String getRadius() {
    return radius;
  }

  /**
   * Sets the named attribute
   *
   * @param key the name
   * @param value the value
   */
  public boolean setAttribute(String key, String value) {
    // The superclass sees every key first. Only "radius" is claimed here.
    boolean valueSet = super.setAttribute(key, value);

    if ("radius".equals(key)) {
      radius = value;
      return true;
    }

    return valueSet;

  }

}
