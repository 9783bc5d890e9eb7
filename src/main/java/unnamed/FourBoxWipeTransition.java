/*
 * Builds the scene-graph nodes for a four-box wipe, in which the new scene shows through four
 * Layer2D windows whose sizes animate. applyDirection validates the subtype and stores it,
 * swapping cornersIn and cornersOut when reversed. writeNodes first calls computeGeometry, which
 * fills the corner offsets, the starting layer size and the key values from the width, height and
 * start/end fractions. It then appends, at the old scene's DEF, an Insert holding the four
 * windows, one TimeSensor and one PositionInterpolator2D. Routes carry the timer's fraction into
 * the interpolator and its value into all four layer sizes, so the boxes resize together.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FourBoxWipeTransition extends VrmlTransition {

	private static String transitionType = "fourBoxWipe";
	/**
	 * Index 0 is the default, and applyDirection maps each entry to the other when reversed.
	 */
	private static String[] subtypes = { "cornersIn", "cornersOut" };
	private static String defaultSubtype = subtypes[0];

	/**
	 * Filled by computeGeometry with sign pairs (-,+), (+,+), (-,-), (+,-) in that order;
	 * writeNodes reads them by index when building the windows.
	 */
	private Vec2[] cornerOffsets = new Vec2[4];
	/**
	 * Two space-separated Vec2 strings, the start size then the end size, that feed the
	 * interpolator's keyValue.
	 */
	private String keyValues = "0.0 0.0 0.0 0.0";
	/**
	 * Null until computeGeometry runs, and addCorner calls toString on it, so corners may only be
	 * built after computeGeometry.
	 */
	private Vec2 layerSize = null;

	/**
	 * Leaves a new object with its type and a valid direction already set.
	 */
	public FourBoxWipeTransition() throws ParseException {
		applyDirection(defaultSubtype, false);
	}

	/**
	 * A null or empty subtype falls back to cornersIn; any other unknown value throws after
	 * setType has run, so the previous direction stays stored.
	 */
	public void applyDirection(String subtype, boolean isReversed)
			throws ParseException {
		setType(transitionType);
		// handle default direction
		if (subtype == null || subtype.length() == 0) {
			subtype = defaultSubtype;
		}
		if (subtype.equals(subtypes[0])) {
			// if reversed, cornersIn <-> cornersOut
			if (isReversed) {
				subtype = subtypes[1];
			}
		} else if (subtype.equals(subtypes[1])) {
			// if reversed, cornersOut <-> cornersIn
			if (isReversed) {
				subtype = subtypes[0];
			}
		} else {
			throw new ParseException();
		}
		setDirection(subtype);
	}

	/**
	 * Nests an outer Transform2D at offset, a Layer2D with a fresh DEF and layerSize, and an inner
	 * Transform2D at the negated offset around a USE of the new scene. The two translations
	 * cancel, so the scene stays in place while only the layer window moves; offset (-100, 50)
	 * gives an inner translation of (100, -50). Returns the layer's DEF so writeNodes can route
	 * sizes to it.
	 */
	private String addCorner(Document f, String childId, Vec2 offset,
			Node parent) {
		String id;

		Element transform = (Element) f.createElement("Transform2D");
		transform.setAttribute("translation", offset.toString());
		parent.appendChild(transform);
		Node transformKids = f.createElement("children");
		transform.appendChild(transformKids);

		Element layer = (Element) f.createElement("Layer2D");
		id = IdManager.nextPrefixedId(54);
		layer.setAttribute("DEF", id);
		layer.setAttribute("size", layerSize.toString());
		transformKids.appendChild(layer);
		Node layerKids = f.createElement("children");
		layer.appendChild(layerKids);

		Element translate = (Element) f.createElement("Transform2D");
		translate.setAttribute("translation",
				(new Vec2(-offset.getX(), -offset.getY())).toString());
		layerKids.appendChild(translate);
		Node translateKids = f.createElement("children");
		translate.appendChild(translateKids);

		Element refNode = (Element) f.createElement("OrderedGroup");
		refNode.setAttribute("USE", childId);
		translateKids.appendChild(refNode);

		return id;
	}

	/**
	 * computeGeometry must run before the corners are built, because addCorner reads cornerOffsets
	 * and layerSize; the method always returns true.
	 */
	public boolean writeNodes() {
		Document f = getBuilder();
		Node parent = getParent();
		String oldSceneId = getFirstDef();
		String newSceneId = getSecondDef();

		computeGeometry();

		Element insert = (Element) f.createElement("Insert");
		insert.setAttribute("atNode", oldSceneId);
		parent.appendChild(insert);
		Node ogroup = f.createElement("OrderedGroup");
		insert.appendChild(ogroup);
		Node children = f.createElement("children");
		ogroup.appendChild(children);

		// add four Layer2D/Transform2D parents
		String[] layers = new String[4];
		// layers[i] keeps each window's DEF in cornerOffsets order, for the size routes below.
		for (int i = 0; i < 4; i++) {
			layers[i] = addCorner(f, newSceneId, cornerOffsets[i], children);
		}

		// add timing fields
		Element timer = (Element) f.createElement("TimeSensor");
		String timerName = IdManager.nextPrefixedId(54);
		timer.setAttribute("DEF", timerName);
		timer.setAttribute("cycleInterval", String.valueOf(getDuration()));
		String isReversed = isLooping() ? "true" : "false";
		timer.setAttribute("loop", isReversed);
		children.appendChild(timer);

		// add interpolator
		Element interp = (Element) f.createElement("PositionInterpolator2D");
		// A single interpolator serves all four windows, so every box has the same size at every
		// moment.
		String scaleName = IdManager.nextPrefixedId(54);
		interp.setAttribute("DEF", scaleName);
		// Fraction 0 maps to the first keyValues entry and fraction 1 to the second.
		interp.setAttribute("key", "0.0 1.0");
		interp.setAttribute("keyValue", keyValues);
		children.appendChild(interp);

		// add interpolator route
		Element route = (Element) f.createElement("ROUTE");
		route.setAttribute("fromNode", timerName);
		route.setAttribute("fromField", "fraction_changed");
		route.setAttribute("toNode", scaleName);
		route.setAttribute("toField", "set_fraction");
		insert.appendChild(route);
		// Four routes fan the one interpolator's output out to each layer's size field.
		for (int i = 0; i < 4; i++) {
			route = (Element) f.createElement("ROUTE");
			route.setAttribute("fromNode", scaleName);
			route.setAttribute("fromField", "value_changed");
			route.setAttribute("toNode", layers[i]);
			route.setAttribute("toField", "size");
			insert.appendChild(route);
		}

		// managed to do this
		return true;
	}

	/**
	 * With width 200, height 100, start 0 and end 1, unreversed cornersIn uses offsets (±100, ±50)
	 * and shrinks each layer from (200, 100) to (0, 0). cornersOut uses offsets (±50, ±25) and
	 * sizes from the half extents, going from (100, 50) to (0, 0). When isReversed() is true the
	 * fractions are used directly instead of 1 minus them, so the same inputs grow from zero to
	 * full size. A direction matching neither subtype leaves every field unchanged.
	 */
	private void computeGeometry() {
		double halfW = getWidth() / 2.0;
		double halfH = getHeight() / 2.0;
		double quartW = getWidth() / 4.0;
		double quartH = getHeight() / 4.0;

		// The literal equals subtypes[0].
		if (getDirection().equals("cornersIn")) {
			// part 1 of cornersIn: transforms
			cornerOffsets[0] = new Vec2(-halfW, halfH);
			cornerOffsets[1] = new Vec2(halfW, halfH);
			cornerOffsets[2] = new Vec2(-halfW, -halfH);
			cornerOffsets[3] = new Vec2(halfW, -halfH);

			// part 2 of cornersIn: expanding layers
			if (isReversed()) {
				// start being small (zoom in) then fill to full size (zoom out)
				layerSize = new Vec2(getWidth() * getStartFraction(), getHeight()
						* getStartFraction());
				keyValues = (new Vec2(getWidth() * getStartFraction(),
						getHeight() * getStartFraction())).toString() + " "
						+ (new Vec2(getWidth() * getEndFraction(),
								getHeight() * getEndFraction())).toString();
			} else {
				// start being large (zoom out) then shrink to nothing (zoom in)
				layerSize = new Vec2(getWidth() * (1.0 - getStartFraction()),
						getHeight() * (1.0 - getStartFraction()));
				keyValues = (new Vec2(getWidth() * (1.0 - getStartFraction()),
						getHeight() * (1.0 - getStartFraction()))).toString()
						+ " "
						+ (new Vec2(getWidth() * (1.0 - getEndFraction()),
								getHeight() * (1.0 - getEndFraction()))).toString();
			}
		} else if (getDirection().equals(subtypes[1])) {
			// part 1 of cornersOut: transforms
			cornerOffsets[0] = new Vec2(-quartW, quartH);
			cornerOffsets[1] = new Vec2(quartW, quartH);
			cornerOffsets[2] = new Vec2(-quartW, -quartH);
			cornerOffsets[3] = new Vec2(quartW, -quartH);

			// part 2 of cornersOut: expanding layers
			if (isReversed()) {
				// start being small (zoom in) then fill to full size (zoom out)
				layerSize = new Vec2(halfW * getStartFraction(), halfH
						* getStartFraction());
				keyValues = (new Vec2(halfW * getStartFraction(), halfH
						* getStartFraction())).toString() + " "
						+ (new Vec2(halfW * getEndFraction(), halfH
								* getEndFraction())).toString();
			} else {
				// start being large (zoom out) then shrink to nothing (zoom in)
				layerSize = new Vec2(halfW * (1.0 - getStartFraction()), halfH
						* (1.0 - getStartFraction()));
				keyValues = (new Vec2(halfW * (1.0 - getStartFraction()), halfH
						* (1.0 - getStartFraction()))).toString()
						+ " "
						+ (new Vec2(halfW * (1.0 - getEndFraction()), halfH
								* (1.0 - getEndFraction()))).toString();
			}
		}
	}
}
