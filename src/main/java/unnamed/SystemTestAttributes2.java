/*
 * Stores the system test attributes of a timing element and checks them on entry. setAttribute
 * first passes every attribute to the superclass, then for a known test attribute either stores a
 * non-empty value or reports a localized message built from the shared resource bundle and keeps
 * the previous value. Both outcomes return true, so the caller treats the attribute as handled
 * either way. The getters return the stored strings.
 */
package unnamed;


import org.w3c.dom.Element;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  Element carrying the system test attributes
 */
public abstract class SystemTestAttributes2 extends TimingElement implements CustomTestHolder, TestAttr {

    /**
     * customTest and systemLanguage start as null and every other attribute starts as "", so their
     * getters return null until a value is accepted.
     */
    private String customTest = null;
    private String systemAudioDesc = "";
    private String systemBitrate = "";
    private String systemCaptions = "";
    private String systemComponent = "";
    private String systemCPU = "";
    /**
     * Unlike the others, this one can end up as "" because setAttribute rejects only null for it.
     */
    private String systemLanguage = null;
    private String systemOperatingSystem = "";
    private String systemOverdubOrSubtitle = "";
    private String systemRequired = "";
    private String systemScreenDepth = "";
    private String systemScreenSize = "";
    /**
     * Loaded once at class initialization with the default locale of that moment; later locale
     * changes do not affect messages. ResourceBundle.getBundle throws MissingResourceException
     * when the bundle cannot be found, which makes class initialization fail.
     */
    private static ResourceBundle bundle =
            ResourceBundle.getBundle("alrofen.resources.AlroFenRes",
                    Locale.getDefault());

    public String getSystemAudioDesc() {
        return systemAudioDesc;
    }

    public String getSystemBitrate() {
        return systemBitrate;
    }

    public String getSystemCPU() {
        return systemCPU;
    }

    public String getSystemCaptions() {
        return systemCaptions;
    }

    public String getSystemComponent() {
        return systemComponent;
    }

    public String getSystemLanguage() {
        return systemLanguage;
    }

    public String getSystemOperatingSystem() {
        return systemOperatingSystem;
    }

    public String getSystemOverdubOrSubtitle() {
        return systemOverdubOrSubtitle;
    }

    public String getSystemRequired() {
        return systemRequired;
    }

    public String getSystemScreenDepth() {
        return systemScreenDepth;
    }

    public String getSystemScreenSize() {
        return systemScreenSize;
    }

    public String getCustomTest() {
        return customTest;
    }

    /**
     *  Sets an attribute of this element; an empty value is reported
     *  and leaves the attribute unchanged.
     *@param  attribute  The attribute name
     *@param  value      The new attribute value
     *@return            true if the attribute was handled
     */
    public boolean setAttribute(String attribute, String value) {
        // Called before any check so the superclass always sees the attribute; its result is
        // returned only when no branch below matches.
        boolean status = super.setAttribute(attribute, value);
        // A null or empty value is reported and the earlier customTest is kept; the method still
        // returns true.
        if (("customTest").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                // MessageFormat fills the bundle pattern with three arguments: the element
                // description, the attribute name and an empty string.
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                // The element description is the tag name plus an id clause when the id is
                // non-empty; tag "switch" with id "s1" gives switch id="s1", and without an id
                // just switch.
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                // The tag and attribute name are passed along with the text so the report can be
                // tied to the element being read.
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                customTest = value;
            }
            return true;
        }
        // Same check-and-report pattern as customTest; an empty value leaves the earlier audio
        // description in place.
        if (("systemAudioDesc").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemAudioDesc = value;
            }
            return true;
        }
        // Bitrate is kept as the raw string; no numeric check is made here.
        if (("systemBitrate").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemBitrate = value;
            }
            return true;
        }
        if (("systemCaptions").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemCaptions = value;
            }
            return true;
        }
        // Same empty-value rule; the component text is stored unchanged.
        if (("systemComponent").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemComponent = value;
            }
            return true;
        }
        if (("systemCPU").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemCPU = value;
            }
            return true;
        }
        // Only null is rejected here, so an empty string is accepted and stored as the language.
        if (("systemLanguage").equals(attribute)) {
            if (value == null) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemLanguage = value;
            }
            return true;
        }
        // Same pattern as customTest; the operating system value is stored verbatim.
        if (("systemOperatingSystem").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemOperatingSystem = value;
            }
            return true;
        }
        if (("systemOverdubOrSubtitle").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemOverdubOrSubtitle = value;
            }
            return true;
        }
        // An empty value is reported and leaves the earlier required list unchanged.
        if (("systemRequired").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemRequired = value;
            }
            return true;
        }
        if (("systemScreenDepth").equals(attribute)) {
            // The test is written the other way round, but the effect matches the other branches:
            // store when non-empty, otherwise report.
            if ((value != null) && (!value.equals(""))) {
                systemScreenDepth = value;
            } else {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            }
            return true;
        }
        // Last recognized attribute; the screen size string is stored without parsing.
        if (("systemScreenSize").equals(attribute)) {
            if ((value == null) || (value.equals(""))) {
                Format fmt = new MessageFormat(bundle.getString("g"));
                StringBuffer sb = new StringBuffer();
                sb.append(getTag().getTagName());
                if ((getId() != null) && (!getId().equals(""))) {
                    sb.append(" ").append("id").append("=\"").
                            append(getId()).append("\"");
                }
                reportMessage(3, 0, fmt.format(
                        new Object[]{sb.toString(), attribute, ""}),
                        getTag(), attribute);
            } else {
                systemScreenSize = value;
            }
            return true;
        }

        // Any attribute not listed above gets the superclass result unchanged.
        return status;
    }
}
