/*
 * Holds a conditional transition's progress range, its direction, a custom test name and a set of
 * system test strings. setAttribute defers to TransitionBase first and then handles its own names:
 * progress values are kept only inside 0 to 1, direction accepts only forward or reverse, and each
 * test attribute is stored unless its value is missing, in which case a formatted message naming
 * the element and attribute is sent through reportMessage instead. validate runs after all
 * attributes are set and fails when the start progress is greater than the end progress.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Implements abstract class <code>TransitionBase</code>.
 */
public class ConditionalElement extends TransitionBase
implements CustomTestHolder, TestAttr {

    /**
     * Start and end default to the full range 0 to 1, so an element with neither attribute passes
     * validate.
     */
    private Double startProgress = new Double(0);
    private Double endProgress   = new Double(1);
    private boolean forward = true;

    /**
     * Stays null until a non-empty customTest value is parsed.
     */
    private String customTest;
    /** per attr: systemAudioDesc */
    private String systemAudioDesc = "";

    /** per attr: systemBitrate */
    private String systemBitrate = "";

    /** per attr: systemCaptions */
    private String systemCaptions = "";

    /** per attr: systemComponent */
    private String systemComponent = "";

    /** per attr: systemCPU */
    private String systemCPU = "";

    /** per attr: systemLanguage */
    private String systemLanguage;

    /** per attr: systemOperatingSystem */
    private String systemOperatingSystem = "";

    /** per attr: systemOverdubOrSubtitle */
    private String systemOverdubOrSubtitle = "";

    /** per attr: systemRequired */
    private String systemRequired = "";

    /** per attr: systemScreenDepth */
    private String systemScreenDepth = "";

    /** per attr: systemScreenSize */
    private String systemScreenSize = "";

    // The messages.
    private static ResourceBundle messages4 = null;

    static {
        // Loaded once when the class is initialised, for the default locale; its pattern under key
        // g formats every missing-value report in setAttribute. If the bundle cannot be found,
        // getBundle throws MissingResourceException and the class fails to initialise.
        messages4 = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
    }

    /** get: systemAudioDesc. */
    public String getSystemAudioDesc() {
        return this.systemAudioDesc;
    }

    /** get: systemBitrate. */
    public String getSystemBitrate() {
        return this.systemBitrate;
    }

    /** get: systemCPU. */
    public String getSystemCPU() {
        return this.systemCPU;
    }

    /** get: systemCaptions. */
    public String getSystemCaptions() {
        return this.systemCaptions;
    }

    /** get: systemComponent. */
    public String getSystemComponent() {
        return this.systemComponent;
    }

    /** get: systemLanguage. */
    public String getSystemLanguage() {
        return this.systemLanguage;
    }

    /** get: systemOperatingSystem. */
    public String getSystemOperatingSystem() {
        return this.systemOperatingSystem;
    }

    /** get: systemOverdubOrSubtitle. */
    public String getSystemOverdubOrSubtitle() {
        return this.systemOverdubOrSubtitle;
    }

    /** get: systemRequired. */
    public String getSystemRequired() {
        return this.systemRequired;
    }

    /** get: systemScreenDepth. */
    public String getSystemScreenDepth() {
        return this.systemScreenDepth;
    }

    /** get: systemScreenSize. */
    public String getSystemScreenSize() {
        return this.systemScreenSize;
    }


    /** get: customTest. */
    public String getCustomTest() {
        return this.customTest;
    }


    /** get: forward. */
    public boolean isForward() {
        return this.forward;
    }

    /** get: endProgress. */
    public Double getEndProgress() {
        return this.endProgress;
    }

    /**
     * validate compares this with the end progress without a null check, so both progress values
     * must be non-null by then.
     */
    public Double getStartProgress() {
        return this.startProgress;
    }

    /**
     * Returns true for each name handled here whether or not the value was accepted; any other
     * name keeps the result of TransitionBase.
     */
    public boolean setAttribute(String attr, String value) {
        boolean val = super.setAttribute(attr, value);

        if ("startProgress".equals(attr) || "endProgress".equals(attr)) {
            try {
                double v = Double.parseDouble(value);
                // Both bounds are inclusive, so 0 and 1 are accepted; 1.2 or unparsable text
                // leaves the previous progress value unchanged.
                if (v >= 0.0 && v <= 1.0) {

                    if ("startProgress".equals(attr)) {
                        this.setStartProgress(new Double(v));
                    } else {
                        this.setEndProgress(new Double(v));
                    }
                }
            } catch (Exception e) {}
            val = true;
        } else if ("direction".equals(attr)) {
            // Any other direction text leaves forward as it was; equals is called on value, so
            // value must not be null here.
            if (value.equals("forward")) {
                this.setForward(true);
            } else if (value.equals("reverse")) {
                this.setForward(false);
            }
            val = true;
        } else if ("customTest".equals(attr)) {
            // A null or empty value is not stored; instead the element description, the attribute
            // name and an empty third argument are formatted and reported against this tag and
            // attribute.
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                // The id part is appended only when present and non-empty, so an element without
                // an id is described by its tag name alone, and one with id x as the tag name
                // followed by id="x".
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // A later customTest attribute replaces an earlier one, so the last accepted value
                // wins.
                this.customTest = value;
            }
            val = true;
        } else if ("systemAudioDesc".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // Reaching this branch means the value is non-empty; a missing value above leaves
                // the field at its previous value, initially the empty string.
                this.systemAudioDesc = value;
            }
            val = true;
        } else if ("systemBitrate".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // As with every test attribute here, a missing value is reported and never
                // overwrites what was stored before.
                this.systemBitrate = value;
            }
            val = true;
        } else if ("systemCaptions".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // Only the stored string is kept; nothing here checks its content.
                this.systemCaptions = value;
            }
            val = true;
        } else if ("systemComponent".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // The field starts as the empty string, so getSystemComponent never returns null
                // unless the value was never replaced through this branch and the initialiser was
                // changed.
                this.systemComponent = value;
            }
            val = true;
        } else if ("systemCPU".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                this.systemCPU = value;
            }
            val = true;
        } else if ("systemLanguage".equals(attr)) {
            // Unlike the other test attributes, only null is reported here; an empty string is
            // stored, so systemLanguage can become empty rather than staying null.
            if (value == null) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                this.systemLanguage = value;
            }
            val = true;
        } else if ("systemOperatingSystem".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // Each report builds a fresh MessageFormat from the bundle pattern and the current
                // tag and id, so the message reflects the element at the time the attribute is
                // parsed.
                this.systemOperatingSystem = value;
            }
            val = true;
        } else if ("systemOverdubOrSubtitle".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // Same rule as the branches above: non-empty values are stored, missing ones are
                // reported.
                this.systemOverdubOrSubtitle = value;
            }
            val = true;
        } else if ("systemRequired".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // An accepted value replaces any earlier one.
                this.systemRequired = value;
            }
            val = true;
        } else if ("systemScreenDepth".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // The text is stored as given, without parsing it as a number.
                this.systemScreenDepth = value;
            }
            val = true;
        } else if ("systemScreenSize".equals(attr)) {
            if (value == null || value.equals("")) {
                Format fmt = new MessageFormat(messages4.getString("g"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                if (this.getId() != null && !this.getId().equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(getId()).append("\"");
                }
                this.reportMessage(3,
                0,
                fmt.format(new Object[] {tmpSB1.toString(),
                attr,""}),this.getTag(),attr);
            } else {
                // The text is stored as given, without parsing it as a size.
                this.systemScreenSize = value;
            }
            val = true;
        }
        // True when this class or a superclass handled the name.
        return val;
    }

    /** set: forward. */
    public void setForward(boolean forward) {
        this.forward = forward;
    }

    /** set: endProgress. */
    public void setEndProgress(Double endProgress) {
        this.endProgress = endProgress;
    }

    /**
     * No range check happens here; only setAttribute enforces the 0 to 1 limit.
     */
    public void setStartProgress(Double startProgress) {
        this.startProgress = startProgress;
    }

    /**
     * Skipped when the superclass already failed; Double.compareTo makes start 0.6 with end 0.4
     * fail while equal values pass.
     */
    public boolean validate() {
        boolean val = super.validate();
        if (val) {
            if (getStartProgress().compareTo(getEndProgress()) > 0) {
                 val = false;
            }
        }
        return val;
    }
}
