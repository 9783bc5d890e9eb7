/*
 * Holds a face set's attributes as strings normalized at setAttribute time and answers
 * ParamProvider lookups by searching parallel static tables indexed like attributeNames, falling
 * back to empty defaults for unset entries. getKeyForParam sends each attribute to one of four
 * lazily built caches, so repeated requests with the same ElementRef key get the same generated
 * id. getBounds parses the stored coord string through getParamValue. Ids are suffixed with the
 * element id when it has one.
 */
package unnamed;

import java.util.Hashtable;

/**
 *  IndexedFaceSet element
 */
public class IndexedFaceSet extends unnamed.TransitionElement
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
     *  Internal parameters
     */
    private String colorIndex;
    /**
     *  Internal parameters
     */
    private String coordIndex;
    /**
     *  Internal parameters
     */
    private String colorPerVertex;
    /**
     *  Internal parameters
     */
    private String textCoord;
    /**
     *  Internal parameters
     */
    private String textCoordIndex;

    /**
     *  Cache of generated index ids per key.
     */
    private Hashtable indexRefs;
    /**
     *  Cache of generated color ids per key.
     */
    private Hashtable colorRefs;
    /**
     *  Cache of generated coord ids per key.
     */
    private Hashtable coordRefs;
    /**
     *  Cache of generated texture coord ids per key.
     */
    private Hashtable textCoordRefs;

    /**
     *  Attributes list
     */
    private static final String[] attributeNames =
            {"color", "coord", "textCoord",
                    "colorIndex", "coordIndex", "textCoordIndex"};
    /**
     *  Attributes type
     */
    private static final int[] attributeTypes =
            {8,
                    10,
                    10,
                    11,
                    11,
                    11};
    /**
     *  Attributes alias name
     */
    private static final String[] aliasNames =
            {"color", "point", "point",
                    "set_colorIndex", "set_coordIndex", "set_texCoordIndex"};
    /**
     *  Alias type
     */
    private static final int[] aliasTypes =
            {8,
                    10,
                    10,
                    11,
                    11,
                    11};
    /**
     *  Attribute default value
     */
    private static final String[] defaultValues =
            {"", "", "", "", "", ""};

    /**
     *@return  varValue if type equals refValue, else an empty string
     */
    public String resolveIfEqual(String varName, String varValue,
                                 int type, int refValue) {
        // A null value always yields "", whatever the types; otherwise the value passes only when
        // type and refValue match exactly.
        if (varValue == null) return "";
        if (type == refValue) return varValue;
        return "";
    }

    /**
     * Linear search over attributeNames; the index found picks the aliasTypes entry, so
     * "coordIndex" (index 4) gives 11. colorPerVertex is not in the table and gives 0 like any
     * unknown name.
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
     * Stored values win over defaults. colorPerVertex is returned only once set; unset, it falls
     * through the table search to null, while unset table attributes such as "coord" return "".
     */
    public String getParamValue(String attribute) {
        if (("colorIndex").equals(attribute) && colorIndex != null) {
            return colorIndex;
        }
        if (("colorPerVertex").equals(attribute) && colorPerVertex != null) {
            return colorPerVertex;
        }
        if (("coordIndex").equals(attribute) && coordIndex != null) {
            return coordIndex;
        }
        if (("color").equals(attribute) && color != null) {
            return color;
        }
        if (("coord").equals(attribute) && coord != null) {
            return coord;
        }
        if (("textCoord").equals(attribute) && textCoord != null) {
            return textCoord;
        }
        if (("textCoordIndex").equals(attribute) && textCoordIndex != null) {
            return textCoordIndex;
        }
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return defaultValues[i];
            }
        }
        return null;
    }

    /**
     * Maps through aliasNames at the same index: "coord" and "textCoord" both become "point",
     * "coordIndex" becomes "set_coordIndex"; names outside the table give null.
     */
    public String getParamName(String attribute) {
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return aliasNames[i];
            }
        }
        return null;
    }

    /**
     * Returns "" for every attribute.
     */
    public String getDefsIdForParam(String attribute) {
        return "";
    }

    /**
     * The four index-style attributes share the indexRefs cache, so for one key they all receive
     * the same id. Names not listed here get "".
     */
    public String getKeyForParam(String attribute, ElementRef key) {
        if (("colorIndex").equals(attribute) ||
                ("colorPerVertex").equals(attribute) ||
                ("coordIndex").equals(attribute) ||
                ("textCoordIndex").equals(attribute)) {
            return getIndexRef(key);
        }
        if (("color").equals(attribute)) {
            return getColorRef(key);
        }
        if (("coord").equals(attribute)) {
            return getCoordRef(key);
        }
        if (("textCoord").equals(attribute)) {
            return getTextCoordRef(key);
        }
        return "";
    }

    /**
     * Reads attributeTypes rather than aliasTypes; both tables currently hold the same values, so
     * this matches getParamType.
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
        // Default result: first point (-1, -1) marks "no size", second point is the origin.
        Vec2[] pts = new Vec2[2];
        pts[0] = new Vec2(-1, -1);
        pts[1] = new Vec2(0, 0);

        // Going through getParamValue means an unset coord comes back as "" and parsing is
        // skipped, leaving the no-size result.
        String s = getParamValue("coord");
        if (s != null && s.length() > 0) {
            try {
                Vec2[] p = (Vec2.parse(s));
                if (p != null) {
                    // The whole array is replaced by what Vec2.boundsOf computes from the parsed
                    // points; a null parse keeps the defaults.
                    pts = Vec2.boundsOf(p);
                }
            } catch (Exception e) {
                // On any parse or bounds failure the first point is forced back to the no-size
                // marker and returned at once, skipping the negative check below.
                pts[0] = new Vec2(-1, -1);
                return pts;
            }
        }
        // A negative x or y in the first point collapses it to (-1, -1); for example a first point
        // of (-3, 5) becomes (-1, -1), while the second point is kept.
        if (pts[0].getX() < 0 || pts[0].getY() < 0) { // any negative coordinate
            pts[0] = new Vec2(-1, -1);
        }
        return pts;
    }

    public String getColor() {
        return color;
    }

    public String getColorIndex() {
        return colorIndex;
    }

    /**
     *  Gets the colorPerVertex attribute of the IndexedFaceSet object
     */
    public String getColorPerVertex() {
        return colorPerVertex;
    }

    /**
     *  Gets the coordIndex attribute of the IndexedFaceSet object
     */
    public String getCoordIndex() {
        return coordIndex;
    }

    public String getCoord() {
        return coord;
    }

    public String getTextCoord() {
        return textCoord;
    }

    public String getTextCoordIndex() {
        return textCoordIndex;
    }

    /**
     * Cache is created on first use with initial capacity 89. Hashtable throws
     * NullPointerException for a null key, so callers must pass a real ElementRef.
     */
    public String getColorRef(ElementRef key) {
        if (colorRefs == null) {
            colorRefs = new Hashtable(89);
        }
        // This local shadows the color field; only the cache is read and written, never the
        // attribute value.
        String color = (String) colorRefs.get(key);
        // create a color for this face set
        if (color == null) {
            // A new id is made only on a cache miss. With an element id of face1 the stored id
            // ends in "_face1"; without an id the generated id is used bare.
            color = IdManager.nextPrefixedId(52);
            if (getId() != null && !(getId()).equals("")) {
                color = color + "_" + getId();
            }
            colorRefs.put(key, color);
        }
        return (color);
    }

    /**
     * Same lazy cache and id scheme as getColorRef, kept separately for coordinates.
     */
    public String getCoordRef(ElementRef key) {
        if (coordRefs == null) {
            coordRefs = new Hashtable(89);
        }
        String coord = (String) coordRefs.get(key);
        // create a coord for this face set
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
     * Serves all index-style attributes routed here by getKeyForParam.
     */
    public String getIndexRef(ElementRef key) {
        if (indexRefs == null) {
            indexRefs = new Hashtable(89);
        }
        String index = (String) indexRefs.get(key);
        // create a index for this face set
        if (index == null) {
            index = IdManager.nextPrefixedId(43);
            if (getId() != null && !(getId()).equals("")) {
                index = index + "_" + getId();
            }
            indexRefs.put(key, index);
        }
        return (index);
    }

    /**
     * Own cache, so a texture-coordinate id for a key is independent of the coordinate id for the
     * same key.
     */
    public String getTextCoordRef(ElementRef key) {
        if (textCoordRefs == null) {
            textCoordRefs = new Hashtable(89);
        }
        String texCoord = (String) textCoordRefs.get(key);
        // create a texCoord for this face set
        if (texCoord == null) {
            texCoord = IdManager.nextPrefixedId(53);
            if (getId() != null && !(getId()).equals("")) {
                texCoord = texCoord + "_" + getId();
            }
            textCoordRefs.put(key, texCoord);
        }
        return (texCoord);
    }

    /**
     *  Sets an attribute of the IndexedFaceSet object
     *@param  attribute  The attribute name
     *@param  value      The new attribute value
     *@return            true if the attribute was handled
     */
    public boolean setAttribute(String attribute, String value) {
        // The superclass sees every attribute first; its result is returned only for attributes
        // this class does not handle.
        boolean status = super.setAttribute(attribute, value);

        if (("color").equals(attribute)) {
            // The color text is parsed and re-formatted, so the stored string is the formatter's
            // output rather than the raw input.
            color = AttributeFormatter.formatColor(ColorParser.parseColor(value));
            return true;
        }
        if (("coord").equals(attribute)) {
            // Points go through the same parse-and-format path as textCoord, so getBounds later
            // parses this formatted form.
            coord = AttributeFormatter.formatPaths(ColorParser.parsePoints(value));
            return true;
        }
        if (("colorIndex").equals(attribute)) {
            // Index lists are normalized through integer parsing; the same path serves coordIndex
            // and textCoordIndex.
            colorIndex = AttributeFormatter.formatIntegers(ColorParser.parseIntegers(value));
            return true;
        }
        if (("coordIndex").equals(attribute)) {
            coordIndex = AttributeFormatter.formatIntegers(ColorParser.parseIntegers(value));
            return true;
        }
        if (("colorPerVertex").equals(attribute)) {
            // Stored raw with no parsing, unlike every other attribute here.
            colorPerVertex = value;
            return true;
        }
        if (("textCoord").equals(attribute)) {
            textCoord = AttributeFormatter.formatPaths(ColorParser.parsePoints(value));
            return true;
        }
        if (("textCoordIndex").equals(attribute)) {
            textCoordIndex = AttributeFormatter.formatIntegers(ColorParser.parseIntegers(value));
            return true;
        }

        // Reached only for attributes not matched above.
        return status;
    }
}
