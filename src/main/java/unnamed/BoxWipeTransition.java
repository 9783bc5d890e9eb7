/*
 * Builds an X3D box-wipe transition. applyDirection checks the position against eight anchor
 * names, folds a reversed request into the opposite anchor and stores it with setDirection.
 * updateGeometry turns the stored anchor, the width and height, the start and end fractions and
 * the reversed flag into string fields: two translations, a starting layer size and a pair of key
 * values. writeNodes calls updateGeometry first and then appends an Insert subtree to the DOM
 * document. In that subtree a TimeSensor drives a PositionInterpolator2D, which resizes a Layer2D
 * holding the second child.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/// <summary>
/// Implements the XMT-A BoxWipe transition effect.
/// </summary>
public class BoxWipeTransition extends VrmlTransition {
    /**
     * Written through setType every time applyDirection runs, including the failing case.
     */
    private static String TYPE = "boxWipe";
    /**
     * Both methods read this array by index: applyDirection picks reversal partners as
     * POSITIONS[i], and updateGeometry tests POSITIONS[0] to POSITIONS[7]. Reordering it therefore
     * changes both the reversal pairs and the geometry each name gets.
     */
    private static String[] POSITIONS = {
        "topLeft", "topRight", "bottomRight", "bottomLeft",
        "topCenter", "rightCenter", "bottomCenter", "leftCenter"
    };
    /**
     * topLeft, used by the constructor and whenever applyDirection receives a null or empty
     * position.
     */
    private static String DEFAULT_POSITION = POSITIONS[0];

    /**
     * The four geometry strings hold zero vectors until updateGeometry overwrites them, and
     * writeNodes calls updateGeometry before it reads any of them.
     */
    private String startTranslation = "0.0 0.0";
    private String size = "0.0 0.0";
    private String endTranslation = "0.0 0.0";
    /**
     * Two 2D values joined by a space, one for each entry of the interpolator's "0.0 1.0" key
     * list: the layer size at the start fraction and the size at the end fraction.
     */
    private String keyValues = "0.0 0.0 0.0 0.0";

    /**
     * Starts at the default topLeft anchor, not reversed.
     */
    public BoxWipeTransition()
    throws ParseException {
        applyDirection(DEFAULT_POSITION, false);
    }

    /**
     * On reversal each corner swaps with its diagonal (topLeft with bottomRight, topRight with
     * bottomLeft), and each edge centre swaps with the opposite edge (topCenter with bottomCenter,
     * leftCenter with rightCenter). Without reversal the name passes through unchanged. An unknown
     * name throws ParseException after setType has run but before setDirection, so the stored
     * direction stays as it was.
     */
    public void applyDirection(String position, boolean reversed)
    throws ParseException {
        // A reversed transition is stored as the opposite position, not reversed.
        setType(TYPE);
        if (position == null || position.length() == 0) {
            position = DEFAULT_POSITION;
        }
        if (position.equals("topLeft")) {
            if (reversed) {
                position = POSITIONS[2];
            }
        } else if (position.equals("topRight")) {
            if (reversed) {
                position = POSITIONS[3];
            }
        } else if (position.equals("bottomLeft")) {
            if (reversed) {
                position = POSITIONS[1];
            }
        } else if (position.equals("bottomRight")) {
            if (reversed) {
                position = POSITIONS[0];
            }
        } else if (position.equals("topCenter")) {
            if (reversed) {
                position = POSITIONS[6];
            }
        } else if (position.equals("bottomCenter")) {
            if (reversed) {
                position = POSITIONS[4];
            }
        } else if (position.equals("leftCenter")) {
            if (reversed) {
                position = POSITIONS[5];
            }
        } else if (position.equals("rightCenter")) {
            if (reversed) {
                position = POSITIONS[7];
            }
        } else {
            throw new ParseException();
        }
        setDirection(position);
    }

    /**
     * Always returns true. Every call appends another Insert to getParent(), with new DEF names.
     */
    public boolean writeNodes() {
        Document builder = getBuilder();
        Node parent = getParent();
        String firstChildName = getFirstDef();
        String secondChildName = getSecondDef();

        // ++++++++++++++++++ X3D +++++++++++++++++++++++++++++++++++++++
        updateGeometry();
        Element insert = builder.createElement("Insert");
        insert.setAttribute("atNode", firstChildName);
        parent.appendChild(insert);
        Element transform = builder.createElement("Transform2D");
        // Each DEF name comes from IdManager.nextPrefixedId. The ROUTEs at the end refer to the
        // sensor, the interpolator and the layer by these names.
        String transformName = IdManager.nextPrefixedId(54);
        transform.setAttribute("DEF", transformName);
        transform.setAttribute("translation", startTranslation);
        insert.appendChild(transform);
        Node children = builder.createElement("children");
        transform.appendChild(children);
        // Kept so the TimeSensor and interpolator can later go beside the Layer2D, inside the
        // outer Transform2D, rather than inside the layer.
        Node outerChildren = children;
        Element layer = builder.createElement("Layer2D");
        String layerName = IdManager.nextPrefixedId(54);
        layer.setAttribute("DEF", layerName);
        // The starting size equals the first keyValues entry, so the layer shows its start state
        // before the sensor drives it.
        layer.setAttribute("size", size);
        children.appendChild(layer);
        children = builder.createElement("children");
        layer.appendChild(children);
        // In every branch of updateGeometry, endTranslation is the negation of startTranslation,
        // so the net offset on the second child is zero. The content stays where it was while the
        // layer is anchored at the chosen corner or edge.
        transform = builder.createElement("Transform2D");
        transformName = IdManager.nextPrefixedId(54);
        transform.setAttribute("DEF", transformName);
        transform.setAttribute("translation", endTranslation);
        children.appendChild(transform);
        children = builder.createElement("children");
        transform.appendChild(children);
        Element ordered = builder.createElement("OrderedGroup");
        // USE reuses the second child by its DEF name, which must already exist in the document.
        ordered.setAttribute("USE", secondChildName);
        children.appendChild(ordered);
        // End of visual stuff; begin time stuff.
        Node parent2 = outerChildren;
        Element timeSensor = builder.createElement("TimeSensor");
        String timeSensorName = IdManager.nextPrefixedId(54);
        timeSensor.setAttribute("DEF", timeSensorName);
        // One cycle lasts getDuration(), and loop repeats the wipe when isLooping() is set.
        timeSensor.setAttribute("cycleInterval", String.valueOf(getDuration()));
        timeSensor.setAttribute("loop", (isLooping() ? "true" : "false"));
        parent2.appendChild(timeSensor);
        Element pi2d = builder.createElement("PositionInterpolator2D");
        String pi2dName = IdManager.nextPrefixedId(54);
        pi2d.setAttribute("DEF", pi2dName);
        // The two keys map fraction 0 to the first vector in keyValues and fraction 1 to the
        // second.
        pi2d.setAttribute("key", "0.0 1.0");
        pi2d.setAttribute("keyValue", keyValues);
        parent2.appendChild(pi2d);
        // End time stuff and routes.
        Element route = builder.createElement("ROUTE");
        route.setAttribute("fromNode", timeSensorName);
        route.setAttribute("fromField", "fraction_changed");
        route.setAttribute("toNode", pi2dName);
        route.setAttribute("toField", "set_fraction");
        insert.appendChild(route);
        // This route drives the Layer2D's size, which produces the wipe. The translations are
        // never animated.
        route = builder.createElement("ROUTE");
        route.setAttribute("fromNode", pi2dName);
        route.setAttribute("fromField", "value_changed");
        route.setAttribute("toNode", layerName);
        route.setAttribute("toField", "size");
        insert.appendChild(route);
        // ++++++++++++++++++ End of X3D ++++++++++++++++++++++++++++++++++++

        return true;
    }

    /// <summary>
    /// Update geometry to describe a box-wipe in this.direction.
    /// </summary>
    private void updateGeometry() {
        // width and height are double the transition size and scale the growing axes. halfWidth
        // and halfHeight place the anchor at a corner or an edge midpoint. Example: getWidth 100
        // and getHeight 60 give width 200, height 120, halfWidth 50 and halfHeight 30.
        final double width = getWidth() * 2.0;
        final double height = getHeight() * 2.0;
        final double halfWidth = getWidth() / 2.0;
        final double halfHeight = getHeight() / 2.0;

        // All eight branches follow one pattern. startTranslation is the anchor point and
        // endTranslation is its negation. size and keyValues scale the extents by the fractions
        // when reversed, so the box grows, and by one minus each fraction otherwise, so it
        // shrinks. If the direction matches none of the eight, every field keeps its previous
        // value.
        if (getDirection().equals(POSITIONS[0])) {
            // "topLeft"
            if (isReversed()) {
                // With the sizes above, a start fraction of 0.0 and an end fraction of 1.0, the
                // layer starts at 0 by 0 and grows to 200 by 120, anchored at (-50, 30).
                startTranslation = (new Vec2(-halfWidth, halfHeight)).toString();
                size =
                    (new Vec2(width * getStartFraction(),
                     height * getStartFraction())).toString();
                endTranslation = (new Vec2(halfWidth, -halfHeight)).toString();
                keyValues =
                    (new Vec2(width * getStartFraction(),
                    height * getStartFraction())).toString() +
                    " " + (new Vec2(width * getEndFraction(),
                    height * getEndFraction())).toString();
            } else {
                // With the sizes above, a start fraction of 0.25 and an end fraction of 1.0, size
                // becomes 150 by 90 and the key values run from 150 by 90 down to 0 by 0.
                startTranslation = (new Vec2(-halfWidth, halfHeight)).toString();
                size =
                    (new Vec2(width * (1.0 - getStartFraction()),
                     height * (1.0 - getStartFraction()))).toString();
                endTranslation = (new Vec2(halfWidth, -halfHeight)).toString();
                keyValues =
                    (new Vec2(width * (1.0 - getStartFraction()),
                    height * (1.0 - getStartFraction()))).toString() +
                    " " + (new Vec2(width * (1.0 - getEndFraction()),
                    height * (1.0 - getEndFraction()))).toString();
            }
        } else if (getDirection().equals(POSITIONS[1])) {
            // "topRight"
            if (isReversed()) {
                startTranslation = (new Vec2(halfWidth, halfHeight)).toString();
                size =
                    (new Vec2(width * getStartFraction(),
                     height * getStartFraction())).toString();
                endTranslation = (new Vec2(-halfWidth, -halfHeight)).toString();
                keyValues =
                    (new Vec2(width * getStartFraction(),
                    height * getStartFraction())).toString() +
                    " " + (new Vec2(width * getEndFraction(),
                    height * getEndFraction())).toString();
            } else {
                startTranslation = (new Vec2(halfWidth, halfHeight)).toString();
                size =
                    (new Vec2(width * (1.0 - getStartFraction()),
                     height * (1.0 - getStartFraction()))).toString();
                endTranslation = (new Vec2(-halfWidth, -halfHeight)).toString();
                keyValues =
                    (new Vec2(width * (1.0 - getStartFraction()),
                    height * (1.0 - getStartFraction()))).toString() +
                    " " + (new Vec2(width * (1.0 - getEndFraction()),
                    height * (1.0 - getEndFraction()))).toString();
            }
        } else if (getDirection().equals(POSITIONS[2])) {
            // "bottomRight"
            if (isReversed()) {
                startTranslation = (new Vec2(halfWidth, -halfHeight)).toString();
                size =
                    (new Vec2(width * getStartFraction(),
                     height * getStartFraction())).toString();
                endTranslation = (new Vec2(-halfWidth, halfHeight)).toString();
                keyValues =
                    (new Vec2(width * getStartFraction(),
                    height * getStartFraction())).toString() +
                    " " + (new Vec2(width * getEndFraction(),
                    height * getEndFraction())).toString();
            } else {
                startTranslation = (new Vec2(halfWidth, -halfHeight)).toString();
                size =
                    (new Vec2(width * (1.0 - getStartFraction()),
                     height * (1.0 - getStartFraction()))).toString();
                endTranslation = (new Vec2(-halfWidth, halfHeight)).toString();
                keyValues =
                    (new Vec2(width * (1.0 - getStartFraction()),
                    height * (1.0 - getStartFraction()))).toString() +
                    " " + (new Vec2(width * (1.0 - getEndFraction()),
                    height * (1.0 - getEndFraction()))).toString();
            }
        } else if (getDirection().equals(POSITIONS[3])) {
            // "bottomLeft"
            if (isReversed()) {
                startTranslation = (new Vec2(-halfWidth, -halfHeight)).toString();
                size =
                    (new Vec2(width * getStartFraction(),
                     height * getStartFraction())).toString();
                endTranslation = (new Vec2(halfWidth, halfHeight)).toString();
                keyValues =
                    (new Vec2(width * getStartFraction(),
                    height * getStartFraction())).toString() +
                    " " + (new Vec2(width * getEndFraction(),
                    height * getEndFraction())).toString();
            } else {
                startTranslation = (new Vec2(-halfWidth, -halfHeight)).toString();
                size =
                    (new Vec2(width * (1.0 - getStartFraction()),
                     height * (1.0 - getStartFraction()))).toString();
                endTranslation = (new Vec2(halfWidth, halfHeight)).toString();
                keyValues =
                    (new Vec2(width * (1.0 - getStartFraction()),
                    height * (1.0 - getStartFraction()))).toString() +
                    " " + (new Vec2(width * (1.0 - getEndFraction()),
                    height * (1.0 - getEndFraction()))).toString();
            }
        } else if (getDirection().equals(POSITIONS[4])) {
            // "topCenter"
            if (isReversed()) {
                // The edge-centred top and bottom anchors scale the undoubled getWidth() along the
                // edge and the doubled height across it, and the anchor's x is 0.
                startTranslation = (new Vec2(0.0, halfHeight)).toString();
                size =
                    (new Vec2(getWidth() * getStartFraction(),
                     height * getStartFraction())).toString();
                endTranslation = (new Vec2(0.0, -halfHeight)).toString();
                keyValues =
                    (new Vec2(getWidth() * getStartFraction(),
                    height * getStartFraction())).toString() +
                    " " + (new Vec2(getWidth() * getEndFraction(),
                    height * getEndFraction())).toString();
            } else {
                // With getWidth 100, getHeight 60 and a start fraction of 0.25, size is 75 by 90,
                // anchored at (0, 30).
                startTranslation = (new Vec2(0.0, halfHeight)).toString();
                size =
                    (new Vec2(getWidth() * (1.0 - getStartFraction()),
                     height * (1.0 - getStartFraction()))).toString();
                endTranslation = (new Vec2(0.0, -halfHeight)).toString();
                keyValues =
                    (new Vec2(getWidth() * (1.0 - getStartFraction()),
                    height * (1.0 - getStartFraction()))).toString() +
                    " " + (new Vec2(getWidth() * (1.0 - getEndFraction()),
                    height * (1.0 - getEndFraction()))).toString();
            }
        } else if (getDirection().equals(POSITIONS[5])) {
            // "rightCenter"
            if (isReversed()) {
                // For the left and right edge anchors the axes swap roles: the doubled width is
                // scaled, getHeight() stays undoubled, and the anchor's y is 0.
                startTranslation = (new Vec2(halfWidth, 0.0)).toString();
                size =
                    (new Vec2(width * getStartFraction(),
                     getHeight() * getStartFraction())).toString();
                endTranslation = (new Vec2(-halfWidth, 0.0)).toString();
                keyValues =
                    (new Vec2(width * getStartFraction(),
                    getHeight() * getStartFraction())).toString() +
                    " " + (new Vec2(width * getEndFraction(),
                    getHeight() * getEndFraction())).toString();
            } else {
                startTranslation = (new Vec2(halfWidth, 0.0)).toString();
                size =
                    (new Vec2(width * (1.0 - getStartFraction()),
                     getHeight() * (1.0 - getStartFraction()))).toString();
                endTranslation = (new Vec2(-halfWidth, 0.0)).toString();
                keyValues =
                    (new Vec2(width * (1.0 - getStartFraction()),
                    getHeight() * (1.0 - getStartFraction()))).toString() +
                    " " + (new Vec2(width * (1.0 - getEndFraction()),
                    getHeight() * (1.0 - getEndFraction()))).toString();
            }
        } else if (getDirection().equals(POSITIONS[6])) {
            // "bottomCenter"
            if (isReversed()) {
                // Mirror of topCenter, anchored at (0, -halfHeight) and ending at (0, halfHeight).
                startTranslation = (new Vec2(0.0, -halfHeight)).toString();
                size =
                    (new Vec2(getWidth() * getStartFraction(),
                     height * getStartFraction())).toString();
                endTranslation = (new Vec2(0.0, halfHeight)).toString();
                keyValues =
                    (new Vec2(getWidth() * getStartFraction(),
                    height * getStartFraction())).toString() +
                    " " + (new Vec2(getWidth() * getEndFraction(),
                    height * getEndFraction())).toString();
            } else {
                startTranslation = (new Vec2(0.0, -halfHeight)).toString();
                size =
                    (new Vec2(getWidth() * (1.0 - getStartFraction()),
                     height * (1.0 - getStartFraction()))).toString();
                endTranslation = (new Vec2(0.0, halfHeight)).toString();
                keyValues =
                    (new Vec2(getWidth() * (1.0 - getStartFraction()),
                    height * (1.0 - getStartFraction()))).toString() +
                    " " + (new Vec2(getWidth() * (1.0 - getEndFraction()),
                    height * (1.0 - getEndFraction()))).toString();
            }
        } else if (getDirection().equals(POSITIONS[7])) {
            // "leftCenter"
            if (isReversed()) {
                // Mirror of rightCenter, anchored at (-halfWidth, 0).
                startTranslation = (new Vec2(-halfWidth, 0.0)).toString();
                size =
                    (new Vec2(width * getStartFraction(),
                     getHeight() * getStartFraction())).toString();
                endTranslation = (new Vec2(halfWidth, 0.0)).toString();
                keyValues =
                    (new Vec2(width * getStartFraction(),
                    getHeight() * getStartFraction())).toString() +
                    " " + (new Vec2(width * getEndFraction(),
                    getHeight() * getEndFraction())).toString();
            } else {
                startTranslation = (new Vec2(-halfWidth, 0.0)).toString();
                size =
                    (new Vec2(width * (1.0 - getStartFraction()),
                     getHeight() * (1.0 - getStartFraction()))).toString();
                endTranslation = (new Vec2(halfWidth, 0.0)).toString();
                keyValues =
                    (new Vec2(width * (1.0 - getStartFraction()),
                    getHeight() * (1.0 - getStartFraction()))).toString() +
                    " " + (new Vec2(width * (1.0 - getEndFraction()),
                    getHeight() * (1.0 - getEndFraction()))).toString();
            }
        }
    }
}
