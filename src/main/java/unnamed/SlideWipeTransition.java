/*
 * Builds nodes for a slide wipe, in which the new scene moves across a full-size Layer2D.
 * applyDirection validates one of four edge subtypes, swapping left/right or top/bottom when
 * reversed. writeNodes calls computeGeometry for the layer size, starting translation and key
 * values. It then inserts, at the old scene's DEF, a Layer2D holding a named Transform2D around a
 * USE of the new scene, with a TimeSensor and PositionInterpolator2D inside that transform. Two
 * routes drive the transform's translation from the timer through the interpolator.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SlideWipeTransition extends VrmlTransition {

	private static String transitionType = "slideWipe";
	private static String[] subtypes = { "fromLeft", "fromRight", "fromTop",
			"fromBottom" };
	private static String defaultSubtype = subtypes[0];

	// handy way to store attribute values
	private String startTranslation = "0.0 0.0";
	private String layerSize = "0.0 0.0";
	/**
	 * Start translation then end translation; computeGeometry always begins it with
	 * startTranslation, so the animation starts where the transform is first placed.
	 */
	private String keyValues = "0.0 0.0 0.0 0.0";

	public SlideWipeTransition() throws ParseException {
		applyDirection(defaultSubtype, false);
	}

	/**
	 * A null or empty subtype falls back to fromLeft, and any other unknown value throws
	 * ParseException after setType has run.
	 */
	public void applyDirection(String subtype, boolean isReversed)
			throws ParseException {
		setType(transitionType);
		// handle default direction
		if (subtype == null || subtype.length() == 0) {
			subtype = defaultSubtype;
		}
		if (subtype.equals(subtypes[0])) {
			// if reversed, fromLeft <-> fromRight
			if (isReversed) {
				subtype = subtypes[1];
			}
		} else if (subtype.equals(subtypes[1])) {
			// if reversed, fromRight <-> fromLeft
			if (isReversed) {
				subtype = subtypes[0];
			}
		} else if (subtype.equals(subtypes[2])) {
			// if reversed, fromTop <-> fromBottom
			if (isReversed) {
				subtype = subtypes[3];
			}
		} else if (subtype.equals(subtypes[3])) {
			// if reversed, fromBottom <-> fromTop
			if (isReversed) {
				subtype = subtypes[2];
			}
		} else {
			throw new ParseException();
		}
		setDirection(subtype);
	}

	/**
	 * computeGeometry runs first so the layer size, initial translation and key values match the
	 * current direction and fractions; the method always returns true.
	 */
	public boolean writeNodes() {
		Document f = getBuilder();
		Node parent = getParent();
		String oldSceneId = getFirstDef();
		String newSceneId = getSecondDef();
		String id;

		computeGeometry();

		Element insert = (Element) f.createElement("Insert");
		insert.setAttribute("atNode", oldSceneId);
		parent.appendChild(insert);

		// add the layer that clips the sliding scene
		Element layer = (Element) f.createElement("Layer2D");
		id = IdManager.nextPrefixedId(54);
		layer.setAttribute("DEF", id);
		layer.setAttribute("size", layerSize);
		insert.appendChild(layer);
		Node layerKids = f.createElement("children");
		layer.appendChild(layerKids);

		// put the Transform2D
		Element translate = (Element) f.createElement("Transform2D");
		// The DEF is kept so the second route can target this transform's translation.
		String transformName = IdManager.nextPrefixedId(54);
		translate.setAttribute("DEF", transformName);
		translate.setAttribute("translation", startTranslation);
		layerKids.appendChild(translate);
		Node translateKids = f.createElement("children");
		translate.appendChild(translateKids);

		// put the USE node in the transform
		Element refNode = (Element) f.createElement("OrderedGroup");
		refNode.setAttribute("USE", newSceneId);
		translateKids.appendChild(refNode);

		// add timing fields
		Element timer = (Element) f.createElement("TimeSensor");
		String timerName = IdManager.nextPrefixedId(54);
		timer.setAttribute("DEF", timerName);
		timer.setAttribute("cycleInterval", String.valueOf(getDuration()));
		String isReversed = isLooping() ? "true" : "false";
		timer.setAttribute("loop", isReversed);
		// The timer and interpolator are children of the moving transform rather than of the
		// Insert.
		translateKids.appendChild(timer);

		// add interpolator
		Element interp = (Element) f.createElement("PositionInterpolator2D");
		String scaleName = IdManager.nextPrefixedId(54);
		interp.setAttribute("DEF", scaleName);
		interp.setAttribute("key", "0.0 1.0");
		interp.setAttribute("keyValue", keyValues);
		translateKids.appendChild(interp);

		// add interpolator route
		Element route = (Element) f.createElement("ROUTE");
		route.setAttribute("fromNode", timerName);
		route.setAttribute("fromField", "fraction_changed");
		route.setAttribute("toNode", scaleName);
		route.setAttribute("toField", "set_fraction");
		insert.appendChild(route);
		// Feeds the interpolated position into the transform, moving the referenced scene.
		route = (Element) f.createElement("ROUTE");
		route.setAttribute("fromNode", scaleName);
		route.setAttribute("fromField", "value_changed");
		route.setAttribute("toNode", transformName);
		route.setAttribute("toField", "translation");
		insert.appendChild(route);

		// managed to do this
		return true;
	}

	/**
	 * With width 200, height 100, start 0.25 and end 1, unreversed fromLeft goes from (50, 0) to
	 * (200, 0), and reversed fromLeft goes from (-150, 0) to (0, 0). Unreversed fromTop goes from
	 * (0, -25) to (0, -100), and unreversed fromBottom from (0, 25) to (0, 100). Reversed cases
	 * scale by 1 minus each fraction and flip the sign.
	 */
	private void computeGeometry() {
		// size for a layer implementing a slide is always scene size
		layerSize = (new Vec2(getWidth(), getHeight())).toString();

		if (getDirection().equals(subtypes[0])) {
			// slide in from left
			if (isReversed()) {
				double retreat = getWidth() * -1.0;
				startTranslation = (new Vec2(retreat
						* (1 - getStartFraction()), 0)).toString();
				keyValues = startTranslation + " "
						+ (new Vec2(retreat * (1 - getEndFraction()), 0)).toString();
			} else {
				double advance = getWidth();
				startTranslation = (new Vec2(advance * getStartFraction(), 0))
						.toString();
				keyValues = startTranslation + " "
						+ (new Vec2(advance * getEndFraction(), 0)).toString();
			}
		} else if (getDirection().equals(subtypes[1])) {
			// slide in from right
			if (isReversed()) {
				double advance = getWidth();
				startTranslation = (new Vec2(advance
						* (1 - getStartFraction()), 0)).toString();
				keyValues = startTranslation + " "
						+ (new Vec2(advance * (1 - getEndFraction()), 0)).toString();
			} else {
				double retreat = getWidth() * -1.0;
				startTranslation = (new Vec2(retreat * getStartFraction(), 0))
						.toString();
				keyValues = startTranslation + " "
						+ (new Vec2(retreat * getEndFraction(), 0)).toString();
			}
		} else if (getDirection().equals(subtypes[2])) {
			// slide in from top
			if (isReversed()) {
				double advance = getHeight();
				startTranslation = (new Vec2(0, advance
						* (1 - getStartFraction()))).toString();
				keyValues = startTranslation + " "
						+ (new Vec2(0, advance * (1 - getEndFraction()))).toString();
			} else {
				double retreat = getHeight() * -1.0;
				startTranslation = (new Vec2(0, retreat * getStartFraction()))
						.toString();
				keyValues = startTranslation + " "
						+ (new Vec2(0, retreat * getEndFraction())).toString();
			}
		} else if (getDirection().equals(subtypes[3])) {
			// slide in from bottom
			if (isReversed()) {
				double retreat = getHeight() * -1.0;
				startTranslation = (new Vec2(0, retreat
						* (1 - getStartFraction()))).toString();
				keyValues = startTranslation + " "
						+ (new Vec2(0, retreat * (1 - getEndFraction()))).toString();
			} else {
				double advance = getHeight();
				startTranslation = (new Vec2(0, advance * getStartFraction())).toString();
				keyValues = startTranslation + " "
						+ (new Vec2(0, advance * getEndFraction())).toString();
			}
		}
	}
}
