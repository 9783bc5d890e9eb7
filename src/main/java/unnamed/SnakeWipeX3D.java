/*
 * Builds the scene-graph XML for a snake wipe. applyDirection, which the constructor also runs
 * with the default, checks and stores a direction and builds the key-time string. writeNodes then
 * calls computeGeometry, which fills the instance strings and Vec2 sizes from the current width,
 * height, direction and reverse flag. It uses them to emit an Insert holding two Layer2D nodes
 * that each reuse the node named by getSecondDef, plus a TimeSensor, two PositionInterpolator2D
 * nodes and four ROUTEs. Those filled fields are the state shared between the two steps, so
 * applyDirection must come before writeNodes.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each keyValue list needs one point per key time: fractionKeys has 40 entries, and each interior
 * time from 0.05 to 0.95 appears twice. outerPath and innerPath each hold 40 x,y pairs in a 300 by
 * 200 reference frame, with widths from 0 to 600 and heights from 0 to 400.
 */
public class SnakeWipeX3D extends VrmlTransition {
	/** The name of the transition. */
	private static String TRANSITION_TYPE = "snakeWipe";

	/** Array of directions associated with this transition. */
	private static String[] DIRECTIONS = {"topLeftHorizontal",
										  "bottomLeftHorizontal",
										  "topRightHorizontal",	
										  "bottomRightHorizontal",
										  "topLeftVertical",
										  "bottomLeftVertical",
										  "topRightVertical",
										  "bottomRightVertical"};

	/** The default direction. */
	private static String DEFAULT_DIRECTION = DIRECTIONS[0];

	/** The key times used in the PositionInterpolator2D values. */
	private static double[] fractionKeys = {0.0, 0.05, 0.05, 0.1, 0.1,
											0.15, 0.15, 0.2, 0.2, 0.25,
											0.25, 0.3, 0.3, 0.35, 0.35,
											0.4, 0.4, 0.45, 0.45, 0.5,
											0.5, 0.55, 0.55, 0.6, 0.6,
											0.65, 0.65, 0.7, 0.7, 0.75,
											0.75, 0.8, 0.8, 0.85, 0.85,
											0.9, 0.9, 0.95, 0.95, 1.0};

	/** Sizes to use as key values for the first Layer2D. */
	private static double[] outerPath = {0,   20,
										 600, 20,
										 600, 20,
										 600, 20,

										 0,   60,
										 600, 60,
										 600, 60,
										 600, 60,

										 0,   100,
										 600, 100,
										 600, 100,
										 600, 100,

										 0,   140,
										 600, 140,
										 600, 140,
										 600, 140,

										 0,   180,
										 600, 180,
										 600, 180,
										 600, 180,

										 0,   220,
										 600, 220,
										 600, 220,
										 600, 220,

										 0,   260,
										 600, 260,
										 600, 260,
										 600, 260,

										 0,   300,
										 600, 300,
										 600, 300,
										 600, 300,

										 0,   340,
										 600, 340,
										 600, 340,
										 600, 340,

										 0,   380,
										 600, 380,
										 600, 380,
										 600, 380};

	/** Sizes to use as key values for the second Layer2D. */
	private static double[] innerPath = {0,   0,
										 0,   0,
										 0,   40,
										 600, 40,
										 600, 40,
										 600, 40,
										 0,   80,
										 600, 80,
										 600, 80,
										 600, 80,
										 0,   120,
										 600, 120,
										 600, 120,
										 600, 120,
										 0,   160,
										 600, 160,
										 600, 160,
										 600, 160,
										 0,   200,
										 600, 200,
										 600, 200,
										 600, 200,
										 0,   240,
										 600, 240,
										 600, 240,
										 600, 240,
										 0,   280,
										 600, 280,
										 600, 280,
										 600, 280,
										 0,   320,
										 600, 320,
										 600, 320,
										 600, 320,
										 0,   360,
										 600, 360,
										 600, 360,
										 600, 360,
										 0,   400,
										 600, 400};
					
	/** The reference width used to scale the sizes. */
	private static double referenceWidth = 300;

	/** The reference height used to scale the sizes. */
	private static double referenceHeight = 200;

	/** Key times for the PositionInterpolator2D nodes. */
	private String keyTimes = "";

