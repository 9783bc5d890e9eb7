/*
 * Represents a use element that points by fragment at an element held in defs, and hands out
 * generated ids keyed by ElementRef. Each id method keeps its own lazily created table, so one
 * method always returns the same id for an equal ElementRef. setAttribute records xlink:href and a
 * region, rejecting the region when an ancestor is a MouseElement, Extensible or Positionable
 * node. validate must run after the id map is filled: it resolves the href, reports, detaches and
 * fails the element when the reference is missing or bad, and warns when timing attributes sit on
 * a use whose target is not a TimingElement.
 */
package unnamed;

import org.w3c.dom.Element;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Implements interfaces: <code>ContainerMarker</code>,
 * <code>IdentifiedNode</code>, <code>ActionElement</code> and
 * extends <code>TimingElement</code>.
 */
public class UseElement extends TimingElement
implements ContainerMarker, IdentifiedNode, ActionElement {

    // When set, validate() reports which element each use references.
    private static boolean validateSyntax = false;

    private String href;
    /**
     * Set only by validate once href resolves to a DefsAware element in defs; null before then.
     */
    private DefsAware referencedElement;
    /**
     * Set only through setAttribute when no disallowed ancestor is found; read back by
     * getIdString.
     */
    private String region;

    // Generated ids, one table per kind, keyed by ElementRef.
    private Hashtable gradientIds;
    private Hashtable maskIds;
    private Hashtable patternIds;
    private Hashtable symbolIds;
    private Hashtable styleIds;
    private Hashtable groupIds;
    private Hashtable clipIds;
    private Hashtable markerIds;
    /**
     * uniqueIds backs uniqueId and styleIds backs getSensorKey; each other table backs the id
     * method of matching name, and every table stays null until its method first runs.
     */
    private Hashtable uniqueIds;
    private Hashtable cursorIds;
    private Hashtable filterIds;
    // Maps ElementRef to Element.
    private Hashtable elementRefs;

    // The messages.
    private static ResourceBundle messages5 = null;
    /**
     * Supplies the patterns under keys a, b, c and d used by validate, while messages5 supplies
     * the region message.
     */
    private static ResourceBundle useMessages = null;

    static {
        messages5 = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
        useMessages = ResourceBundle.getBundle("alrofen.resources.UseRes", Locale.getDefault());
    }

    /**
     * The first call for a ref creates the table, draws an id from IdManager and, when this use
     * has a non-empty id, appends an underscore and that id, so an element with id u1 gets a
     * generated value ending in _u1; later calls with an equal ref return the cached string. A
     * null ref throws NullPointerException from Hashtable.
     */
    public String uniqueId(ElementRef id) {
        if (uniqueIds == null) {
            uniqueIds = new Hashtable(89);
        }
        String tmpStr = (String)uniqueIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(28);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            uniqueIds.put(id,tmpStr);
        }
        return tmpStr;
    }

    /**
     * Same scheme as uniqueId, cached separately in groupIds and drawn with a different argument
     * to IdManager.
     */
    public String groupId(ElementRef id) {
        if (groupIds == null) {
            groupIds = new Hashtable(89);
        }
        String tmpStr = (String)groupIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(26);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            groupIds.put(id,tmpStr);
        }
        return tmpStr;
    }

    /**
     * Same scheme as uniqueId, cached in clipIds.
     */
    public String clipId(ElementRef id) {
        if (clipIds == null) {
            clipIds = new Hashtable(89);
        }
        String tmpStr = (String)clipIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(27);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            clipIds.put(id,tmpStr);
        }
        return tmpStr;
    }
    /**
     * maskId, gradientId and filterId pass the same argument to IdManager but cache in separate
     * tables, so each keeps its own mapping for a given ref.
     */
    public String maskId(ElementRef id) {
        if (maskIds == null) {
            maskIds = new Hashtable(89);
        }
        String tmpStr = (String)maskIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(25);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            maskIds.put(id,tmpStr);
        }
        return tmpStr;
    }

    /**
     * Same scheme as uniqueId, cached in gradientIds.
     */
    public String gradientId(ElementRef id) {
        if (gradientIds == null) {
            gradientIds = new Hashtable(89);
        }
        String tmpStr = (String)gradientIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(25);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            gradientIds.put(id,tmpStr);
        }
        return tmpStr;
    }

    /**
     * Same scheme as uniqueId, cached in filterIds.
     */
    public String filterId(ElementRef id) {
        if (filterIds == null) {
            filterIds = new Hashtable(89);
        }
        String tmpStr = (String)filterIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(25);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            filterIds.put(id,tmpStr);
        }
        return tmpStr;
    }

    /**
     * patternId and cursorId also share their IdManager argument while keeping separate tables.
     */
    public String patternId(ElementRef id) {
        if (patternIds == null) {
            patternIds = new Hashtable(89);
        }
        String tmpStr = (String)patternIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(7);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            patternIds.put(id,tmpStr);
        }
        return tmpStr;
    }
    /**
     * Same scheme as uniqueId, cached in markerIds.
     */
    public String markerId(ElementRef id) {
        if (markerIds == null) {
            markerIds = new Hashtable(89);
        }
        String tmpStr = (String)markerIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(30);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            markerIds.put(id,tmpStr);
        }
        return tmpStr;
    }

    /**
     * Same scheme as uniqueId, cached in symbolIds.
     */
    public String symbolId(ElementRef id) {
        if (symbolIds == null) {
            symbolIds = new Hashtable(89);
        }
        String tmpStr = (String)symbolIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(8);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            symbolIds.put(id,tmpStr);
        }
        return tmpStr;
    }
    /**
     * Same scheme as uniqueId, cached in cursorIds.
     */
    public String cursorId(ElementRef id) {
        if (cursorIds == null) {
            cursorIds = new Hashtable(89);
        }
        String tmpStr = (String)cursorIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(7);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            cursorIds.put(id,tmpStr);
        }
        return tmpStr;
    }

    /**
     * Caches in styleIds and returns a generated id in exactly the same way as the other id
     * methods.
     */
    public String getSensorKey(ElementRef id) {
        if (styleIds == null) {
            styleIds = new Hashtable(89);
        }
        String tmpStr = (String)styleIds.get(id);
        if (tmpStr == null) {
            tmpStr = IdManager.nextPrefixedId(11);
            if (this.getId() != null && !this.getId().equals("")) {
                tmpStr += "_" + this.getId();
            }
            styleIds.put(id,tmpStr);
        }
        return tmpStr;
    }

    /** get: region, the id of the region the used element is placed in. */
    public String getIdString() {
        return this.region;
    }

    /** get: referencedElement. */
    public DefsAware getReferencedElement() {
        return this.referencedElement;
    }

    /**
     * Returns true for xlink:href and region whether or not the region was accepted; other names
     * keep the superclass result. The href is stored as given and only checked later by validate.
     */
    public boolean setAttribute(String attr, String value) {
        boolean val = super.setAttribute(attr, value);

        if ("xlink:href".equals(attr)) {
            this.href = value;
            val = true;
        } else if ("region".equals(attr)) {
            // Walks every ancestor up to the root; the first MouseElement, Extensible or
            // Positionable ancestor makes the region invalid, so a use nested anywhere inside one
            // cannot carry a region.
            boolean inValidParent = true;
            TreeNode tmpNode = this.getParent();
            while (tmpNode != null) {
                if (tmpNode instanceof MouseElement) {
                    inValidParent = false;
                    break;
                }
                if (tmpNode instanceof Extensible) {
                    inValidParent = false;
                    break;
                }
                if (tmpNode instanceof Positionable) {
                    inValidParent = false;
                    break;
                }
                tmpNode = tmpNode.getParent();
            }
            if (inValidParent) {
                region = value;
            } else {
                // A rejected region is not stored; the message gets the element description and
                // the attribute written as region="value".
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(attr).append("=\"").append(value).append("\"");
                StringBuffer elementDescSB = new StringBuffer();
                elementDescSB.append(this.getTag().getTagName());
                String tmpStr = this.getId();
                if (tmpStr != null && !tmpStr.equals("")) {
                    elementDescSB.append(" ").append("id").append("=\"").append(tmpStr).append("\"");
                }
                Format fmt = new MessageFormat(messages5.getString("f"));
                String errorMsg = fmt.format(new Object[] {elementDescSB, tmpSB1});
                reportMessage(2, 0, errorMsg, this.getTag(), attr);
            }
            val = true;
        }
        return val;
    }

    /**
     * Stores the DOM element under its ref in a lazily created table; registering the same ref
     * again replaces the earlier element.
     */
    public void registerElement(Element data, ElementRef key) {
        if (elementRefs == null) {
            elementRefs = new Hashtable(89);
        }
        elementRefs.put(key,data);
    }

    /**
     * Checks run in order, and the first failure reports, clears href, detaches this node and
     * returns false; a timing mismatch is only reported and does not fail. Nothing is checked when
     * the superclass already failed.
     */
    public boolean validate() {
        boolean val = super.validate();
        if (!val) {
            return val;
        }
        if (href == null) {
            // xlink:href is missing
            Format fmt = new MessageFormat(useMessages.getString("c"));
            StringBuffer tmpSB1 = new StringBuffer();
            tmpSB1.append(this.getTag().getTagName());
            String tmpStr = this.getId();
            if (tmpStr != null && !tmpStr.equals("")) {
                tmpSB1.append(" ").append("id").append("=\"").append(tmpStr).append("\"");
            }
            String errorMsg = fmt.format(new Object[] { tmpSB1.toString(), "xlink:href" });
            this.reportMessage(3, 0, errorMsg, this.getTag());
            // remove self
            href = null;
            // Because href is cleared before returning, a second validate on the same node takes
            // the missing-href branch.
            this.detach();
            return false;
        }
        // An empty href or one not starting with # is rejected, so only same-document fragment
        // references such as #shape1 pass.
        if (href.length() == 0 || href.charAt(0) != '#') {
            // href isn't fragment reference
            Format fmt = new MessageFormat(useMessages.getString("a"));
            StringBuffer tmpSB1 = new StringBuffer();
            tmpSB1.append(this.getTag().getTagName());
            String tmpStr = this.getId();
            if (tmpStr != null && !tmpStr.equals("")) {
                tmpSB1.append(" ").append("id").append("=\"").append(tmpStr).append("\"");
            }
            StringBuffer tmpSB2 = new StringBuffer();
            tmpSB2.append("xlink:href").append("=\"").append(href).append("\"");
            String errorMsg = fmt.format(new Object[] { tmpSB1.toString(), tmpSB2.toString() });
            this.reportMessage(3, 0, errorMsg, this.getTag(), "xlink:href");
            // remove self
            href = null;
            this.detach();
            return false;
        }
        // For #shape1 the lookup key is shape1; a bare # gives an empty key, which skips the
        // lookup and falls through to the not-found report.
        String targetId = href.substring(1);
        boolean found = false;
        if (targetId != null && !targetId.equals("")) {
            Object tmpObj = this.getIdMap().get(targetId);
            if (tmpObj != null) {
                // The target must be a DefsAware object whose isInDefs is true; an element that
                // exists outside defs is treated the same as a missing one.
                if (tmpObj instanceof DefsAware) {
                    if (((DefsAware) tmpObj).isInDefs()) {
                        referencedElement = (DefsAware) tmpObj;
                        found = true;
                    }
                }
            }
        }
        if (!found) {
            // href doesn't reference element in defs
            Format fmt = new MessageFormat(useMessages.getString("b"));
            StringBuffer tmpSB1 = new StringBuffer();
            tmpSB1.append(this.getTag().getTagName());
            String tmpStr = this.getId();
            if (tmpStr != null && !tmpStr.equals("")) {
                tmpSB1.append(" ").append("id").append("=\"").append(tmpStr).append("\"");
            }
            StringBuffer tmpSB2 = new StringBuffer();
            tmpSB2.append("xlink:href").append("=\"").append(href).append("\"");
            // The message receives the element description, the attribute name and the bare target
            // id.
            String errorMsg = fmt.format(new Object[] { tmpSB1.toString(), "xlink:href", targetId });
            this.reportMessage(3, 0, errorMsg, this.getTag(), "xlink:href");
            // remove self
            href = null;
            this.detach();
            return false;
        }
        // Informational report naming this element and its target; it does not change the result.
        if (validateSyntax) {
            StringBuffer tmpSB1 = new StringBuffer();
            tmpSB1.append("use.validateSyntax() - <");
            tmpSB1.append(this.getTag().getTagName());
            String tmpStr = this.getId();
            if (tmpStr != null && !tmpStr.equals("")) {
                tmpSB1.append(" ").append("id").append("=\"").append(tmpStr).append("\"");
            }
            tmpSB1.append("> uses <");
            // The cast relies on every resolved DefsAware target also being an XmlElement.
            tmpSB1.append(((XmlElement) referencedElement).getTag().getTagName());
            tmpStr = ((XmlElement) referencedElement).getId();
            if (tmpStr != null && !tmpStr.equals("")) {
                tmpSB1.append(" ").append("id").append("=\"").append(tmpStr).append("\"");
            }
            tmpSB1.append(">");
            this.reportMessage(1, 0, tmpSB1.toString(), this.getTag(), "xlink:href");
        }
        // Timing attributes only matter when the target cannot carry its own timing; a
        // TimingElement target skips this check.
        if (!(referencedElement instanceof TimingElement)) {
            boolean hasTiming = false;
            // Any one of these values being non-null counts as timing.
            if (getBeginTime() != null
                    || getDuration() != null
                    || getEndTime() != null
                    || getMinTime() != null
                    || getMaxTime() != null
                    || getRepeatDuration() != null) {
                hasTiming = true;
            }
            if (!hasTiming) {
                if (getEndSync() != null && !getEndSync().equals("")) {
                    hasTiming = true;
                }
            }
            if (!hasTiming) {
                if (getRepeatCount() != null && !getRepeatCount().equals("")) {
                    hasTiming = true;
                }
            }
            if (!hasTiming) {
                // Empty strings and the default values, default for fill and restart and inherit
                // for fillDefault and restartDefault, do not count; fill="freeze" would.
                if (getFill() != null && !getFill().equals("") && !getFill().equals("default")) {
                    hasTiming = true;
                }
            }
            if (!hasTiming) {
                if (getFillDefault() != null && !getFillDefault().equals("") && !getFillDefault().equals("inherit")) {
                    hasTiming = true;
                }
            }
            if (!hasTiming) {
                if (getRestart() != null && !getRestart().equals("") && !getRestart().equals("default")) {
                    hasTiming = true;
                }
            }
            if (!hasTiming) {
                if (getRestartDefault() != null && !getRestartDefault().equals("") && !getRestartDefault().equals("inherit")) {
                    hasTiming = true;
                }
            }
            // The warning is reported but val stays true, so the use is kept.
            if (hasTiming) {
                // use has timing attributes but references a non-timing element.
                Format fmt = new MessageFormat(useMessages.getString("d"));
                StringBuffer tmpSB1 = new StringBuffer();
                tmpSB1.append(this.getTag().getTagName());
                String tmpStr = this.getId();
                if (tmpStr != null && !tmpStr.equals("")) {
                    tmpSB1.append(" ").append("id").append("=\"").append(tmpStr).append("\"");
                }
                StringBuffer tmpSB2 = new StringBuffer();
                tmpSB2.append(((XmlElement) referencedElement).getTag().getTagName());
                tmpStr = ((XmlElement) referencedElement).getId();
                if (tmpStr != null && !tmpStr.equals("")) {
                    tmpSB2.append(" ").append("id").append("=\"").append(tmpStr).append("\"");
                }
                String errorMsg = fmt.format(new Object[] { tmpSB1.toString(), tmpSB2.toString() });
                this.reportMessage(2, 0, errorMsg, this.getTag());
            }
        }
        return val;
    }
}
