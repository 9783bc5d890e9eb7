/*
 * Builds a bar wipe by animating the size of a Layer2D that wraps the second scene group, moving
 * in one of four directions. applyDirection sets the type to barWipe and stores a checked
 * direction, swapped for its opposite when reversed is passed. The base class's buildTransition
 * calls writeNodes after it has set the builder, the parent buffer and the two DEF names.
 * writeNodes first calls computePositions, which turns width, height, the start and end fractions
 * and the reversed flag into translation, size and key-value strings. It then writes an Insert
 * holding nested transforms and the layer, a TimeSensor, a PositionInterpolator2D and two ROUTEs
 * linking them.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Concrete transition of type "barWipe"; the four geometry strings below are recomputed from the
 * inherited settings on every writeNodes call.
 */
public class BarWipeTransition extends VrmlTransition {
    private static final String   type = "barWipe";
    /**
     * Accepted direction names; applyDirection rejects any other non-empty value, and the index
     * order pairs opposites (0 with 1, 2 with 3) for reversal.
     */
    private static final String[] directions
        = {"leftToRight", "rightToLeft", "topToBottom",
           "bottomToTop"};
    private static final String defaultDirection = directions[0];

    /**
     * Text for the outer Transform2D translation; it keeps "0.0 0.0" only while computePositions
     * has matched no direction.
     */
    private String startPosition = "0.0 0.0";
    /**
     * Starting Layer2D size, which is also the first of the two interpolator key values.
     */
    private String size = "0.0 0.0";
    /**
     * Inner translation; computePositions always sets it to the negation of startPosition, so the
     * wrapped group stays where it was and only the layer is shifted.
     */
    private String endPosition = "0.0 0.0";
    /**
     * Start size then end size, matching the interpolator keys 0.0 and 1.0.
     */
    private String keyValues = "0.0 0.0 0.0 0.0";

    /**
     * Applies leftToRight, unreversed, so type and direction are set as soon as construction
     * finishes.
     */
    public BarWipeTransition() throws ParseException {
        super();
        this.applyDirection(defaultDirection, false);
    }

    /**
     * Stores the type and a direction, taking the opposite one when reversed is true:
     * ("topToBottom", true) stores "bottomToTop". The inherited reversed flag, which
     * computePositions reads, is not changed here.
     */
    public void applyDirection(String direction, boolean reversed) throws ParseException {
        // Set before the direction is checked, so the type is already "barWipe" even when a
        // ParseException follows.
        this.setType(type);
        // Null or empty input falls back to leftToRight.
        if (direction == null || direction.length() == 0)
            direction = defaultDirection;
        if (direction.equals(directions[0])) {
            if (reversed) {
                direction = directions[1];
            }
        } else if (direction.equals(directions[1])) {
            if (reversed) {
                direction = directions[0];
            }
        } else if (direction.equals(directions[2])) {
            if (reversed) {
                direction = directions[3];
            }
        } else if (direction.equals(directions[3])) {
            if (reversed) {
                direction = directions[2];
            }
        } else {
            // Any other name is rejected and the stored direction stays as it was.
            throw new ParseException();
        }
        this.setDirection(direction);
    }

