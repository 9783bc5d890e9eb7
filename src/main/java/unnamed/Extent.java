package unnamed;


import org.w3c.dom.Element;
import java.util.Hashtable;

/**
 *  Element with a size attribute
 */
public class Extent extends unnamed.TransitionElement
        implements unnamed.ParamProvider {

    /**
     *  Internal parameters
     */
    private String size;

    /**
     *  Cache of generated size ids per key.
     */
    private Hashtable sizeRefs;

    /**
     *  Attributes list
     */
    private static final String[] attributeNames = {"size"};
    /**
     *  Attributes type
     */
    private static final int[] attributeTypes = {4};
    /**
     *  Attributes alias name
     */
    private static final String[] aliasNames = {"size"};
    /**
     *  Alias type
     */
    private static final int[] aliasTypes = {4};
    /**
     *  Attribute default value
     */
    private static final String[] defaultValues = {"2.0 2.0"};

    /**
     *@return  varValue if type equals refValue, else an empty string
     */
    public String resolveIfEqual(String varName, String varValue,
                                 int type, int refValue) {
        if (varValue == null) return "";
        if (type == refValue) return varValue;
        return "";
    }

    public int getParamType(String attribute) {
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return aliasTypes[i];
            }
        }
        return 0;
    }

    /**
     * When size is unset the default "2.0 2.0" is returned, but getBounds reads the field itself,
     * so an unset size gives no bounds.
     */
    public String getParamValue(String attribute) {
        if (("size").equals(attribute) && size != null) {
            return size;
        }
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return defaultValues[i];
            }
        }
        return null;
    }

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
     * Every attribute, known or not, maps to the single size id for the key.
     */
    public String getKeyForParam(String attribute, ElementRef key) {
        return getSizeRef(key);
    }

    public int getParamPrecision(String attribute) {
        for (int i = 0; i < attributeNames.length; i++) {
            if (attributeNames[i].equals(attribute)) {
                return attributeTypes[i];
            }
        }
        return 0;
    }

    /**
     *  Returns the bounds of the element computed from its size, widened by the line width.
     *  (-1, -1) as first point means : the element has no size.
     *@return    the bounds of the element.
     */
    public Vec2[] getBounds() {
        Vec2[] pts = new Vec2[2];
        pts[0] = new Vec2(-1, -1);
        pts[1] = new Vec2(0, 0);

        if (size != null && size.length() > 0) {
            try {
                // The size string is parsed straight into the first point; if it cannot be parsed,
                // the result is no size.
                pts[0] = new Vec2(size);
            } catch (Exception e) {
                pts[0] = new Vec2(-1, -1);
                return pts;
            }
        }
        if (pts[0].getX() < 0 || pts[0].getY() < 0) { // any negative coordinate
            pts[0] = new Vec2(-1, -1);
        } else {
            // Valid sizes are widened by the line width on both axes; for example size "2.0 2.0"
            // with a line width of 1 gives (3.0, 3.0).
            double lineWidth = getWidthValue();
            pts[0].setX(pts[0].getX() + lineWidth);
            pts[0].setY(pts[0].getY() + lineWidth);
        }
        return pts;
    }

    public String getSizeRef(ElementRef key) {
        if (sizeRefs == null) {
            sizeRefs = new Hashtable(89);
        }
        String size = (String) sizeRefs.get(key);
        // create a size for this extent
        if (size == null) {
            size = IdManager.nextPrefixedId(16);
            if (getId() != null && !(getId()).equals("")) {
                size = size + "_" + getId();
            }
            sizeRefs.put(key, size);
        }
        return (size);
    }

    public String getSize() {
        return size;
    }

    /**
     *  Sets an attribute of the Extent object
     *@param  attribute  The attribute name
     *@param  value      The new attribute value
     *@return            true if the attribute was handled
     */
    public boolean setAttribute(String attribute, String value) {
        boolean status = super.setAttribute(attribute, value);

        if (("size").equals(attribute)) {
            // The size is stored as raw text with no parsing here, so an invalid value only shows
            // up later, when getBounds tries to read it.
            size = value;
            return true;
        }

        return status;
    }
}
