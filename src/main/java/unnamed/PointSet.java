package unnamed;

import java.util.Hashtable;

/**
 *  PointSet element
 */
public class PointSet extends unnamed.TransitionElement
        implements unnamed.ParamProvider {

    /**
     *  Internal parameters
     */
    private String color;
    /**
     *  Internal parameters
     */
    private String coord;

    /**
     *  Cache of generated default ids per key.
     */
    private Hashtable defaultRefs;
    /**
     *  Cache of generated color ids per key.
     */
    private Hashtable colorRefs;
    /**
     *  Cache of generated coord ids per key.
     */
    private Hashtable coordRefs;

    /**
     *  Attributes list
     */
    private static final String[] attributeNames =
            {"color", "coord"};
    /**
     *  Attributes type
     */
    private static final int[] attributeTypes =
            {8,
                    10};
    /**
     *  Attributes alias name
     */
    private static final String[] aliasNames = {"color", "point"};
    /**
     *  Alias type
     */
    private static final int[] aliasTypes =
            {8,
                    10};
    /**
     *  Attribute default value
     */
    private static final String[] defaultValues = {"", ""};

    /**
     *@return  varValue if type equals refValue, else an empty string
     */
    public String resolveIfEqual(String varName, String varValue,
                                 int type, int refValue) {
        // A null value yields "" whatever the types are.
        if (varValue == null) return "";
        if (type == refValue) return varValue;
        return "";
    }

    /**
     * Lookup is by position: attributeNames, attributeTypes, aliasNames, aliasTypes and
     * defaultValues must keep the same order and length. An unknown attribute gives 0.
     */
    public int getParamType(String attribute) {
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return aliasTypes[i];
            }
        }
        return 0;
    }

    /**
     * A value that was set wins; a known attribute that was never set falls back to its default,
     * "" here; an unknown attribute gives null.
     */
    public String getParamValue(String attribute) {
        if (("color").equals(attribute) && color != null) {
            return color;
        }
        if (("coord").equals(attribute) && coord != null) {
            return coord;
        }
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return defaultValues[i];
            }
        }
        return null;
    }

    /**
     * Maps the attribute to its alias, for example coord to point; an unknown attribute gives
     * null.
     */
    public String getParamName(String attribute) {
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return aliasNames[i];
            }
        }
        return null;
    }

    public String getDefsIdForParam(String attribute) {
        return "";
    }

    /**
     * Attributes other than color and coord get "" and no id is generated for them.
     */
    public String getKeyForParam(String attribute, ElementRef key) {
        if (("color").equals(attribute)) {
            return getColorRef(key);
        }
        if (("coord").equals(attribute)) {
            return getCoordRef(key);
        }
        return "";
    }

    /**
     * Returns attributeTypes, while getParamType returns aliasTypes; the two tables hold the same
     * numbers here.
     */
    public int getParamPrecision(String attribute) {
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return attributeTypes[i];
            }
        }
        return 0;
    }

    /**
     *  Returns the bounds of the element computed from its coordinates.
     *  (-1, -1) as first point means : the element has no size.
     *@return    the bounds of the element.
     */
    public Vec2[] getBounds() {
        // The default result is no size: (-1, -1) as the first point and (0, 0) as the second.
        Vec2[] pts = new Vec2[2];
        pts[0] = new Vec2(-1, -1);
        pts[1] = new Vec2(0, 0);

        String s = getParamValue("coord");
        if (s != null && s.length() > 0) {
            try {
                // Any failure while parsing or measuring the coordinates gives the no-size result
                // rather than an exception.
                Vec2[] p = (Vec2.parse(s));
                if (p != null) {
                    pts = Vec2.boundsOf(p);
                }
            } catch (Exception e) {
                pts[0] = new Vec2(-1, -1);
                return pts;
            }
        }
        // Bounds whose first point has any negative coordinate are also treated as no size, so
        // negative geometry is never reported.
        if (pts[0].getX() < 0 || pts[0].getY() < 0) { // any negative coordinate
            pts[0] = new Vec2(-1, -1);
        }
        return pts;
    }

    public String getColor() {
        return color;
    }

    public String getCoord() {
        return coord;
    }

    /**
     * Ids are created lazily, one per key, and reused afterwards, so the same key always gets the
     * same id from this element. An element id, when present, is appended as "_id".
     */
    public String getColorRef(ElementRef key) {
        if (colorRefs == null) {
            colorRefs = new Hashtable(89);
        }
        String color = (String) colorRefs.get(key);
        // create a color for this pointset
        if (color == null) {
            color = IdManager.nextPrefixedId(52);
            if (getId() != null && !(getId()).equals("")) {
                color = color + "_" + getId();
            }
            colorRefs.put(key, color);
        }
        return (color);
    }

    public String getCoordRef(ElementRef key) {
        if (coordRefs == null) {
            coordRefs = new Hashtable(89);
        }
        String coord = (String) coordRefs.get(key);
        // create a coord for this pointset
        if (coord == null) {
            coord = IdManager.nextPrefixedId(53);
            if (getId() != null && !(getId()).equals("")) {
                coord = coord + "_" + getId();
            }
            coordRefs.put(key, coord);
        }
        return (coord);
    }

    /**
     *  Reference for default parameters
     */
    public String getDefaultRef(ElementRef key) {
        if (defaultRefs == null) {
            defaultRefs = new Hashtable(89);
        }
        String defaultRef = (String) defaultRefs.get(key);
        if (defaultRef == null) {
            defaultRef = IdManager.nextPrefixedId(41);
            if (getId() != null && !(getId()).equals("")) {
                defaultRef = defaultRef + "_" + getId();
            }
            defaultRefs.put(key, defaultRef);
        }
        return (defaultRef);
    }

    /**
     *  Sets an attribute of the PointSet object
     *@param  attribute  The attribute name
     *@param  value      The new attribute value
     *@return            true if the attribute was handled
     */
    public boolean setAttribute(String attribute, String value) {
        // The value is parsed and reformatted before it is stored, so getters return the
        // normalised form and not the raw attribute text.
        boolean status = super.setAttribute(attribute, value);

        if (("color").equals(attribute)) {
            color = AttributeFormatter.formatColor(ColorParser.parseColor(value));
            return true;
        }
        if (("coord").equals(attribute)) {
            coord = AttributeFormatter.formatPaths(ColorParser.parsePoints(value));
            return true;
        }

        return status;
    }
}
