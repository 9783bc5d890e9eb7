/*
 * Parses and holds the attributes shared by transition elements: a required type, an optional
 * subtype, a duration that starts as a preset TimeValue2 and a fade colour that starts as black.
 * Subclasses call setAttribute and validate through super first and then add their own handling.
 */
package unnamed;

import java.awt.Color;

public abstract class TransitionBase extends XmlElement {

    /**
     * validate fails while this is null.
     */
    private String type; // Required
    private String subtype;
    private TimeValue2 dur = new TimeValue2(1, 1000L);
    private Color fadeColor = Color.black; //optional

    /** get: dur. */
    public TimeValue2 getDur() {
        return this.dur;
    }

    /** get: fadeColor. */
    public Color getFadeColor() {
        return this.fadeColor;
    }

    /** get: subtype. */
    public String getSubtype() {
        return this.subtype;
    }

    /** get: type. */
    public String getType() {
        return this.type;
    }

    public boolean setAttribute(String attr, String value) {
        boolean val = super.setAttribute(attr, value);
        if ("type".equals(attr)) {
            this.setType(value);
            val = true;
        } else if ("subtype".equals(attr)) {
            this.setSubtype(value);
            val = true;
        } else if ("dur".equals(attr)) {
            // A duration that fails the type check or lies before zero is ignored, keeping the
            // preset duration.
            TimeValue2 ta = new TimeValue2(this.getIdMap(),value);
            if (ta.getType() == 1 &&
            !ta.isBeforeMillis(0L)) {
                this.setDur(ta);
            }
            val = true;
        } else if ("fadeColor".equals(attr)) {
            // An unparsable colour yields null and leaves the fade colour unchanged.
            Color tmpAttribute = ColorParser.parseColor(value);
            if (tmpAttribute != null) {
                this.setFadeColor(tmpAttribute);
            }
            val = true;
        }
        return val;
    }

    /** set: dur. */
    public void setDur(TimeValue2 dur) {
        this.dur = dur;
    }

    /** set: fadeColor. */
    public void setFadeColor(Color fadeColor) {
        this.fadeColor = fadeColor;
    }

    /** set: subtype. */
    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    /** set: type. */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * After the superclass checks pass, fails only when no type attribute was set.
     */
    public boolean validate() {
        boolean val = super.validate();
        if (val) {
            if (getType() == null) {
                val = false;
            }
        }
        return val;
    }

}
