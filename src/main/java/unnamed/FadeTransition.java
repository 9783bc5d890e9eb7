/*
 * Builds an X3D fade transition of one of three subtypes: crossfade, fadeFromColor or fadeToColor.
 * writeNodes runs the steps in a fixed order. buildShape reads the source shape under
 * getRootNode(), builds a copy whose Material2D uses the transition color, and records the
 * material names. computeKeyValues then derives the starting transparency and the interpolator
 * range, and writeNodes appends an Insert in which a TimeSensor and ScalarInterpolator animate a
 * transparency field. Crossfade animates the source material's own transparency, while the colour
 * fades attach the copy and animate its new material.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FadeTransition extends VrmlTransition {
    private static String TYPE = "fade";
    /**
     * Read by index: applyDirection swaps SUBTYPES[1] and SUBTYPES[2] on reversal, and the other
     * methods test SUBTYPES[0] to detect a crossfade, so the order must stay.
     */
    private static String[] SUBTYPES = {
        "crossfade", "fadeFromColor", "fadeToColor"
    };
    private static String DEFAULT_SUBTYPE = SUBTYPES[0];
    /**
     * Fallback when the source material's transparency is missing, cannot be parsed, or lies
     * outside 0 to 1.
     */
    private double defaultTransparency = 0.0;

    /**
     * The start and end scalars for the ScalarInterpolator, set by computeKeyValues.
     */
    private String keyValues = "0.0 0.0";
    /**
     * shapeNode, materialName and materialNode describe the copy built by buildShape. They are set
     * only when buildShape reaches its end, so a failed call leaves the previous values.
     */
    private Element shapeNode = null;
    /**
     * DEF name of the source material. Crossfade routes to it, and computeKeyValues refuses a
     * crossfade while it is null.
     */
    private String originalMaterialName = null;
    private String materialName = null;
    private Element materialNode = null;
    /**
     * Set by computeKeyValues and written as the copied material's starting transparency.
     */
    private String transparencyText = null;
    /**
     * Source material transparency read by buildShape, used only in the crossfade key values.
     */
    private double currentTransparency = defaultTransparency;
    /**
     * Written into the Replace node that an undelayed crossfade appends.
     */
    private String replaceValue = null;

    public FadeTransition()
    throws ParseException {
        applyDirection(DEFAULT_SUBTYPE, false);
    }

    /**
     * Returns a childless copy of src with new color and coord fields, and may mark materialNode
     * as filled. The copy drops DEF so the name is not defined twice. Coordinates are shared with
     * the source through USE rather than copied, and colours are replaced by the transition color.
     */
    private Element convertGeometry(Document builder,
    Element src, Element materialNode) {
        Element generatorNode = (Element)src.cloneNode(false);
        generatorNode.removeAttribute("DEF");
        Element colorNode = null;
        Element coordNode = null;

        // Deal with some easier stuff first.
        if (!generatorNode.getAttribute("textCoordIndex").equals("")) {
            // Texture coordinates make the shape filled.
            generatorNode.removeAttribute("textCoordIndex");
            materialNode.setAttribute("filled", "true");
        }

        NodeList nl = src.getChildNodes();
        if (nl != null) {
            int nChildren = nl.getLength();
            // Only color, coord and textCoord fields are examined. When a color or coord field
            // repeats, the later one replaces the earlier.
            for (int i = 0; i < nChildren; ++i) {
                // The field element holds its value node as its first child. The value node is
                // only taken when its name matches the expected type.
                Node child = (Element)nl.item(i);
                if (child.getNodeName().equals("color")) {
                    // Element is a color node; find Color value node.
                    Node p = child.getFirstChild();
                    if (p != null && p.getNodeName().equals("Color")) {
                        colorNode = (Element)p;
                    }
                } else if (child.getNodeName().equals("coord")) {
                    // Find the actual coord values.
                    Node p = child.getFirstChild();
                    if (p == null || !p.getNodeName().equals("Coordinate2D")) {
                        continue;
                    }
                    // Save node, since data might be shared later.
                    coordNode = (Element)p;
                } else if (child.getNodeName().equals("textCoord")) {
                    // Texture coordinates make the shape filled.
                    Node p = child.getFirstChild();
                    if (p == null || !p.getNodeName().equals("Coordinate2D")) {
                        continue;
                    }
                    materialNode.setAttribute("filled", "true");
                    // No need to save coord value, since it's not used.
                }
            }
        }

        // Replace color node with a new Color node in the transition color.
        if (colorNode != null) {
            Node parent = builder.createElement("color");
            generatorNode.appendChild(parent);
            Element node = builder.createElement("Color");
            parent.appendChild(node);
            String cValues = colorNode.getAttribute("color");
            StringTokenizer st = new StringTokenizer(cValues);
            // One colour per three tokens, with any remainder dropped. Seven tokens give two
            // colours; fewer than three give none, leaving the new Color node without a color
            // attribute.
            int count = st.countTokens() / 3;
            if (count > 0) {
                Color[] colors = new Color[count];
                for (int i = 0; i < count; ++i) {
                    // Every entry is the transition color, so all per-vertex colours of the shape
                    // become that colour.
                    colors[i] = getColor();
                }
                cValues = AttributeFormatter.formatColors(colors);
                node.setAttribute("color", cValues);
            }
        }

        // Replace coord node with a Coordinate2D USE reference.
        if (coordNode != null) {
            // DOM getAttribute yields an empty string for a missing attribute, so the empty check
            // is what triggers allocation. The new DEF is written into the source node, which
            // changes the source document.
            String coordName = coordNode.getAttribute("DEF");
            if (coordName == null || coordName.equals("")) {
                coordName = IdManager.nextPrefixedId(54);
                coordNode.setAttribute("DEF", coordName);
            }
            Node parent = builder.createElement("coord");
            generatorNode.appendChild(parent);
            Element node = builder.createElement("Coordinate2D");
            // The shallow clone has no children and only color and coord are appended, so no
            // textCoord field reaches the copy.
            node.setAttribute("USE", coordName);
            parent.appendChild(node);
        }
        return generatorNode;
    }

    /**
     * Checks the subtype and folds reversal into it: fadeFromColor and fadeToColor swap when
     * reversed, and crossfade keeps its name. An unknown name throws ParseException after setType
     * has run, leaving the direction unchanged.
     */
    public void applyDirection(String direction, boolean reversed)
    throws ParseException {
        setType(TYPE);
        if (direction == null || direction.length() == 0) {
            direction = DEFAULT_SUBTYPE;
        }
        if (direction.equals(SUBTYPES[0])) {
            // Crossfade looks the same either way.
            ;
        } else if (direction.equals(SUBTYPES[1])) {
            if (reversed) {
                direction = SUBTYPES[2];
            }
        } else if (direction.equals(SUBTYPES[2])) {
            if (reversed) {
                direction = SUBTYPES[1];
            }
        } else {
            throw new ParseException();
        }
        setDirection(direction);
    }

    /**
     * Returns false when buildShape or computeKeyValues fails; nothing has been appended to the
     * parent by then. Otherwise it appends the nodes and returns true.
     */
    public boolean writeNodes() {
        Document builder = getBuilder();
        Node parent = getParent();
        String firstChildName = getFirstDef();
        String secondChildName = getSecondDef();
        Hashtable typeParameters = getParameters();

        // Build the start shape.
        if (!buildShape(getRootNode())) {
            return false;
        }
        // Assign keyValues before referencing additional fields.
        if (!computeKeyValues(typeParameters)) {
            return false;
        }
        // Start shape transparency is computed to match.
        materialNode.setAttribute("transparency", transparencyText);
        // Only an undelayed crossfade sets the source material's transparency up front, to
        // replaceValue, so the visible state already matches the animation's first value.
        if (getDelay() == 0.0 && getDirection().equals(SUBTYPES[0])) {
            // Can replace field.
            Element replaceNode = builder.createElement("Replace");
            replaceNode.setAttribute("atNode", originalMaterialName);
            replaceNode.setAttribute("atField", "transparency");
            replaceNode.setAttribute("value", replaceValue);
            parent.appendChild(replaceNode);
        }

        // +++++++++++++++++++++++++++++++ X3D ++++++++++++++++++++++++++++++++++
        Element insert = builder.createElement("Insert");
        insert.setAttribute("atNode", firstChildName);
        parent.appendChild(insert);
        // This Transform2D at the origin holds the second child by USE, and the sensor and
        // interpolator are added beside it in the same children node.
        Element transform = builder.createElement("Transform2D");
        String transformName = IdManager.nextPrefixedId(54);
        transform.setAttribute("DEF", transformName);
        transform.setAttribute("translation", "0.0 0.0");
        insert.appendChild(transform);
        Node children = builder.createElement("children");
        transform.appendChild(children);
        Element ordered = builder.createElement("OrderedGroup");
        ordered.setAttribute("USE", secondChildName);
        children.appendChild(ordered);

        // The two branches differ only in what they animate. Crossfade routes to the source
        // material by originalMaterialName, while the colour fades first attach the built shape
        // and route to its own material by materialName.
        if (getDirection().equals(SUBTYPES[0])) {
            // Animate the transparency of the original material.
            Node parent2 = children;
            Element timeSensor = builder.createElement("TimeSensor");
            String timeSensorName = IdManager.nextPrefixedId(54);
            timeSensor.setAttribute("DEF", timeSensorName);
            timeSensor.setAttribute("cycleInterval", String.valueOf(getDuration()));
            timeSensor.setAttribute("loop", (isLooping() ? "true" : "false"));
            parent2.appendChild(timeSensor);
            Element interpolator = builder.createElement("ScalarInterpolator");
            String interpolatorName = IdManager.nextPrefixedId(54);
            interpolator.setAttribute("DEF", interpolatorName);
            interpolator.setAttribute("key", "0.0 1.0");
            interpolator.setAttribute("keyValue", keyValues);
            parent2.appendChild(interpolator);
            Element route = builder.createElement("ROUTE");
            route.setAttribute("fromNode", timeSensorName);
            route.setAttribute("fromField", "fraction_changed");
            route.setAttribute("toNode", interpolatorName);
            route.setAttribute("toField", "set_fraction");
            insert.appendChild(route);
            route = builder.createElement("ROUTE");
            route.setAttribute("fromNode", interpolatorName);
            route.setAttribute("fromField", "value_changed");
            route.setAttribute("toNode", originalMaterialName);
            route.setAttribute("toField", "transparency");
            insert.appendChild(route);
        } else {
            Node newTransform = builder.createElement("Transform2D");
            // attachTransform places the new Transform2D, and the shape built by buildShape
            // becomes its only child.
            attachTransform(newTransform);
            Node newChildren = builder.createElement("children");
            newTransform.appendChild(newChildren);
            newChildren.appendChild(shapeNode);
            // End of visual stuff; begin time stuff.
            Node parent2 = children;
            Element timeSensor = builder.createElement("TimeSensor");
            String timeSensorName = IdManager.nextPrefixedId(54);
            timeSensor.setAttribute("DEF", timeSensorName);
            timeSensor.setAttribute("cycleInterval", String.valueOf(getDuration()));
            timeSensor.setAttribute("loop", (isLooping() ? "true" : "false"));
            parent2.appendChild(timeSensor);
            Element interpolator = builder.createElement("ScalarInterpolator");
            String interpolatorName = IdManager.nextPrefixedId(54);
            interpolator.setAttribute("DEF", interpolatorName);
            interpolator.setAttribute("key", "0.0 1.0");
            interpolator.setAttribute("keyValue", keyValues);
            parent2.appendChild(interpolator);
            Element route = builder.createElement("ROUTE");
            route.setAttribute("fromNode", timeSensorName);
            route.setAttribute("fromField", "fraction_changed");
            route.setAttribute("toNode", interpolatorName);
            route.setAttribute("toField", "set_fraction");
            insert.appendChild(route);
            route = builder.createElement("ROUTE");
            route.setAttribute("fromNode", interpolatorName);
            route.setAttribute("fromField", "value_changed");
            route.setAttribute("toNode", materialName);
            route.setAttribute("toField", "transparency");
            insert.appendChild(route);
        }
        // +++++++++++++++++++++++++++++++ End of Stuff to Appear in X3D ++++++++++

        return true;
    }

    /**
     * Returns false only for a crossfade that has no source material name. Otherwise it fills
     * keyValues and transparencyText, plus replaceValue for a crossfade, and returns true. A
     * direction outside the three subtypes leaves all of them unchanged.
     */
    private boolean computeKeyValues(Hashtable typeParameters) {
        if (getDirection().equals(SUBTYPES[0])) {
            // write crossfade fraction values
            // Crossfade needs the DEF name of the original material.
            if (originalMaterialName == null) {
                return false;
            }
            // A reversed crossfade starts at one minus the start fraction and ends at the source
            // transparency scaled by the end fraction. Example: transparency 0.5, start 0.5 and
            // end 1.0 give replaceValue 0.5 and key values from 0.5 to 0.5.
            if (isReversed()) {
                replaceValue = (new Double(1.0 - getStartFraction())).toString();
                keyValues = (new Vec2(1.0 - getStartFraction(),
                    currentTransparency * getEndFraction())).toString();
                transparencyText = (new Double(1.0 - getStartFraction())).toString();
            } else {
                // A forward crossfade starts at the source transparency times one minus the start
                // fraction and ends at the end fraction itself. Example: transparency 0.5, start
                // 0.5 and end 1.0 give 0.25, rising to 1.0.
                replaceValue = (new Double(currentTransparency * (1.0 - getStartFraction()))).toString();
                keyValues = (new Vec2(currentTransparency * (1.0 - getStartFraction()),
                    getEndFraction())).toString();
                transparencyText = (new Double(currentTransparency * (1.0 - getStartFraction()))).toString();
            }
        } else if (getDirection().equals(SUBTYPES[1]) ||
        getDirection().equals(SUBTYPES[2])) {
            // fadeFromColor, fadeToColor
            if (isReversed()) {
                // Reversed colour fades use the fractions directly. With start 0 and end 1,
                // transparency runs from 0.0 to 1.0, opaque to fully transparent.
                keyValues = (new Vec2(getStartFraction(), getEndFraction())).toString();
                transparencyText = (new Double(getStartFraction())).toString();
            } else {
                // Forward colour fades invert both fractions. With start 0 and end 1, transparency
                // runs from 1.0 to 0.0, fully transparent to opaque.
                keyValues = (new Vec2(1.0 - getStartFraction(), 1.0 - getEndFraction())).toString();
                transparencyText = (new Double(1.0 - getStartFraction())).toString();
            }
        }
        return true;
    }

    /// <summary>
    /// Traverse the XMTA generator hierarchy, copy shape data, and prepare animation.
    /// </summary>
    private boolean buildShape(Element shape) {
        // Locate each set of relevant settings in the generator node
        // by traversing the hierarchy and catching errors.
        try {
            // Returns false when an expected node is missing, and the handler below also returns
            // false for a node of the wrong type. On success it stores the built shape, its
            // material name and node, and the source material's DEF name. DEF names already
            // assigned to source nodes stay in place even when a later check fails.
            Document builder = getBuilder();

            Node material = null;
            Node texture = null;
            String defName = null;
            // Only the color fades may do without an existing material.
            boolean matNodeRequired = true;
            // The colour fades may proceed without a source material, leaving originalMaterialName
            // null. For a crossfade, every successful return has recorded a DEF name, either found
            // or allocated.
            if (getDirection().equals(SUBTYPES[1])
            || getDirection().equals(SUBTYPES[2])) {
                matNodeRequired = false;
            }

            Element newShapeNode = builder.createElement("Shape");
            Node appearanceParent = builder.createElement("appearance");
            newShapeNode.appendChild(appearanceParent);
            Node appearanceNode = builder.createElement("Appearance");
            appearanceParent.appendChild(appearanceNode);
            Node materialParent = builder.createElement("material");
            appearanceNode.appendChild(materialParent);
            // This local variable shadows the field. convertGeometry and the fill and line
            // settings below change this local node, and the field receives it only at the end.
            Element materialNode = builder.createElement("Material2D");
            // The color fades' second ROUTE targets this name.
            String materialName = IdManager.nextPrefixedId(54);
            materialNode.setAttribute("DEF", materialName);
            materialNode.setAttribute("emissiveColor", AttributeFormatter.formatColor(getColor()));
            materialNode.setAttribute("transparency", "0.0");
            materialNode.setAttribute("filled", "false");
            materialParent.appendChild(materialNode);
            Node geometryParent = builder.createElement("geometry");
            newShapeNode.appendChild(geometryParent);

            // Find the appearance and geometry fields.
            Node p;
            // The fields sit four levels below the given node.
            p = shape.getFirstChild();
            if (p == null) {
                return false;
            }
            p = p.getFirstChild();
            if (p == null) {
                return false;
            }
            p = p.getFirstChild();
            if (p == null) {
                return false;
            }
            p = p.getFirstChild();
            if (p == null) {
                return false;
            }
            NodeList nl = p.getChildNodes();
            if (nl == null) {
                return false;
            }
            int nChildren = nl.getLength();
            Node appearanceField = null;
            Node geometryField = null;

            // If several appearance or geometry children are present, the last of each kind wins.
            for (int i = 0; i < nChildren; ++i) {
                Node child = nl.item(i);
                if (child.getNodeName().equals("appearance")) {
                    appearanceField = child;
                } else if (child.getNodeName().equals("geometry")) {
                    geometryField = child;
                }
            }

            if (geometryField == null) {
                return false;
            }
            // The geometry value node is the field's first child. A node of another type ends
            // up in the ClassCastException handler.
            Element generatorNode = (Element)geometryField.getFirstChild();
            if (generatorNode == null) {
                return false;
            }
            String generatorName = generatorNode.getNodeName();

            // Get a name for the generator node, allocating one if necessary.
            String generatorDef = generatorNode.getAttribute("DEF");
            // The DEF is written into the source generator so the USE reference or coordinate
            // sharing below has a name to point at.
            if (generatorDef == null || generatorDef.length() == 0) {
                generatorDef = IdManager.nextPrefixedId(54);
                generatorNode.setAttribute("DEF", generatorDef);
            }

            Element geometryNode = null;
            if (generatorName.equals("Bitmap")) {
                // A bitmap is replaced by a rectangle of the transition's size.
                geometryNode = builder.createElement("Rectangle");
                // The rectangle takes the transition's own width and height, not the bitmap's.
                geometryNode.setAttribute("size", (new Vec2(getWidth(), getHeight()))
                    .toString());
                // In order to expose interior details of the shape during the
                // transition, it is necessary to fill it.
                materialNode.setAttribute("filled", "true");
            } else if (generatorName.equals("PointSet2D") ||
            generatorName.equals("IndexedFaceSet2D") ||
            generatorName.equals("IndexedLineSet2D")) {
                // These geometry nodes can have color or coordinate data.
                geometryNode = convertGeometry(builder, generatorNode, materialNode);
            } else {
                // Other geometry is shared by a USE reference.
                geometryNode = builder.createElement(generatorName);
                // The USE element is given the generator's own node name, so it names the same
                // node type.
                geometryNode.setAttribute("USE", generatorDef);
            }
            geometryParent.appendChild(geometryNode);

            // Get appearance and its named value.
            if (appearanceField == null) {
                return false;
            }
            p = (Element)appearanceField.getFirstChild();
            if (p == null) {
                return false;
            }

            // Find "material" and "texture" children of the appearance.
            material = null;
            texture = null;
            nl = p.getChildNodes();
            if (nl != null) {
                nChildren = nl.getLength();
                for (int i = 0; i < nChildren; ++i) {
                    Node child = nl.item(i);
                    if (child.getNodeName().equals("material")) {
                        material = child;
                    } else if (child.getNodeName().equals("texture")) {
                        texture = child;
                    }
                }
            } else if (matNodeRequired) {
                return false;
            }

            // And lastly, the material node.
            if (material == null) {
                // Only a crossfade fails here; the colour fades continue with defName still null.
                if (matNodeRequired) {
                    return false;
                }
            } else {
                Element source = (Element)material.getFirstChild();
                if (source == null) {
                    // An empty material field gets a named Material2D node.
                    if (matNodeRequired) {
                        Element m = builder.createElement("Material2D");
                        defName = IdManager.nextPrefixedId(54);
                        m.setAttribute("DEF", defName);
                        material.appendChild(m);
                    }
                } else {
                    try {
                        // A missing attribute gives an empty string, which fails to parse and
                        // lands in the handler. A value outside 0 to 1 is also reset to
                        // defaultTransparency.
                        currentTransparency = (new Double(source.getAttribute("transparency"))).doubleValue();
                        if (currentTransparency < 0.0 || currentTransparency > 1.0) {
                            currentTransparency = defaultTransparency;
                        }
                    } catch (Exception e) {
                        // Missing or malformed value.
                        currentTransparency = defaultTransparency;
                    }
                    // The copy keeps the source's filled setting when one is given; otherwise it
                    // keeps the value set so far.
                    String filledValue = source.getAttribute("filled");
                    if (filledValue != null && filledValue.length() > 0) {
                        materialNode.setAttribute("filled", filledValue);
                    }
                    // Copy only material name.
                    defName = source.getAttribute("DEF");
                    if (defName == null || defName.length() == 0) {
                        defName = IdManager.nextPrefixedId(54);
                        source.setAttribute("DEF", defName);
                    }
                    Node p2 = source.getFirstChild();
                    if (p2 != null) {
                        // The line style is expected two levels below the material node. Its
                        // lineColor is always the transition color.
                        Element lineStyle = (Element)(p2.getFirstChild());
                        if (lineStyle != null) {
                            Node lineProps = builder.createElement("lineProps");
                            materialNode.appendChild(lineProps);
                            Element lineNode2d = builder.createElement("LineProperties");
                            lineProps.appendChild(lineNode2d);
                            lineNode2d.setAttribute("lineColor",
                                AttributeFormatter.formatColor(getColor()));
                            // lineStyle and width are copied only when present and non-empty;
                            // otherwise the LineProperties node leaves them unset.
                            String attributeText = lineStyle.getAttribute("lineStyle");
                            if (attributeText != null && attributeText.length() > 0) {
                                lineNode2d.setAttribute("lineStyle", attributeText);
                            }
                            attributeText = lineStyle.getAttribute("width");
                            if (attributeText != null && attributeText.length() > 0) {
                                lineNode2d.setAttribute("width", attributeText);
                            }
                        }
                    }
                }
            }
            // A texture on the shape makes that shape filled.
            if (texture != null && texture.getFirstChild() != null) {
                materialNode.setAttribute("filled", "true");
            }
            // The fields are set only here, after every check has passed.
            this.shapeNode = newShapeNode;
            this.materialName = materialName;
            this.materialNode = materialNode;

            // Crossfade animates the original material by this DEF name.
            this.originalMaterialName = defName;
        } catch (ClassCastException cce) {
            // Unexpected node type in the tree.
            return false;
        }
        return true;
    }
}
