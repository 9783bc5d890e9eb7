package unnamed;

/**
 *  Param element
 */
public class Param extends XmlElement {

    /**
     *  name attribute
     */
    private String name;
    /**
     *  value attribute
     */
    private String value;
    /**
     *  valuetype attribute: "data", "ref" or "object"
     */
    private String valuetype = "data";
    /**
     *  type attribute
     */
    private String type;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     *  Sets an attribute of the Param object
     *@param  attribute  The attribute name
     *@param  value      The new attribute value
     *@return            false for an invalid valuetype, true for the other param attributes, else
     *                   the result of the superclass
     */
    public boolean setAttribute(String attribute, String value) {

        // The superclass always sees the attribute first, even a valuetype that is rejected below.
        boolean status = super.setAttribute(attribute, value);
        if (("name").equals(attribute)) {
            setName(value);
            return true;
        }
        if (("value").equals(attribute)) {
            setValue(value);
            return true;
        }
        if (("type").equals(attribute)) {
            setType(value);
            return true;
        }
        if (("valuetype").equals(attribute)) {
            // Only the three values "data", "ref" and "object" are accepted; anything else,
            // including null, returns false and leaves the current valuetype, default "data", in
            // place.
            if (value == null) return false;
            if (!value.equals("data") && !value.equals("ref") && !value.equals("object")) {
                return false;
            }
            setValueType(value);
            // The name, value and type attributes are stored without checks, and null is allowed.
            return true;
        }
        return status;
    }

    /**
     *@param  name  The new name value
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *@param  attribute  The new type value
     */
    public void setType(String attribute) {
        type = attribute;
    }

    /**
     *@param  value  The new value value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     *@param  attribute  The new valueType value
     */
    public void setValueType(String attribute) {
        valuetype = attribute;
    }
}