    /**
     * Appends the wipe to the parent node, which buildTransition sets to its first conditional's
     * buffer; builder, parent and both DEF names must be set before this runs, and it always
     * returns true.
     */
    public boolean writeNodes() {
        Document builder = this.getBuilder();
        Node parentNode = this.getParent();
        String defName1 = this.getFirstDef();
        String defName2 = this.getSecondDef();
        // Must come first, because the attributes written below read the strings it fills in.
        this.computePositions();
        // The Insert targets the node named by the first DEF, the outer transform buildTransition
        // created.
        Element node = builder.createElement("Insert");
        node.setAttribute("atNode", defName1);
        parentNode.appendChild(node);
        Element transformNode = builder.createElement("Transform2D");
        // Each nextPrefixedId call supplies one DEF; the layer, sensor and interpolator ids are
        // used again by the ROUTEs at the end.
        String transform1 = IdManager.nextPrefixedId(54);
        transformNode.setAttribute("DEF", transform1);
        transformNode.setAttribute("translation", this.startPosition);
        node.appendChild(transformNode);
        Node childrenNode = builder.createElement("children");
        transformNode.appendChild(childrenNode);
        // The layer sits inside the outer transform, and its size field is what the interpolator
        // drives.
        Element element = builder.createElement("Layer2D");
        String layer = IdManager.nextPrefixedId(54);
        element.setAttribute("DEF", layer);
        element.setAttribute("size", this.size);
        childrenNode.appendChild(element);
        Node layerChildren = builder.createElement("children");
        element.appendChild(layerChildren);
        transformNode = builder.createElement("Transform2D");
        String transform2 = IdManager.nextPrefixedId(54);
        transformNode.setAttribute("DEF", transform2);
        transformNode.setAttribute("translation", this.endPosition);
        layerChildren.appendChild(transformNode);
        Node innerChildren = builder.createElement("children");
        transformNode.appendChild(innerChildren);
        // Refers to the node under the second DEF name by USE instead of building a copy.
        Element leafNode
            = builder.createElement("OrderedGroup");
        leafNode.setAttribute("USE", defName2);
        innerChildren.appendChild(leafNode);
        // Sensor and interpolator go into the outer transform's children beside the layer; the
        // sensor runs for the inherited duration and loops only if isLooping is true.
        element = builder.createElement("TimeSensor");
        String timeSensor = IdManager.nextPrefixedId(54);
        element.setAttribute("DEF", timeSensor);
        element.setAttribute("cycleInterval",
                             String.valueOf(this.getDuration()));
        element.setAttribute("loop", this.isLooping() ? "true" : "false");
        childrenNode.appendChild(element);
        element = builder.createElement("PositionInterpolator2D");
        String interpolator = IdManager.nextPrefixedId(54);
        element.setAttribute("DEF", interpolator);
        // Two keys: the start size at fraction 0 and the end size at fraction 1.
        element.setAttribute("key", "0.0 1.0");
        element.setAttribute("keyValue", this.keyValues);
        childrenNode.appendChild(element);
        // The sensor's fraction feeds the interpolator, whose output is routed to the layer's
        // size, so the layer resizes from the first key value to the second over each cycle.
        leafNode = builder.createElement("ROUTE");
        leafNode.setAttribute("fromNode", timeSensor);
        leafNode.setAttribute("fromField", "fraction_changed");
        leafNode.setAttribute("toNode", interpolator);
        leafNode.setAttribute("toField", "set_fraction");
        node.appendChild(leafNode);
        leafNode = builder.createElement("ROUTE");
        leafNode.setAttribute("fromNode", interpolator);
        leafNode.setAttribute("fromField", "value_changed");
        leafNode.setAttribute("toNode", layer);
        leafNode.setAttribute("toField", "size");
        node.appendChild(leafNode);
        return true;
    }

