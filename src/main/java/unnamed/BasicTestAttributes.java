/*
 * Holds an enabled flag and a string value on top of ConvertArgs. The options hooks applyTo and
 * readDefaults accept any ConvertOptions, leave it untouched and report true, so the values live
 * only in this object through its getters and setters.
 */
package unnamed;

//------------------------------------------------------------------------
// Class: BasicTestAttributes
//------------------------------------------------------------------------
public class BasicTestAttributes extends ConvertArgs {

    //------------------------------------------------------------------------
    // data
    //------------------------------------------------------------------------
    private boolean enabled = false;
    private String value = null;

    //------------------------------------------------------------------------
    // constructors
    //------------------------------------------------------------------------
    public BasicTestAttributes() {
    }

    /**
     * Passes the source to the ConvertArgs copy constructor, then reads its value through
     * getValue; the String reference is shared with the source.
     */
    public BasicTestAttributes(BasicTestAttributes a) {
	super(a);
	this.value = a.getValue();
    }

    //------------------------------------------------------------------------
    // applyTo
    //------------------------------------------------------------------------
    public boolean applyTo(ConvertOptions o) {
	// No option is written here, and the result is true whatever o is, including null, because o
	// is never dereferenced.
	boolean returnValue = true;

	return returnValue;
    }

    //------------------------------------------------------------------------
    // public getters
    //------------------------------------------------------------------------
    public String getValue() {
	return value;
    }
    public boolean isEnabled() {
	return enabled;
    }

    //------------------------------------------------------------------------
    // readDefaults
    //------------------------------------------------------------------------
    public boolean readDefaults(ConvertOptions o) {
	// Reads nothing from o and returns true, so value and enabled keep whatever the constructors
	// or setters gave them.
	boolean returnValue = true;

	return returnValue;
    }

    //------------------------------------------------------------------------
    // setter methods
    //------------------------------------------------------------------------
    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }

    public void setValue(String value) {
	this.value = value;
    }
}
