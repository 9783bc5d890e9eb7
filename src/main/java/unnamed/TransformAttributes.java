/*
 * Holds the 2D transform and visibility attributes of a scene element: center, scale, translation,
 * scaleOrientation, rotation and visibility. setAttribute parses each incoming value into a
 * normalised string or reports a message when it is malformed. The param methods expose these
 * values to callers through five parallel tables indexed by attribute position. The tables map
 * each attribute name to a scene field name, a field type code, an attribute type code and a
 * default value. resolveIfEqual converts a value between two type codes. adjustExtents applies the
 * resulting transform to an array of points.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class TransformAttributes extends ScaledElement implements
        ParamProvider, TypeResolver, Labeled {
    /**
     * Each attribute field stays null until setAttribute stores a parsed value, and getParamValue
     * then falls back to the default table.
     */
    private String center;
    private String scale3;
    private String scaleOrientation;
    private String translation;
    private String rotation;
    private String visibility;
    /**
     * Set only from "order", and only when it parses as an integer; it is the label that orders
     * the element among its siblings (Labeled).
     */
    private String order;
    /**
     * Position i here lines up with position i in attributeTypes, sceneFieldNames, sceneFieldTypes
     * and defaultValues. All five arrays must keep the same length and order.
     */
    private static final String attributeNames[] = { "center", "scale",
            "translation", "scaleOrientation", "rotation", "visibility" };
    // Type codes of the attributes
    private static final int attributeTypes[] = { 4, 4, 4, 13, 13, 1 };
    private static final String sceneFieldNames[] = { "center", "scale",
            "translation", "scaleOrientation", "rotationAngle", "whichChoice" };
    // Type codes of the corresponding scene fields
    private static final int sceneFieldTypes[] = { 4, 4, 4, 3, 3, 5 };
    /**
     * Returned by getParamValue for an attribute that was never set. adjustExtents also parses
     * these strings, so they must stay in a form Vec2 and Double accept.
     */
    private static final String defaultValues[] = { "0.0 0.0", "1.0 1.0",
            "0.0 0.0", "0.0", "0.0", "0" };
    /**
     * Loaded once at class initialisation. If the bundle is missing, ResourceBundle throws
     * MissingResourceException and class initialisation fails.
     */
    private static ResourceBundle messages9;
    static {
        messages9 = ResourceBundle.getBundle(
                "alrofen.resources.AlroFenRes", Locale.getDefault());
    }

    /**
     * Converts value from the type code sverseType to destType for the few pairs handled here.
     * Visibility goes from 1 to 5 or from 7 to 11, and rotation or scaleOrientation go from 13 to
     * 3 or from 14 to 9. Any other pair returns value unchanged when the two codes are equal and
     * "" when they differ. A null value always gives "".
     */
    public String resolveIfEqual(String attributeName, String value,
            int sverseType, int destType) {
        // No value, no basis for resolution
        if (value == null)
            return "";
        // Handle visibility
        if ("visibility".equals(attributeName)) {
            // "true" maps to "0" and "false" to "-1". Any other text also maps to "0", the same
            // value setAttribute stores for an unrecognised visibility.
            if (sverseType == 1 && destType == 5) {
                if (value.equals("true"))
                    return "0";
                else if (value.equals("false"))
                    return "-1";
                else
                    return "0";
            } else if (sverseType == 7 && destType == 11) {
                // Each parsed boolean maps as in the single case, and the results are joined with
                // "; ". For example, [true, false, true] becomes "0; -1; 0".
                Boolean[] vals = ColorParser.parseBooleans(value);
                StringBuffer buf = new StringBuffer();
                int len = vals.length;
                for (int i = 0; i < len; i++) {
                    if (i != 0)
                        buf.append("; ");
                    buf.append(vals[i].booleanValue() ? "0" : "-1");
                }
                return buf.toString();
            }
        }
        // Handle rotation
        if ("rotation".equals(attributeName)
                || "scaleOrientation".equals(attributeName)) {
            // A value that NumericItem or RotationFormatter rejects becomes "" rather than
            // throwing.
            if (sverseType == 13 && destType == 3) {
                try {
                    NumericItem item = new NumericItem(value);
                    return new RotationFormatter(item).toString();
                } catch (Exception e) {
                    return "";
                }
            } else if (sverseType == 14 && destType == 9) {
                // The value is parsed as a list of floats and written back joined with "; ". For
                // example, values 1.0 and 2.5 give "1.0; 2.5", and any parse failure gives "".
                try {
                    ElementList lst = new ElementList(value);
                    float[] vals = new FloatList(lst).getValues();
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < vals.length; i++) {
                        if (i != 0)
                            buf.append("; ");
                        buf.append(vals[i]);
                    }
                    return buf.toString();
                } catch (Exception e) {
                    return "";
                }
            }
        }
        // Problem is simple mismatch, can't be resolved
        if (sverseType == destType)
            return value;
        else
            return "";
    }

    /**
     * Returns the scene-side type from sceneFieldTypes, so "rotation" gives 3 and "visibility"
     * gives 5. An unknown name gives 0.
     */
    public int getParamType(String attributeName) {
        int i, len = attributeNames.length;
        for (i = 0; i < len; i++)
            if (attributeNames[i].equals(attributeName))
                return sceneFieldTypes[i];
        return 0;
    }

    /**
     * A stored attribute value takes precedence over the table default. An unknown name gives
     * null, not "".
     */
    public String getParamValue(String attributeName) {
        // Get attribute from item itself.
        if ("visibility".equals(attributeName) && visibility != null)
            return visibility;
        if ("center".equals(attributeName) && center != null)
            return center;
        if ("scale".equals(attributeName) && scale3 != null)
            return scale3;
        if ("scaleOrientation".equals(attributeName)
                && scaleOrientation != null)
            return scaleOrientation;
        if ("translation".equals(attributeName) && translation != null)
            return translation;
        if ("rotation".equals(attributeName) && rotation != null)
            return rotation;
        // Fall back to the parameter's default value.
        int i, len = attributeNames.length;
        for (i = 0; i < len; i++)
            if (attributeNames[i].equals(attributeName))
                return defaultValues[i];
        return null;
    }

    /**
     * Translates an attribute name to its scene field name. For example, "rotation" becomes
     * "rotationAngle" and "visibility" becomes "whichChoice". An unknown name gives null.
     */
    public String getParamName(String sverseParamName) {
        int i, len = attributeNames.length;
        for (i = 0; i < len; i++)
            if (attributeNames[i].equals(sverseParamName))
                return sceneFieldNames[i];
        return null;
    }

    public String getDefsIdForParam(String string) {
        return "";
    }

    /**
     * The key comes from the parent MediaElement: transform attributes use getTransformKey and
     * visibility uses getVisibilityKey. "" is returned for other names or when the parent is not a
     * MediaElement.
     */
    public String getKeyForParam(String attributeName, ElementRef key) {
        if ("center".equals(attributeName)
                || "scale".equals(attributeName)
                || "scaleOrientation".equals(attributeName)
                || "translation".equals(attributeName)
                || "rotation".equals(attributeName)) {
            TreeNode parent = getParent();
            if (parent != null && parent instanceof MediaElement)
                return ((MediaElement) parent).getTransformKey(key);
        } else if ("visibility".equals(attributeName)) {
            TreeNode parent = getParent();
            if (parent != null && parent instanceof MediaElement)
                return ((MediaElement) parent).getVisibilityKey(key);
        }
        return "";
    }

    /**
     * Despite the method name, the result is the attribute-side type code from attributeTypes, so
     * "rotation" gives 13. An unknown name gives 0.
     */
    public int getParamPrecision(String sverseParamName) {
        int i, len = attributeNames.length;
        for (i = 0; i < len; i++)
            if (attributeNames[i].equals(sverseParamName))
                return attributeTypes[i];
        return 0;
    }

    // Attribute getters

    public String getCenter() {
        return center;
    }

    public String getRotation() {
        return rotation;
    }

    public String getScale() {
        return scale3;
    }

    public String getScaleOrientation() {
        return scaleOrientation;
    }

    public String getTranslation() {
        return translation;
    }

    public String getVisibility() {
        return visibility;
    }

    /**
     * Null until a valid integer "order" attribute has been set.
     */
    public String getLabel() {
        return order;
    }

    /**
     * Every name handled here returns true even when its value is rejected. A rejected value is
     * reported through reportMessage with the tag name, an optional " id=" part, the attribute
     * name and the value. The field then keeps its previous content, except visibility, which is
     * forced to "0". Only names not handled here return the superclass result.
     */
    public boolean setAttribute(String name, String value) {
        // The superclass sees every attribute first, including the ones this class handles itself.
        boolean ret = super.setAttribute(name, value);
        if ("visibility".equals(name)) {
            // value must be non-null here, because equals is called on it directly.
            if (value.equals("true")) {
                visibility = "0";
            } else if (value.equals("false")) {
                visibility = "-1";
            } else {
                // An unrecognised text is still stored as visible ("0") as well as being reported.
                visibility = "0";
                Format fmt = new MessageFormat(
                        messages9.getString("g"));
                StringBuffer buf = new StringBuffer();
                buf.append(getTag()
                        .getTagName());
                String idString = getId();
                if (idString != null && !idString.equals(""))
                    buf.append(" id=").append(idString);
                reportMessage(2, 0, fmt.format(new Object[] {
                        buf.toString(), name, value }), getTag(), name);
            }
            return true;
        } else if ("order".equals(name)) {
            Integer intval = ColorParser.parseInteger(value);
            if (intval != null) {
                // The parsed Integer is stored in its toString form rather than as the raw input
                // text.
                order = intval.toString();
            } else {
                Format fmt = new MessageFormat(
                        messages9.getString("g"));
                StringBuffer buf = new StringBuffer();
                buf.append(getTag()
                        .getTagName());
                String idString = getId();
                if (idString != null && !idString.equals(""))
                    buf.append(" id=").append(idString);
                reportMessage(2, 0, fmt.format(new Object[] {
                        buf.toString(), name, value }), getTag(), name);
            }
            return true;
        } else if ("center".equals(name)) {
            // A null list from parseFloatList means the text did not parse, and it is reported. A
            // parsed list must hold at least two numbers; only the first two are kept as the
            // point.
            Vector<Float> flst = ColorParser.parseFloatList(value);
            if (flst != null) {
                center = AttributeFormatter.formatPoint(flst.elementAt(0).floatValue(),
                        flst.elementAt(1).floatValue());
            } else {
                Format fmt = new MessageFormat(
                        messages9.getString("g"));
                StringBuffer buf = new StringBuffer();
                buf.append(getTag()
                        .getTagName());
                String idString = getId();
                if (idString != null && !idString.equals(""))
                    buf.append(" id=").append(idString);
                reportMessage(2, 0, fmt.format(new Object[] {
                        buf.toString(), name, value }), getTag(), name);
            }
            return true;
        } else if ("scale".equals(name)) {
            Vector<Float> flst = ColorParser.parseFloatList(value);
            if (flst != null) {
                scale3 = AttributeFormatter.formatPoint(flst.elementAt(0).floatValue(),
                        flst.elementAt(1).floatValue());
            } else {
                Format fmt = new MessageFormat(
                        messages9.getString("g"));
                StringBuffer buf = new StringBuffer();
                buf.append(getTag()
                        .getTagName());
                String idString = getId();
                if (idString != null && !idString.equals(""))
                    buf.append(" id=").append(idString);
                reportMessage(2, 0, fmt.format(new Object[] {
                        buf.toString(), name, value }), getTag(), name);
            }
            return true;
        } else if ("scaleOrientation".equals(name)) {
            // NumericItem parse failures are swallowed so that a null itm selects the reporting
            // branch.
            NumericItem itm = null;
            try {
                itm = new NumericItem(value);
            } catch (Exception e) {
            }
            if (itm != null) {
                scaleOrientation = new RotationFormatter(itm).toString();
            } else {
                Format fmt = new MessageFormat(
                        messages9.getString("g"));
                StringBuffer buf = new StringBuffer();
                buf.append(getTag()
                        .getTagName());
                String idString = getId();
                if (idString != null && !idString.equals(""))
                    buf.append(" id=").append(idString);
                reportMessage(2, 0, fmt.format(new Object[] {
                        buf.toString(), name, value }), getTag(), name);
            }
            return true;
        } else if ("translation".equals(name)) {
            Vector<Float> flst = ColorParser.parseFloatList(value);
            if (flst != null) {
                translation = AttributeFormatter.formatPoint(
                        flst.elementAt(0).floatValue(), flst.elementAt(1)
                                .floatValue());
            } else {
                Format fmt = new MessageFormat(
                        messages9.getString("g"));
                StringBuffer buf = new StringBuffer();
                buf.append(getTag()
                        .getTagName());
                String idString = getId();
                if (idString != null && !idString.equals(""))
                    buf.append(" id=").append(idString);
                reportMessage(2, 0, fmt.format(new Object[] {
                        buf.toString(), name, value }), getTag(), name);
            }
            return true;
        } else if ("rotation".equals(name)) {
            NumericItem itm = null;
            try {
                itm = new NumericItem(value);
            } catch (Exception e) {
            }
            if (itm != null) {
                rotation = new RotationFormatter(itm).toString();
            } else {
                Format fmt = new MessageFormat(
                        messages9.getString("g"));
                StringBuffer buf = new StringBuffer();
                buf.append(getTag()
                        .getTagName());
                String idString = getId();
                if (idString != null && !idString.equals(""))
                    buf.append(" id=").append(idString);
                reportMessage(2, 0, fmt.format(new Object[] {
                        buf.toString(), name, value }), getTag(), name);
            }
            return true;
        }
        return ret;
    }

    /**
     * Transforms pts in place and returns false if a parameter string does not parse or a
     * transform throws. In that case points before the failing one may already be replaced. A null
     * array is treated as success with nothing to do.
     */
    public boolean adjustExtents(Vec2[] pts, boolean dropIt) {
        if (pts == null)
            return true;
        // Compute transform center, scale,
        // scaleOrientation, rotation and translation
        String sCtr = getParamValue("center");
        // getParamValue fills unset attributes from defaultValues, so every string here is
        // non-null for these five names.
        String sScl = getParamValue("scale");
        String sSor = getParamValue("scaleOrientation");
        String sRot = getParamValue("rotation");
        String sTr = getParamValue("translation");
        try {
            Vec2 scale = new Vec2(sScl);
            Vec2 trans = new Vec2(sTr);
            double orientation = new Double(sSor).doubleValue();
            double rotation = new Double(sRot).doubleValue();
            Vec2 center = new Vec2(sCtr);
            // Perform transform on vertices
            int i, len = pts.length;
            for (i = 0; i < len; i++) {
                // When dropIt is true, only translation and scale are applied, with zero
                // orientation and rotation about the origin. Otherwise the full transform about
                // center is used.
                if (dropIt)
                    pts[i] = Vec2.transform(pts[i], trans, scale, 0.0, 0.0,
                            new Vec2(0.0, 0.0));
                else
                    pts[i] = Vec2.transform(pts[i], trans, scale, orientation,
                            rotation, center);
            }
        } catch (Exception e) {
            return false;
        }
        // Done
        return true;
    }

}
