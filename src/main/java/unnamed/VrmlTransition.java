/*
 * Holds the settings shared by scene transitions (timing, fractions, direction, colour, line width
 * and region bounds) and turns them into scene update commands. buildTransition checks its inputs
 * and sizes the region from the source node's bounds. It then writes an Insert that adds an offset
 * transform into the transition switch and hands a conditional's buffer and two DEF names to the
 * subclass's writeNodes. Afterwards it adds the optional region box, the whichChoice change, an
 * end timer that resets the switch and deletes its own conditional, and a start timer that runs
 * the first conditional after the delay. Output goes partly to the caller's changes vector and
 * partly into those buffers.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclasses supply writeNodes, which fills the buffer stored as parent, and applyDirection; their
 * constructors run after the defaults set here.
 */
public abstract class VrmlTransition {
    /**
     * cycleInterval of the start timer; exactly 0.0 also makes the whichChoice Replace go straight
     * into changes.
     */
    private double   delay;
    /**
     * cycleInterval of the end timer and of a subclass's own animation sensor.
     */
    private double   duration;
    /**
     * With startFraction, defaults to the full range 0 to 1; subclasses scale their animated sizes
     * by these.
     */
    private double   endFraction;
    private double   height;
    /**
     * Width of the region box outline; buildTransition also derives margin from it as twice this
     * value.
     */
    private double   lineWidth;
    private double   margin;
    private double   scale;
    private double   startFraction;
    /**
     * Bounds width plus margin, or -1 when the source node provides no bounds.
     */
    private double   width;
    private boolean  looping;
    private boolean  reversed;

    private String   direction;
    private String   firstDef;
    private String   secondDef;
    private String   type;

    private Color    color;
    private Vec2     offset;
    /**
     * Param entries scanned by addRegionBox; starts empty.
     */
    private Vector   annotations;
    /**
     * Table passed to buildTransition, from which transitionSwitchId and mediaGroupId are read.
     */
    private Hashtable parameters;

    private Element rootNode;
    private Document     builder;
    private XmlElement   sourceNode;

    private Node parent;
    /**
     * children node of the inner transform; null until buildTransition creates it.
     */
    private Node transformChildren;

    private String mediaGroupId;

    /**
     * Defaults: no delay, duration 1, fractions 0 to 1, zero size, offset and line width, scale 1,
     * black, neither looping nor reversed; type, direction and parameters stay null until set.
     */
    public VrmlTransition() throws ParseException {
        this.delay = 0.0d;
        this.duration = 1.0d;
        this.reversed = false;
        this.color = Color.black;
        this.startFraction = 0.0d;
        this.endFraction = 1.0d;
        this.width = 0.0d;
        this.height = 0.0d;
        this.offset = new Vec2(0.0d, 0.0d);
        this.scale = 1.0d;
        this.looping = false;
        this.annotations = new Vector();
        this.lineWidth = 0.0d;
        this.margin = 0.0d;

    }

    /**
     * Usable only after buildTransition has created transformChildren; nodes added here sit beside
     * the media group inside the inner transform.
     */
    public void attachTransform(Node node) {
        this.transformChildren.appendChild(node);
    }
    
    public double getDelay() {
        return this.delay;
    }
    public Node getParent() {
        return this.parent;
    }
    public double getMargin() {
        return this.margin;
    }
    public double getDuration() {
        return this.duration;
    }
    public Color getColor() {
        return this.color;
    }
    public double getStartFraction() {
        return this.startFraction;
    }
    public boolean isLooping() {
        return this.looping;
    }
    public Element getRootNode() {
        return this.rootNode;
    }
    public boolean isReversed() {
        return this.reversed;
    }
    /**
     * Returns the vector itself, so entries added by callers are seen by addRegionBox.
     */
    public Vector getAnnotations() {
        return this.annotations;
    }
    public Vec2 getOffset() {
        return this.offset;
    }
    public double getHeight() {
        return this.height;
    }
    public double getWidth() {
        return this.width;
    }
    public String getDirection() {
        return this.direction;
    }
    public double getEndFraction() {
        return this.endFraction;
    }
    public String getSecondDef() {
        return this.secondDef;
    }
    public String getFirstDef() {
        return this.firstDef;
    }
    public String getType() {
        return this.type;
    }
    public String getMediaGroupIdUnused() {
        return this.mediaGroupId;
    }
    /**
     * Called by buildTransition once parent, builder and both DEF names are set; a false result
     * makes buildTransition return false without adding anything to changes.
     */
    public abstract boolean writeNodes();

    public abstract void applyDirection(String direction, boolean reversed) throws ParseException;
    