	/** Translations for the layers. */
	private String topLeftTranslation = "0.0 0.0";
	/**
	 * These translations go on nested Transform2D nodes, with topLeft outside topRight and
	 * bottomLeft outside bottomRight. In every branch of computeGeometry each nested pair holds
	 * opposite vectors, so they cancel. For a 300 by 200 frame, (-150, 100) followed by (150,
	 * -100) adds up to (0, 0).
	 */
	private String topRightTranslation = "0.0 0.0";
	private String bottomLeftTranslation = "0.0 0.0";
	private String bottomRightTranslation = "0.0 0.0";

	/** Layer2D sizes at the corresponding key times. */
	private String firstKeyValues = "";
	/**
	 * Each holds 40 scaled Vec2 strings separated by spaces, one per key time. Both start empty
	 * and are rebuilt by computeGeometry on every writeNodes call.
	 */
	private String secondKeyValues = "";

	/** The initial size of the first Layer2D. */
	private Vec2 startPoint = null;

	/** The initial size of the second Layer2D. */
	private Vec2 endPoint = null;

	/** Constructs a SnakeWipeX3D transition. */
	public SnakeWipeX3D() throws ParseException {
		// Runs with the default topLeftHorizontal and reverse false, so type, direction and
		// keyTimes are all set before any writeNodes call.
		applyDirection(DEFAULT_DIRECTION, false);
	}