    // computes the translations, the initial layer size and the interpolated sizes for the current direction
    private void computePositions() {
        double x = 0.0;
        double y = 0.0;
        double wipeSize = 0.0;
        // Sizes run over twice the region's width or height; for width 100 a full bar is 200 wide.
        double twiceWidth = 2.0 * this.getWidth();
        double twiceHeight = 2.0 * this.getHeight();
        Vec2 length = null;
        // Horizontal cases vary the layer width with the height fixed, vertical cases vary the
        // height with the width fixed; if no direction matches, all four strings keep their
        // earlier values.
        if (this.getDirection().equals(directions[0])) {
            // Reversed: the size grows with the fractions, from 2w*startFraction to
            // 2w*endFraction, with the layer shifted to -w/2.
            if (this.isReversed()) {
                x = (-this.getWidth()) / 2.0;
                this.startPosition = (new Vec2(x, 0.0)).toString();
                x = this.getWidth() / 2.0;
                endPosition = (new Vec2(x, 0.0)).toString();
                wipeSize = twiceWidth * this.getStartFraction();
                length = new Vec2(wipeSize, this.getHeight());
                this.size = length.toString();
                wipeSize = twiceWidth * this.getEndFraction();
                length = new Vec2(wipeSize, this.getHeight());
                this.keyValues = new StringBuffer()
                                     .append(this.size).append(" ")
                                     .append(length.toString()).toString();
            } else {
                // Not reversed: the size is 2w*(1-fraction). With width 100, height 40,
                // startFraction 0.25 and endFraction 1 this gives start (50, 0), end (-50, 0), and
                // a size of 150 by 40 shrinking to 0 by 40.
                x = this.getWidth() / 2;
                this.startPosition = (new Vec2(x, 0.0)).toString();
                this.size = (new Vec2(0.0, this.getHeight()).toString());
                x = (-this.getWidth()) / 2.0;
                this.endPosition = (new Vec2(x, 0.0)).toString();
                wipeSize = twiceWidth * (1.0 - this.getStartFraction());
                length = new Vec2(wipeSize, this.getHeight());
                this.size = length.toString();
                wipeSize = twiceWidth * (1 - this.getEndFraction());
                length = new Vec2(wipeSize, this.getHeight());
                this.keyValues = new StringBuffer()
                                     .append(size).append(" ")
                                     .append(length.toString()).toString();
            }
        } else if (this.getDirection().equals(directions[1])) {
            // rightToLeft mirrors leftToRight in position: the layer is shifted to +w/2 when
            // reversed and to -w/2 otherwise.
            if (this.isReversed()) {
                x = this.getWidth() / 2;
                this.startPosition = (new Vec2(x, 0.0)).toString();
                this.size = (new Vec2(0.0, this.getHeight()).toString());
                x = (-this.getWidth()) / 2.0;
                this.endPosition = (new Vec2(x, 0.0)).toString();
                wipeSize = twiceWidth * this.getStartFraction();
                length = new Vec2(wipeSize, this.getHeight());
                this.size = length.toString();
                wipeSize = twiceWidth * this.getEndFraction();
                length = new Vec2(wipeSize, this.getHeight());
                this.keyValues = new StringBuffer()
                                     .append(this.size).append(" ")
                                     .append(length.toString()).toString();
            } else {
                x = (-this.getWidth()) / 2.0;
                this.startPosition = (new Vec2(x, 0.0)).toString();
                this.size = (new Vec2(0.0, this.getHeight()).toString());
                x = this.getWidth() / 2;
                this.endPosition = (new Vec2(x, 0.0)).toString();
                wipeSize = twiceWidth * (1.0 - this.getStartFraction());
                length = new Vec2(wipeSize, this.getHeight());
                this.size = length.toString();
                wipeSize = twiceWidth * (1.0 - this.getEndFraction());
                length = new Vec2(wipeSize, this.getHeight());
                this.keyValues = new StringBuffer()
                                     .append(this.size).append(" ")
                                     .append(length.toString()).toString();
            }
        } else if (this.getDirection().equals(directions[2])) {
            // Vertical cases use the height: reversed topToBottom shifts the layer to +h/2 and
            // grows it from 2h*startFraction to 2h*endFraction.
            if (this.isReversed()) {
                y = this.getHeight() / 2.0d;
                this.startPosition = (new Vec2(0.0, y)).toString();
                this.size = (new Vec2(this.getWidth(), 0.0).toString());
                y = this.getHeight() / -2.0d;
                this.endPosition = (new Vec2(0.0, y)).toString();
                wipeSize = twiceHeight * this.getStartFraction();
                length = new Vec2(this.getWidth(), wipeSize);
                this.size = length.toString();
                wipeSize = twiceHeight * this.getEndFraction();
                length = new Vec2(this.getWidth(), wipeSize);
                this.keyValues = new StringBuffer()
                                     .append(this.size).append(" ")
                                     .append(length.toString()).toString();
            } else {
                // Not reversed: the layer is shifted to -h/2 and shrinks from
                // 2h*(1-startFraction); with height 40 and fractions 0 and 1 that is 80 down to 0.
                y = this.getHeight() / -2.0d;
                this.startPosition = (new Vec2(0.0, y)).toString();
                this.size = (new Vec2(this.getWidth(), 0.0).toString());
                y = this.getHeight() / 2.0d;
                this.endPosition = (new Vec2(0.0, y)).toString();
                wipeSize = twiceHeight * (1.0 - this.getStartFraction());
                length = new Vec2(this.getWidth(), wipeSize);
                this.size = length.toString();
                wipeSize = twiceHeight * (1.0 - this.getEndFraction());
                length = new Vec2(this.getWidth(), wipeSize);
                this.keyValues = new StringBuffer()
                                     .append(this.size).append(" ")
                                     .append(length.toString()).toString();
            }
        } else if (this.getDirection().equals(directions[3])) {
            // bottomToTop uses the opposite signs from topToBottom: -h/2 when reversed, +h/2
            // otherwise.
            if (this.isReversed()) {
                y = this.getHeight() / -2.0d;
                this.startPosition = (new Vec2(0.0, y)).toString();
                this.size = (new Vec2(this.getWidth(), 0.0).toString());
                y = this.getHeight() / 2.0d;
                this.endPosition = (new Vec2(0.0, y)).toString();
                wipeSize = twiceHeight * this.getStartFraction();
                length = new Vec2(this.getWidth(), wipeSize);
                this.size = length.toString();
                wipeSize = twiceHeight * this.getEndFraction();
                length = new Vec2(this.getWidth(), wipeSize);
                this.keyValues = new StringBuffer()
                                     .append(this.size).append(" ")
                                     .append(length.toString()).toString();
            } else {
                y = this.getHeight() / 2.0d;
                this.startPosition = (new Vec2(0.0, y)).toString();
                this.size = (new Vec2(this.getWidth(), 0.0).toString());
                y = this.getHeight() / -2.0d;
                this.endPosition = (new Vec2(0.0, y)).toString();
                wipeSize = twiceHeight * (1.0 - this.getStartFraction());
                length = new Vec2(this.getWidth(), wipeSize);
                this.size = length.toString();
                wipeSize = twiceHeight * (1.0 - this.getEndFraction());
                length = new Vec2(this.getWidth(), wipeSize);
                this.keyValues = new StringBuffer()
                                     .append(this.size).append(" ")
                                     .append(length.toString()).toString();
            }
        }
    }
}