    public Document getBuilder() {
        return this.builder;
    }
    public Hashtable getParameters() {
        return this.parameters;
    }
    /**
     * Returns false, leaving changes untouched, when any argument is null, the source is not an
     * ElementAccessor, or transitionSwitchId or mediaGroupId is missing or empty. whichGroup is
     * the whichChoice value applied while the transition runs.
     */
    public boolean buildTransition(XmlElement sourceNode, int whichGroup, Document builder, Vector changes, Hashtable parameters, Element rootNode) {
        String transitionSwitchId;
        String mediaGroupId;
        Element insertNode;
        Vec2[] bounds;
        Element transformNode;
        Node childrenNode;
        Element switchNode;
        Node choiceNode;
        Element innerTransformNode;
        Element groupNode;
        Element conditionalNode;
        Node bufferNode;
        Element replaceNode;
        Element endInsertNode;
        Element endConditionalNode;
        Node endBufferNode;
        Element deleteNode;
        Element timeSensorNode;
        Element routeNode;
        Element startInsertNode;
        boolean result;
        if (sourceNode == null || builder == null || changes == null
            || parameters == null || rootNode == null
            || sourceNode instanceof ElementAccessor == false)
            result = false;
        else {
            if (parameters == null)
                this.parameters = new Hashtable(89);
            else
                this.parameters = parameters;
            // Both ids are cast from the table, so a value that is not a String raises
            // ClassCastException.
            transitionSwitchId
                = (String) parameters.get("transitionSwitchId");
            if (transitionSwitchId == null
                || transitionSwitchId.length() == 0)
                result = false;
            else {
                mediaGroupId = (String) parameters.get("mediaGroupId");
                if (mediaGroupId == null || mediaGroupId.length() == 0)
                    result = false;
                else {
                    this.setSourceNode(sourceNode);
                    this.setBuilder(builder);
                    this.setMediaGroupId(mediaGroupId);
                    this.setParameters(parameters);
                    this.setRootNode(rootNode);
                    // Margin is derived here, so setLineWidth must be called beforehand and any
                    // setMargin value is overwritten; lineWidth 1.5 gives margin 3.
                    this.setMargin(2.0 * this.lineWidth);
                    // bounds[0] supplies the size and bounds[1] the offset; a size of 100 by 50
                    // with margin 3 gives a region of 103 by 53. Without bounds, the -1 sizes make
                    // addRegionBox draw nothing.
                    if (sourceNode instanceof BoundsProvider) {
                        bounds
                            = ((BoundsProvider) sourceNode).computeBounds(false);
                        this.setWidth(bounds[0].getX() + this.margin);
                        this.setHeight(bounds[0].getY() + this.margin);
                        this.setOffset(bounds[1]);
                    } else {
                        this.setWidth(-1.0);
                        this.setHeight(-1.0);
                        this.setOffset(new Vec2(0.0, 0.0));
                    }
                    // Adds the outer transform to the choice field of the transition switch; this
                    // Insert reaches changes only after writeNodes has succeeded.
                    insertNode = builder.createElement("Insert");
                    insertNode.setAttribute("atNode", transitionSwitchId);
                    insertNode.setAttribute("atField", "choice");
                    transformNode = builder.createElement("Transform2D");
                    String transform1 = IdManager.nextPrefixedId(54);
                    transformNode.setAttribute("DEF", transform1);
                    transformNode.setAttribute("translation",
                                               this.getOffset().toString());
                    insertNode.appendChild(transformNode);
                    childrenNode = builder.createElement("children");
                    transformNode.appendChild(childrenNode);
                    switchNode = builder.createElement("Switch");
                    switchNode.setAttribute("whichChoice", "1");
                    childrenNode.appendChild(switchNode);
                    choiceNode = switchNode.appendChild(builder
                                                            .createElement("choice"));
                    innerTransformNode = builder.createElement("Transform2D");
                    String transform2 = IdManager.nextPrefixedId(54);
                    innerTransformNode.setAttribute("DEF", transform2);
                    // the inner transform cancels the outer offset
                    double x = this.getOffset().getX();
                    // Only non-zero values are negated, which keeps a zero component at 0.0 rather
                    // than -0.0.
                    if (x != 0.0)
                        x = -x;
                    double y = this.getOffset().getY();
                    if (y != 0.0)
                        y = -y;
                    innerTransformNode.setAttribute("translation",
                                                    new Vec2(x, y).toString());
                    choiceNode.appendChild(innerTransformNode);
                    // Kept in a field so attachTransform can add nodes beside the media group.
                    transformChildren = builder.createElement("children");
                    innerTransformNode.appendChild(transformChildren);
                    // The media group is referred to by USE; the subclass later receives
                    // transform2, the DEF of this inner transform, as its second DEF.
                    groupNode = builder.createElement("OrderedGroup");
                    groupNode.setAttribute("USE", mediaGroupId);
                    transformChildren.appendChild(groupNode);
                    // The commands in this conditional's buffer run when the start timer's ROUTE
                    // triggers it.
                    conditionalNode = builder.createElement("Conditional");
                    String conditional1 = IdManager.nextPrefixedId(54);
                    conditionalNode.setAttribute("DEF", conditional1);
                    childrenNode.appendChild(conditionalNode);
                    bufferNode = builder.createElement("buffer");
                    conditionalNode.appendChild(bufferNode);
                    // Subclass output goes into this buffer, and the first DEF names the outer
                    // transform that writeNodes inserts into.
                    this.setParent(bufferNode);
                    this.setFirstDef(transform1);
                    this.setSecondDef(transform2);
                    result = this.writeNodes();
                    if (result == false)
                        result = false;
                    else {
                        // The box goes into the same buffer, after the subclass's nodes.
                        this.addRegionBox(builder, bufferNode, transform1);
                        replaceNode = builder.createElement("Replace");
                        replaceNode.setAttribute("atNode",
                                                 transitionSwitchId);
                        replaceNode.setAttribute("atField",
                                                 "whichChoice");
                        replaceNode.setAttribute("value",
                                                 String.valueOf(whichGroup));
                        // With no delay the switch change goes into changes at once; otherwise it
                        // waits in the buffer and runs with the rest when the delay timer ends.
                        if (this.getDelay() == 0.0d)
                            changes.add(replaceNode);
                        else
                            bufferNode.appendChild(replaceNode);
                        // Added after the optional Replace and before startInsertNode, which
                        // inserts into transform1 and so depends on this Insert being applied
                        // first.
                        changes.add(insertNode);
                        // End stage: this Insert in the first buffer adds a second conditional and
                        // a timer lasting the transition's duration under transform1.
                        endInsertNode = builder.createElement("Insert");
                        endInsertNode.setAttribute("atNode", transform1);
                        bufferNode.appendChild(endInsertNode);
                        endConditionalNode = builder.createElement("Conditional");
                        String conditional2
                            = IdManager.nextPrefixedId(54);
                        endConditionalNode.setAttribute("DEF", conditional2);
                        endInsertNode.appendChild(endConditionalNode);
                        endBufferNode = builder.createElement("buffer");
                        endConditionalNode.appendChild(endBufferNode);
                        // When run, the end buffer sets the switch back to choice 0 and then
                        // deletes its own conditional.
                        replaceNode = builder.createElement("Replace");
                        replaceNode.setAttribute("atNode", transitionSwitchId);
                        replaceNode.setAttribute("atField", "whichChoice");
                        replaceNode.setAttribute("value", "0");
                        endBufferNode.appendChild(replaceNode);
                        deleteNode = builder.createElement("Delete");
                        deleteNode.setAttribute("atNode", conditional2);
                        endBufferNode.appendChild(deleteNode);
                        timeSensorNode = builder.createElement("TimeSensor");
                        String timeSensor1 = IdManager.nextPrefixedId(54);
                        timeSensorNode.setAttribute("DEF", timeSensor1);
                        timeSensorNode.setAttribute("cycleInterval",
                                                    String.valueOf(this.getDuration()));
                        timeSensorNode.setAttribute("loop", "false");
                        endInsertNode.appendChild(timeSensorNode);
                        // isActive is routed to reverseActivate so the end buffer runs when the
                        // timer goes inactive, one duration after the first buffer has run.
                        routeNode = builder.createElement("ROUTE");
                        routeNode.setAttribute("fromNode", timeSensor1);
                        routeNode.setAttribute("fromField",
                                               "isActive");
                        routeNode.setAttribute("toNode", conditional2);
                        routeNode.setAttribute("toField",
                                               "reverseActivate");
                        endInsertNode.appendChild(routeNode);
                        // The first conditional deletes itself as the last command in its buffer.
                        deleteNode = builder.createElement("Delete");
                        deleteNode.setAttribute("atNode", conditional1);
                        bufferNode.appendChild(deleteNode);
                        // Start stage, added to changes: a timer of length delay whose isActive
                        // route runs the first conditional's buffer when it stops.
                        startInsertNode = builder.createElement("Insert");
                        startInsertNode.setAttribute("atNode", transform1);
                        changes.add(startInsertNode);
                        timeSensorNode = builder.createElement("TimeSensor");
                        String timeSensor2 = IdManager.nextPrefixedId(54);
                        timeSensorNode.setAttribute("DEF", timeSensor2);
                        timeSensorNode.setAttribute("cycleInterval",
                                                    String.valueOf(this.getDelay()));
                        timeSensorNode.setAttribute("loop", "false");
                        startInsertNode.appendChild(timeSensorNode);
                        routeNode = builder.createElement("ROUTE");
                        routeNode.setAttribute("fromNode",
                                               timeSensor2);
                        routeNode.setAttribute("fromField",
                                               "isActive");
                        routeNode.setAttribute("toNode",
                                               conditional1);
                        routeNode.setAttribute("toField",
                                               "reverseActivate");
                        startInsertNode.appendChild(routeNode);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * For each Param named _DRAW_BOX_AROUND_REGION_, and only when width and height are both
     * positive, inserts an unfilled grey rectangle outline into the node named defName; entries
     * with a null or different name are skipped.
     */
    private void addRegionBox(Document builder, Node parentNode, String defName) {
        Enumeration e = this.getAnnotations().elements();
        while (e.hasMoreElements()) {
            Param annotation = (Param) e.nextElement();
            if (annotation.getName() == null
                || annotation.getName().equals("_DRAW_BOX_AROUND_REGION_") == false
                || this.getWidth() <= 0.0 || this.getHeight() <= 0.0)
                continue;
            Element node = builder.createElement("Insert");
            node.setAttribute("atNode", defName);
            parentNode.appendChild(node);
            Node shapeNode = builder.createElement("Shape");
            node.appendChild(shapeNode);
            Node appearanceField = builder.createElement("appearance");
            shapeNode.appendChild(appearanceField);
            Node appearanceNode = builder.createElement("Appearance");
            appearanceField.appendChild(appearanceNode);
            Node materialField = builder.createElement("material");
            appearanceNode.appendChild(materialField);
            Element materialNode
                = builder.createElement("Material2D");
            // Grey at 0.7 transparency and unfilled, so only the outline, drawn at lineWidth, is
            // visible.
            materialNode.setAttribute("emissiveColor", "0.5 0.5 0.5");
            materialNode.setAttribute("transparency", "0.7");
            materialNode.setAttribute("filled", "false");
            materialField.appendChild(materialNode);
            Node linePropsField = builder.createElement("lineProps");
            materialNode.appendChild(linePropsField);
            Element linePropertiesNode
                = builder.createElement("LineProperties");
            linePropsField.appendChild(linePropertiesNode);
            linePropertiesNode.setAttribute("width", String.valueOf(this.lineWidth));
            Node geometryField = builder.createElement("geometry");
            shapeNode.appendChild(geometryField);
            Element rectangleNode
                = builder.createElement("Rectangle");
            String size = null;
            // Value "0" gives the larger box, width + 2*lineWidth; any other value gives width -
            // margin - 2*lineWidth. With width 103, height 53, lineWidth 1.5 and margin 3 that is
            // 106 by 56 versus 97 by 47.
            if (annotation.getValue().equals("0"))
                size = new Vec2(this.getWidth() + 2.0 * this.lineWidth,
                                this.getHeight() + 2.0 * this.lineWidth).toString();
            else
                size = new Vec2((this.getWidth() - this.margin)
                                    - 2.0 * this.lineWidth,
                                (this.getHeight() - this.margin)
                                    - 2.0 * this.lineWidth).toString();
            rectangleNode.setAttribute("size", size);
            geometryField.appendChild(rectangleNode);
        }
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public void setParent(Node node) {
        this.parent = node;
    }

    /**
     * buildTransition replaces any value set here with 2 * lineWidth.
     */
    public void setMargin(double margin) {
        this.margin = margin;
    }

    public void setSourceNode(XmlElement node) {
        this.sourceNode = node;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setStartFraction(double startFraction) {
        this.startFraction = startFraction;
    }

    public void setRootNode(Element node) {
        this.rootNode = node;
    }

    public void setMediaGroupId(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    /**
     * Must be called before buildTransition, which derives margin from this value.
     */
    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setOffset(Vec2 segment) {
        this.offset = segment;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setEndFraction(double endFraction) {
        this.endFraction = endFraction;
    }

    public void setSecondDef(String secondDef) {
        this.secondDef = secondDef;
    }

    public void setFirstDef(String firstDef) {
        this.firstDef = firstDef;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBuilder(Document builder) {
        this.builder = builder;
    }

    public void setParameters(Hashtable parameters) {
        this.parameters = parameters;
    }

    /**
     * Type and direction joined by a space, for example "barWipe leftToRight" for a newly built
     * BarWipeTransition.
     */
    public String toString() {
        return new StringBuffer().append(this.getType()).append(" ")
                   .append(this.getDirection()).toString();
    }

}