	/** Sets the transition type and the direction, swapped when reversed. */
	public void applyDirection(String direction, boolean reverse)
		throws ParseException {
		// The type is set before the name is checked, so it stays set even when an unknown
		// direction makes this method throw.
		setType(TRANSITION_TYPE);
		// A null or empty direction falls back to the default instead of being rejected.
		if ((direction == null) || (direction.length() == 0))
			direction = DEFAULT_DIRECTION;
		// With reverse, a horizontal direction swaps top and bottom and keeps its side, so
		// topLeftHorizontal becomes bottomLeftHorizontal. Without reverse, each accepted name
		// passes through unchanged.
		if (direction.equals("topLeftHorizontal")) {
			if (reverse)
				direction = "bottomLeftHorizontal";
		} else if (direction.equals("topRightHorizontal")) {
			if (reverse)
				direction = "bottomRightHorizontal";
		} else if (direction.equals("bottomLeftHorizontal")) {
			if (reverse)
				direction = "topLeftHorizontal";
		} else if (direction.equals("bottomRightHorizontal")) {
			if (reverse)
				direction = "topRightHorizontal";
		} else if (direction.equals("topLeftVertical")) {
			// Vertical directions swap left and right instead and keep top or bottom, so
			// topLeftVertical becomes topRightVertical.
			if (reverse)
				direction = "topRightVertical";
		} else if (direction.equals("topRightVertical")) {
			if (reverse)
				direction = "topLeftVertical";
		} else if (direction.equals("bottomLeftVertical")) {
			if (reverse)
				direction = "bottomRightVertical";
		} else if (direction.equals("bottomRightVertical")) {
			if (reverse)
				direction = "bottomLeftVertical";
		} else {
			// Any name outside the eight accepted ones ends here, before setDirection runs, so the
			// stored direction stays as it was.
			throw new ParseException();
		}
		// Stores the possibly swapped name, which is the string computeGeometry later compares
		// against.
		setDirection(direction);
		// keyTimes is rebuilt from the fixed table on each call and is the same for every
		// direction. Each value is followed by a space, so the string reads 0.0 0.05 0.05 0.1 and
		// so on, with a trailing space.
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<fractionKeys.length; i++) {
			buf.append(fractionKeys[i]);
			buf.append(' ');
		}
		keyTimes = buf.toString();
	}

	/** Writes the child nodes. */
	public boolean writeNodes() {
		// defA is the node the Insert targets through atNode. defB is the node that both Layer2D
		// branches below reuse.
		Document builder = getBuilder();
		Node parent = getParent();
		String defA = getFirstDef();
		String defB = getSecondDef();
		// Must run before any line below reads startPoint, endPoint, the four translations or the
		// key value strings, because it fills them for the current direction, size and reverse
		// flag.
		computeGeometry();

		Element currentNode = null;

		// Every element this method creates ends up under this one Insert, which is attached to
		// the parent before its children are added.
		Element insertNode = builder.createElement("Insert");
		insertNode.setAttribute("atNode", defA);
		parent.appendChild(insertNode);
	
		// The first branch is a Transform2D at topLeftTranslation that holds a Layer2D whose size
		// starts at startPoint.
		Element transform2DA = builder.createElement("Transform2D");
		transform2DA.setAttribute("DEF", IdManager.nextPrefixedId(54));
		transform2DA.setAttribute("translation", topLeftTranslation);
		insertNode.appendChild(transform2DA);

		Node transform2DChildren = builder.createElement("children");
		transform2DA.appendChild(transform2DChildren);

		currentNode = builder.createElement("Layer2D");
		// Kept in a local because the third ROUTE targets this Layer2D's size field by this name.
		String defA1 = IdManager.nextPrefixedId(54);
		currentNode.setAttribute("DEF", defA1);
		currentNode.setAttribute("size", startPoint.toString());
		transform2DChildren.appendChild(currentNode);

		Node layer2DChildren = builder.createElement("children");
		currentNode.appendChild(layer2DChildren);

		// The inner Transform2D applies topRightTranslation, which is the opposite of the outer
		// offset, before the reused second scene.
		Element transform2DB = builder.createElement("Transform2D");
		transform2DB.setAttribute("DEF", IdManager.nextPrefixedId(54));
		transform2DB.setAttribute("translation", topRightTranslation);
		layer2DChildren.appendChild(transform2DB);

		Node transform2DChildrenB = builder.createElement("children");
		transform2DB.appendChild(transform2DChildrenB);

		// USE points back to defB instead of building a copy, so the same node appears inside both
		// layers.
		currentNode = builder.createElement("OrderedGroup");
		currentNode.setAttribute("USE", defB);
		transform2DChildrenB.appendChild(currentNode);

		// The second branch mirrors the first, using the bottom translations and endPoint. The
		// variables are reassigned only after the first branch is attached, so the elements
		// already built are left alone.
		transform2DA = builder.createElement("Transform2D");
		transform2DA.setAttribute("DEF", IdManager.nextPrefixedId(54));
		transform2DA.setAttribute("translation", bottomLeftTranslation);
		insertNode.appendChild(transform2DA);

		Node secondTransform2DChildren = builder.createElement("children");
		transform2DA.appendChild(secondTransform2DChildren);

		currentNode = builder.createElement("Layer2D");
		// Saved for the fourth ROUTE, which drives this layer's size from the second interpolator.
		String defA2 = IdManager.nextPrefixedId(54);
		currentNode.setAttribute("DEF", defA2);
		currentNode.setAttribute("size", endPoint.toString());
		secondTransform2DChildren.appendChild(currentNode);
		
		layer2DChildren = builder.createElement("children");
		currentNode.appendChild(layer2DChildren);

		transform2DB = builder.createElement("Transform2D");
		transform2DB.setAttribute("DEF", IdManager.nextPrefixedId(54));
		transform2DB.setAttribute("translation", bottomRightTranslation);
		layer2DChildren.appendChild(transform2DB);

		transform2DChildrenB = builder.createElement("children");
		transform2DB.appendChild(transform2DChildrenB);

		currentNode = builder.createElement("OrderedGroup");
		currentNode.setAttribute("USE", defB);
		transform2DChildrenB.appendChild(currentNode);

		// The timer and interpolators live under the first Transform2D
		currentNode = builder.createElement("TimeSensor");
		// The timer's DEF is kept because both fraction ROUTEs start from it. cycleInterval comes
		// from getDuration, and loop is written as the text true or false from isLooping.
		String defA3 = IdManager.nextPrefixedId(54);
		currentNode.setAttribute("DEF", defA3);
		currentNode.setAttribute("cycleInterval", String.valueOf(getDuration()));
		currentNode.setAttribute("loop", isLooping() ? "true" : "false");
		transform2DChildren.appendChild(currentNode);

		Element posInterp = builder.createElement("PositionInterpolator2D");
		String defA4 = IdManager.nextPrefixedId(54);
		posInterp.setAttribute("DEF", defA4);
		// Both interpolators share keyTimes, so each keyValue string must list exactly as many
		// points as there are keys, which is 40 here.
		posInterp.setAttribute("key", keyTimes);
		// In the forward (reversed-branch) order for a 300 by 200 frame, the first layer's width
		// grows from 0 to 600 at height 20 during 0.0 to 0.05 and holds until 0.1. At 0.1 it jumps
		// back to width 0 at height 60, because that key time appears twice.
		posInterp.setAttribute("keyValue", firstKeyValues);
		transform2DChildren.appendChild(posInterp);

		Element posInterp2 = builder.createElement("PositionInterpolator2D");
		String defC = IdManager.nextPrefixedId(54);
		posInterp2.setAttribute("DEF", defC);
		posInterp2.setAttribute("key", keyTimes);
		// The second layer grows while the first holds. It jumps to 0 by 40 at 0.05, grows to 600
		// by 40 by 0.1, holds until 0.15, then restarts at height 80, so the two layers take turns
		// growing.
		posInterp2.setAttribute("keyValue", secondKeyValues);
		transform2DChildren.appendChild(posInterp2);

		// The ROUTEs are added to the Insert after both branches and name nodes only through the
		// DEF values saved above. The timer's fraction_changed feeds set_fraction on each
		// interpolator.
		Element routeNode = builder.createElement("ROUTE");
		routeNode.setAttribute("fromNode", defA3);
		routeNode.setAttribute("fromField", "fraction_changed");
		routeNode.setAttribute("toNode", defA4);
		routeNode.setAttribute("toField", "set_fraction");
		insertNode.appendChild(routeNode);

		routeNode = builder.createElement("ROUTE");
		routeNode.setAttribute("fromNode", defA3);
		routeNode.setAttribute("fromField", "fraction_changed");
		routeNode.setAttribute("toNode", defC);
		routeNode.setAttribute("toField", "set_fraction");
		insertNode.appendChild(routeNode);

		// Each interpolator's value_changed goes to the size field of its own Layer2D: the first
		// to defA1 and the second, below, to defA2.
		routeNode = builder.createElement("ROUTE");
		routeNode.setAttribute("fromNode", defA4);
		routeNode.setAttribute("fromField", "value_changed");
		routeNode.setAttribute("toNode", defA1);
		routeNode.setAttribute("toField", "size");
		insertNode.appendChild(routeNode);

		routeNode = builder.createElement("ROUTE");
		routeNode.setAttribute("fromNode", defC);
		routeNode.setAttribute("fromField", "value_changed");
		routeNode.setAttribute("toNode", defA2);
		routeNode.setAttribute("toField", "size");
		insertNode.appendChild(routeNode);

		// Every path through this method returns true.
		return true;
	}

	/** Computes the layer sizes, key values and translations for the current direction. */
	private void computeGeometry() {
		// All eight branches build the same kinds of value. They differ in which axes are scaled,
		// the order the paths are read, and which field gets each of the four translation vectors.
		// If the direction matches none of them, every field keeps its earlier value.
		if (getDirection().equals("topLeftHorizontal")) {
			// These factors map the 300 by 200 reference frame onto the real one. For width 600
			// and height 400 both are 2, so the outer pair (600, 20) becomes (1200, 40).
			double xScale = getWidth() / referenceWidth;
			double yScale = getHeight() / referenceHeight;
			// The reversed branch reads both paths forward from the first pair, so the first layer
			// starts at (0, 20) and the second at (0, 0), each times the scale.
			if (isReversed()) {
				startPoint = new Vec2(outerPath[0] * xScale,
									  outerPath[1] * yScale);
				endPoint = new Vec2(innerPath[0] * xScale,
									innerPath[1] * yScale);
				StringBuffer buf = new StringBuffer();
				// Stepping by 2 reads x from index i and y from i + 1, and each point is followed
				// by a space, as in keyTimes.
				for (int i=0; i<outerPath.length; i+=2) {
					buf.append(new Vec2(outerPath[i] * xScale,
										outerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=0; i<innerPath.length; i+=2) {
					buf.append(new Vec2(innerPath[i] * xScale,
										innerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				// topLeft and topRight are nested, and so are bottomLeft and bottomRight. Each
				// pair holds opposite vectors, so for width 300 the x offsets are -150 and then
				// +150.
				topLeftTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				topRightTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / 2.0,
												 getHeight() / 2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
			} else {
				// The unreversed branch starts from the last pair, (600, 380) for the outer path
				// and (600, 400) for the inner, and walks backward. The animation therefore plays
				// the forward sequence in reverse and ends at (0, 20) and (0, 0) before scaling.
				startPoint = new Vec2(outerPath[outerPath.length - 2] * xScale,
									  outerPath[outerPath.length - 1] * yScale);
				endPoint = new Vec2(innerPath[innerPath.length - 2] * xScale,
									innerPath[innerPath.length - 1] * yScale);
				StringBuffer buf = new StringBuffer();
				// i starts at length - 2, the x of the last pair, and the loop stops after i = 0,
				// so all 40 pairs are written.
				for (int i=outerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(outerPath[i] * xScale,
										outerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=innerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(innerPath[i] * xScale,
										innerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				// These are the same four vectors as in the reversed case, assigned to different
				// fields. Each nested pair still holds two opposite vectors.
				bottomRightTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				topRightTranslation = new Vec2(getWidth() / 2.0,
												 getHeight() / 2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
			}
		} else if (getDirection().equals("bottomLeftHorizontal")) {
			// The reversed bottomLeftHorizontal branch computes exactly what the unreversed
			// topLeftHorizontal branch does, and its unreversed branch matches the reversed
			// topLeftHorizontal one.
			double xScale = getWidth() / referenceWidth;
			double yScale = getHeight() / referenceHeight;
			if (isReversed()) {
				startPoint = new Vec2(outerPath[0] * xScale,
									  outerPath[1] * yScale);
				endPoint = new Vec2(innerPath[0] * xScale,
									innerPath[1] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<outerPath.length; i+=2) {
					buf.append(new Vec2(outerPath[i] * xScale,
										outerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=0; i<innerPath.length; i+=2) {
					buf.append(new Vec2(innerPath[i] * xScale,
										innerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				bottomRightTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				topRightTranslation = new Vec2(getWidth() / 2.0,
												 getHeight() / 2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
			} else {
				startPoint = new Vec2(outerPath[outerPath.length - 2] * xScale,
									  outerPath[outerPath.length - 1] * yScale);
				endPoint = new Vec2(innerPath[innerPath.length - 2] * xScale,
									innerPath[innerPath.length - 1] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=outerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(outerPath[i] * xScale,
										outerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=innerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(innerPath[i] * xScale,
										innerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				topLeftTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				topRightTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / 2.0,
												 getHeight() / 2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
			}
		} else if (getDirection().equals("topRightHorizontal")) {
			// The right-hand horizontal directions use the same scaled paths as the left-hand
			// ones. They differ only in which field gets each translation; for example, reversed
			// topRightHorizontal puts (w/2, h/2) in topLeftTranslation.
			double xScale = getWidth() / referenceWidth;
			double yScale = getHeight() / referenceHeight;
			if (isReversed()) {
				startPoint = new Vec2(outerPath[0] * xScale,
									  outerPath[1] * yScale);
				endPoint = new Vec2(innerPath[0] * xScale,
									innerPath[1] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<outerPath.length; i+=2) {
					buf.append(new Vec2(outerPath[i] * xScale,
										outerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=0; i<innerPath.length; i+=2) {
					buf.append(new Vec2(innerPath[i] * xScale,
										innerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				bottomLeftTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / 2.0,
												 getHeight() / 2.0).toString();
				topRightTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
			} else {
				startPoint = new Vec2(outerPath[outerPath.length - 2] * xScale,
									  outerPath[outerPath.length - 1] * yScale);
				endPoint = new Vec2(innerPath[innerPath.length - 2] * xScale,
									innerPath[innerPath.length - 1] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=outerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(outerPath[i] * xScale,
										outerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=innerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(innerPath[i] * xScale,
										innerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				topRightTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / 2.0,
												 getHeight() / 2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
			}
		} else if (getDirection().equals("bottomRightHorizontal")) {
			// The reversed bottomRightHorizontal branch equals the unreversed topRightHorizontal
			// one, and its unreversed branch equals the reversed topRightHorizontal one.
			double xScale = getWidth() / referenceWidth;
			double yScale = getHeight() / referenceHeight;
			if (isReversed()) {
				startPoint = new Vec2(outerPath[0] * xScale,
									  outerPath[1] * yScale);
				endPoint = new Vec2(innerPath[0] * xScale,
									innerPath[1] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<outerPath.length; i+=2) {
					buf.append(new Vec2(outerPath[i] * xScale,
										outerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=0; i<innerPath.length; i+=2) {
					buf.append(new Vec2(innerPath[i] * xScale,
										innerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				topRightTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / 2.0,
												 getHeight() / 2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
			} else {
				startPoint = new Vec2(outerPath[outerPath.length - 2] * xScale,
									  outerPath[outerPath.length - 1] * yScale);
				endPoint = new Vec2(innerPath[innerPath.length - 2] * xScale,
									innerPath[innerPath.length - 1] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=outerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(outerPath[i] * xScale,
										outerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=innerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(innerPath[i] * xScale,
										innerPath[i + 1] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				bottomLeftTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / 2.0,
												 getHeight() / 2.0).toString();
				topRightTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
			}
		} else if (getDirection().equals("topLeftVertical")) {
			// Vertical directions swap the axes. Width is divided by the reference height and
			// height by the reference width, and each point takes x from path[i + 1] and y from
			// path[i]. For width 400 and height 600 both scales are 2, so (600, 20) becomes (40,
			// 1200) and the bands grow vertically.
			double xScale = getWidth() / referenceHeight;
			double yScale = getHeight() / referenceWidth;

			if (isReversed()) {
				// Reversed starts from the swapped first pair, (20, 0) for the outer layer and (0,
				// 0) for the inner, before scaling.
				startPoint = new Vec2(outerPath[1] * xScale,
									  outerPath[0] * yScale);
				endPoint = new Vec2(innerPath[1] * xScale,
									innerPath[0] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<outerPath.length; i+=2) {
					buf.append(new Vec2(outerPath[i+1] * xScale,
										outerPath[i] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=0; i<innerPath.length; i+=2) {
					buf.append(new Vec2(innerPath[i+1] * xScale,
										innerPath[i] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				topLeftTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				topRightTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / -2.0,
												 getHeight() / -2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / 2.0,
												  getHeight() / 2.0).toString();
			} else {
				// Unreversed takes index length - 1 as x and length - 2 as y, which is the last
				// pair swapped, giving (380, 600) and (400, 600) before scaling.
				startPoint = new Vec2(outerPath[outerPath.length - 1] * xScale,
									  outerPath[outerPath.length - 2] * yScale);
				endPoint = new Vec2(innerPath[innerPath.length - 1] * xScale,
									innerPath[innerPath.length - 2] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=outerPath.length-2; i>=0; i-=2) {
					// The walk runs backward, as in the unreversed horizontal case, but with x and
					// y read from the swapped indices.
					buf.append(new Vec2(outerPath[i+1] * xScale,
										outerPath[i] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=innerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(innerPath[i+1] * xScale,
										innerPath[i] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				bottomRightTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				topRightTranslation = new Vec2(getWidth() / -2.0,
												 getHeight() / -2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / 2.0,
												  getHeight() / 2.0).toString();
			}
		} else if (getDirection().equals("topRightVertical")) {
			// The reversed topRightVertical branch equals the unreversed topLeftVertical one, and
			// its unreversed branch equals the reversed topLeftVertical one.
			double xScale = getWidth() / referenceHeight;
			double yScale = getHeight() / referenceWidth;

			if (isReversed()) {
				startPoint = new Vec2(outerPath[1] * xScale,
									  outerPath[0] * yScale);
				endPoint = new Vec2(innerPath[1] * xScale,
									innerPath[0] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<outerPath.length; i+=2) {
					buf.append(new Vec2(outerPath[i+1] * xScale,
										outerPath[i] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=0; i<innerPath.length; i+=2) {
					buf.append(new Vec2(innerPath[i+1] * xScale,
										innerPath[i] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				bottomRightTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				topRightTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / 2.0,
												getHeight() / 2.0).toString();
			} else {
				startPoint = new Vec2(outerPath[outerPath.length - 1] * xScale,
									  outerPath[outerPath.length - 2] * yScale);
				endPoint = new Vec2(innerPath[innerPath.length - 1] * xScale,
									innerPath[innerPath.length - 2] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=outerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(outerPath[i+1] * xScale,
										outerPath[i] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=innerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(innerPath[i+1] * xScale,
										innerPath[i] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				topLeftTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				topRightTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / -2.0,
												 getHeight() / -2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / 2.0,
												  getHeight() / 2.0).toString();
			}
		} else if (getDirection().equals("bottomLeftVertical")) {
			// bottomLeftVertical and bottomRightVertical mirror each other in the same way: each
			// one's reversed branch matches the other's unreversed branch.
			double xScale = getWidth() / referenceHeight;
			double yScale = getHeight() / referenceWidth;

			if (isReversed()) {
				startPoint = new Vec2(outerPath[1] * xScale,
									  outerPath[0] * yScale);
				endPoint = new Vec2(innerPath[1] * xScale,
									innerPath[0] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<outerPath.length; i+=2) {
					buf.append(new Vec2(outerPath[i+1] * xScale,
										outerPath[i] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=0; i<innerPath.length; i+=2) {
					buf.append(new Vec2(innerPath[i+1] * xScale,
										innerPath[i] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				bottomLeftTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
				topRightTranslation = new Vec2(getWidth() / 2.0,
												getHeight() / 2.0).toString();
			} else {
				startPoint = new Vec2(outerPath[outerPath.length - 1] * xScale,
									  outerPath[outerPath.length - 2] * yScale);
				endPoint = new Vec2(innerPath[innerPath.length - 1] * xScale,
									innerPath[innerPath.length - 2] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=outerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(outerPath[i+1] * xScale,
										outerPath[i] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=innerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(innerPath[i+1] * xScale,
										innerPath[i] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				topRightTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / -2.0,
												 getHeight() / -2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / 2.0,
												  getHeight() / 2.0).toString();
			}
		} else if (getDirection().equals("bottomRightVertical")) {
			// Same scales and swapped reads as the other vertical directions; only the translation
			// assignments differ.
			double xScale = getWidth() / referenceHeight;
			double yScale = getHeight() / referenceWidth;

			if (isReversed()) {
				startPoint = new Vec2(outerPath[1] * xScale,
									  outerPath[0] * yScale);
				endPoint = new Vec2(innerPath[1] * xScale,
									innerPath[0] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<outerPath.length; i+=2) {
					buf.append(new Vec2(outerPath[i+1] * xScale,
										outerPath[i] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=0; i<innerPath.length; i+=2) {
					buf.append(new Vec2(innerPath[i+1] * xScale,
										innerPath[i] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				topRightTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / -2.0,
												 getHeight() / -2.0).toString();
				bottomLeftTranslation = new Vec2(getWidth() / 2.0,
												  getHeight() / 2.0).toString();
			} else {
				startPoint = new Vec2(outerPath[outerPath.length - 1] * xScale,
									  outerPath[outerPath.length - 2] * yScale);
				endPoint = new Vec2(innerPath[innerPath.length - 1] * xScale,
									innerPath[innerPath.length - 2] * yScale);
				StringBuffer buf = new StringBuffer();
				for (int i=outerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(outerPath[i+1] * xScale,
										outerPath[i] * yScale).toString());
					buf.append(' ');
				}
				firstKeyValues = buf.toString();
				buf = new StringBuffer();
				for (int i=innerPath.length-2; i>=0; i-=2) {
					buf.append(new Vec2(innerPath[i+1] * xScale,
										innerPath[i] * yScale).toString());
					buf.append(' ');
				}
				secondKeyValues = buf.toString();
				// Here the bottom pair gets (-w/2, h/2) and (w/2, -h/2), which cancel when nested,
				// as in every other branch.
				bottomLeftTranslation = new Vec2(getWidth() / -2.0,
											  getHeight() / 2.0).toString();
				bottomRightTranslation = new Vec2(getWidth() / 2.0,
											   getHeight() / -2.0).toString();
				topLeftTranslation = new Vec2(getWidth() / -2.0,
												  getHeight() / -2.0).toString();
				topRightTranslation = new Vec2(getWidth() / 2.0,
												getHeight() / 2.0).toString();
			}
		}
	}
}
