/*
 * Builds nodes for an iris wipe, in which the new scene shows either through one centred Layer2D
 * or through four Layer2D bars at the edges. applyDirection stores rectangle, or reverseRectangle
 * when reversed. computeGeometry then picks the layout from both the stored direction and
 * isReversed(), setting singleStep, offsets, sizes and per-frame key values. writeNodes inserts a
 * TimeSensor at the old scene's DEF and then adds frames. Each frame is a layer window with its
 * own PositionInterpolator2D and routes timer → interpolator → layer size, and writeNodes stops
 * after the first frame when singleStep is true.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IrisWipeTransition extends VrmlTransition {

	private static String transitionType = "irisWipe";
	private static String[] subtypes = { "rectangle", "reverseRectangle" };
	private static String defaultSubtype = subtypes[0];

	/**
	 * In the four-bar layout, indexes 0 to 3 are the top, right, bottom and left bars; the centred
	 * layout sets only index 0.
	 */
	private Vec2[] offsets = new Vec2[4];
	private String[] frameKeyValues = new String[4];
	/**
	 * When true, writeNodes builds only frame 0, so entries 1 to 3 of the arrays are never read.
	 */
	private boolean singleStep = true;
	private Vec2[] sizes = new Vec2[4];

	public IrisWipeTransition() throws ParseException {
		applyDirection(defaultSubtype, false);
	}

	/**
	 * A null or empty subtype falls back to rectangle.
	 */
	public void applyDirection(String subtype, boolean isReversed)
			throws ParseException {
		setType(transitionType);
		// handle default direction
		if (subtype == null || subtype.length() == 0) {
			subtype = defaultSubtype;
		}
		// only rectangle is accepted here; reverseRectangle comes from reversing it
		if (subtype.equals(subtypes[0])) {
			// if reversed, rectangle -> reverseRectangle
			if (isReversed) {
				subtype = subtypes[1];
			}
		} else {
			throw new ParseException();
		}
		setDirection(subtype);
	}

	/**
	 * Uses the same cancelling outer and inner translations around a USE of the new scene. Here
	 * the caller supplies the DEF names, size string and key values. The frame's interpolator is
	 * placed beside the Layer2D inside the outer transform's children.
	 */
	private void addFrame(Document f, String childId, Vec2 offset,
			Node parent, String layerName, String interpName, String keyVals,
			String layerSize) {

		Element transform = (Element) f.createElement("Transform2D");
		transform.setAttribute("translation", offset.toString());
		parent.appendChild(transform);
		Node transformKids = f.createElement("children");
		transform.appendChild(transformKids);

		Element layer = (Element) f.createElement("Layer2D");
		layer.setAttribute("DEF", layerName);
		layer.setAttribute("size", layerSize);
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

		// add position interpolator
		Element interp = (Element) f.createElement("PositionInterpolator2D");
		interp.setAttribute("DEF", interpName);
		interp.setAttribute("key", "0.0 1.0");
		interp.setAttribute("keyValue", keyVals);
		transformKids.appendChild(interp);
	}

	/**
	 * computeGeometry must run first, since the frame loop reads offsets, sizes and
	 * frameKeyValues; the method always returns true.
	 */
	public boolean writeNodes() {
		Document f = getBuilder();
		Node parent = getParent();
		String oldSceneId = getFirstDef();
		String newSceneId = getSecondDef();

		computeGeometry();

		// add insert node
		Element insert = (Element) f.createElement("Insert");
		insert.setAttribute("atNode", oldSceneId);
		parent.appendChild(insert);
		Node ogroup = f.createElement("OrderedGroup");
		insert.appendChild(ogroup);
		Node children = f.createElement("children");
		ogroup.appendChild(children);

		// add timing fields
		Element timer = (Element) f.createElement("TimeSensor");
		String timerName = IdManager.nextPrefixedId(54);
		timer.setAttribute("DEF", timerName);
		timer.setAttribute("cycleInterval", String.valueOf(getDuration()));
		String isReversed = isLooping() ? "true" : "false";
		timer.setAttribute("loop", isReversed);
		children.appendChild(timer);

		// add four Layer2D/Transform2D parents
		String[] layers = new String[4];
		String[] interps = new String[4];
		Element route;
		// Each frame takes two fresh ids and adds two routes, so the four-bar layout adds eight
		// ids and eight routes after the timer's id.
		for (int i = 0; i < 4; i++) {
			layers[i] = IdManager.nextPrefixedId(54);
			interps[i] = IdManager.nextPrefixedId(54);
			addFrame(f, newSceneId, offsets[i], children, layers[i], interps[i],
					frameKeyValues[i], sizes[i].toString());

			// add interpolator route
			route = (Element) f.createElement("ROUTE");
			route.setAttribute("fromNode", timerName);
			route.setAttribute("fromField", "fraction_changed");
			route.setAttribute("toNode", interps[i]);
			route.setAttribute("toField", "set_fraction");
			insert.appendChild(route);
			route = (Element) f.createElement("ROUTE");
			route.setAttribute("fromNode", interps[i]);
			route.setAttribute("fromField", "value_changed");
			route.setAttribute("toNode", layers[i]);
			route.setAttribute("toField", "size");
			insert.appendChild(route);

			// for single-step transitions, stop after first
			if (singleStep) {
				break;
			}
		}

		// managed to do this
		return true;
	}

	/**
	 * With width 200, height 100, start 0.25 and end 1, an unreversed rectangle places bars at (0,
	 * 50), (100, 0), (0, -50) and (-100, 0). The top and bottom bars go from (200, 75) to (200,
	 * 0), and the side bars from (150, 100) to (0, 100). A reversed rectangle uses one centred
	 * layer growing from (50, 25) to (200, 100).
	 */
	private void computeGeometry() {
		double halfW = getWidth() / 2.0;
		double halfH = getHeight() / 2.0;

		if (getDirection().equals(subtypes[0])) {
			if (isReversed()) {
				// one centred layer
				singleStep = true;
				offsets[0] = new Vec2(0, 0);
				sizes[0] = new Vec2(getWidth() * getStartFraction(), getHeight()
						* getStartFraction());
				frameKeyValues[0] = (new Vec2(getWidth() * getStartFraction(),
						getHeight() * getStartFraction())).toString()
						+ " "
						+ (new Vec2(getWidth() * getEndFraction(), getHeight()
								* getEndFraction())).toString();
			} else {
				// four bars at the edges
				singleStep = false;
				offsets[0] = new Vec2(0, halfH);
				offsets[1] = new Vec2(halfW, 0);
				offsets[2] = new Vec2(0, -halfH);
				offsets[3] = new Vec2(-halfW, 0);

				sizes[0] = new Vec2(getWidth(), getHeight()
						* (1 - getStartFraction()));
				sizes[1] = new Vec2(getWidth() * (1 - getStartFraction()),
						getHeight());
				// Opposite bars share one size object and, below, one key string, so top/bottom
				// and left/right animate identically.
				sizes[2] = sizes[0];
				sizes[3] = sizes[1];

				frameKeyValues[0] = (new Vec2(getWidth(), getHeight()
						* (1 - getStartFraction()))).toString()
						+ " "
						+ (new Vec2(getWidth(), getHeight()
								* (1 - getEndFraction()))).toString();
				frameKeyValues[1] = (new Vec2(getWidth() * (1 - getStartFraction()),
						getHeight())).toString()
						+ " "
						+ (new Vec2(getWidth() * (1 - getEndFraction()),
								getHeight())).toString();
				frameKeyValues[2] = frameKeyValues[0];
				frameKeyValues[3] = frameKeyValues[1];
			}
		} else if (getDirection().equals(subtypes[1])) {
			if (isReversed()) {
				// four bars at the edges
				singleStep = false;
				offsets[0] = new Vec2(0, halfH);
				offsets[1] = new Vec2(halfW, 0);
				offsets[2] = new Vec2(0, -halfH);
				offsets[3] = new Vec2(-halfW, 0);

				sizes[0] = new Vec2(getWidth(), getHeight() * getStartFraction());
				sizes[1] = new Vec2(getWidth() * getStartFraction(), getHeight());
				sizes[2] = sizes[0];
				sizes[3] = sizes[1];

				frameKeyValues[0] = (new Vec2(getWidth(), getHeight()
						* getStartFraction())).toString()
						+ " "
						+ (new Vec2(getWidth(), getHeight() * getEndFraction()))
								.toString();
				frameKeyValues[1] = (new Vec2(getWidth() * getStartFraction(),
						getHeight())).toString()
						+ " "
						+ (new Vec2(getWidth() * getEndFraction(), getHeight()))
								.toString();
				frameKeyValues[2] = frameKeyValues[0];
				frameKeyValues[3] = frameKeyValues[1];
			} else {
				// one centred layer
				singleStep = true;
				offsets[0] = new Vec2(0, 0);
				sizes[0] = new Vec2(getWidth() * (1 - getStartFraction()),
						getHeight() * (1 - getStartFraction()));
				frameKeyValues[0] = (new Vec2(getWidth() * (1 - getStartFraction()),
						getHeight() * (1 - getStartFraction()))).toString()
						+ " "
						+ (new Vec2(getWidth() * (1 - getEndFraction()), getHeight()
								* (1 - getEndFraction()))).toString();
			}
		}
	}
}
