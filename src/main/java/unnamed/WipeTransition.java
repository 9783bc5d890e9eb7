/*
 * Emits the scene nodes for a wipe between two objects: an Insert at the first object holds two
 * parallel chains of Transform2D, Layer2D, inner Transform2D and an OrderedGroup reusing the
 * second object, plus a TimeSensor and two PositionInterpolator2D nodes whose ROUTEs animate the
 * two layer sizes. applyDirection validates and stores the direction and builds the shared key
 * string. writeNodes calls updateLayout first, so sizes, key values and offsets are scaled to the
 * current width, height, direction and reversal flag. The static tables describe the animation in
 * a nominal frame and are only read.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the nodes for a waterfall wipe transition.
 */
public class WipeTransition extends VrmlTransition {

	private static String transitionName = "waterfallWipe";
	/**
	 * Interpolator key fractions: 40 entries in which every interior fraction appears twice, so
	 * the value jumps at that instant instead of blending; for example at 0.1 the first table
	 * steps from (600, 20) to (0, 60).
	 */
	private static double[] sampleFractions;
	/**
	 * 40 (x, y) pairs for the first layer in nominal units: in each band of four, x rises from 0
	 * to 600 at a fixed y, then y steps up by 40 (20, 60, up to 380) and x restarts at 0.
	 */
	private static double[] startKeyValues;
	/**
	 * 40 (x, y) pairs for the second layer, starting at (0, 0) with y running 40 to 400. Read in
	 * table order against sampleFractions, the layers take turns: the first widens during 0 to
	 * 0.05, 0.1 to 0.15 and so on, the second during 0.05 to 0.1, 0.15 to 0.2, each jumping to its
	 * next height when its band ends.
	 */
	private static double[] endKeyValues;
	static {
		sampleFractions = new double[] {
				0.0, 
				
				0.05,
				0.05,
				0.1,
				0.1,
				0.15,
				0.15,
				0.2, 
				0.2, 
				0.25,
				0.25,
				0.3,
				0.3,
				0.35,
				0.35,
				0.4, 
				0.4, 
				0.45,
				0.45,
				0.5, 
				0.5, 
				0.55,
				0.55,
				0.6, 
				0.6,
				0.65,
				0.65,
				0.7, 
				0.7, 
				0.75,
				0.75,
				0.8,
				0.8,
				0.85,
				0.85,
				0.9,
				0.9,
				0.95, 
				0.95,
				
				1.0
		};
		startKeyValues = new double[] {
				0.0, 20,
				600, 20,
				600, 20,
				600, 20,
				0.0, 60,
				600, 60,
				600, 60,
				600, 60,
				0.0, 100,
				600, 100,
				600, 100,
				600, 100,
				0.0, 140,
				600, 140,
				600, 140,
				600, 140,
				0.0, 180,
				600, 180,
				600, 180,
				600, 180,
				0.0, 220,
				600, 220,
				600, 220,
				600, 220,
				0.0, 260,
				600, 260,
				600, 260,
				600, 260,
				0.0, 300,
				600, 300,
				600, 300,
				600, 300,
				0.0, 340,
				600, 340,
				600, 340,
				600, 340,
				0.0, 380,
				600, 380,
				600, 380,
				600, 380,
		};
		endKeyValues = new double[] {
				0.0, 0.0,
				0.0, 0.0,
				0.0, 40,
				600, 40,
				600, 40,
				600, 40,
				0.0, 80,
				600, 80,
				600, 80,
				600, 80,
				0.0, 120,
				600, 120,
				600, 120,
				600, 120,
				0.0, 160,
				600, 160,
				600, 160,
				600, 160,
				0.0, 200,
				600, 200,
				600, 200,
				600, 200,
				0.0, 240,
				600, 240,
				600, 240,
				600, 240,
				0.0, 280,
				600, 280,
				600, 280,
				600, 280,
				0.0, 320,
				600, 320,
				600, 320,
				600, 320,
				0.0, 360,
				600, 360,
				600, 360,
				600, 360,
				0.0, 400,
				600, 400,
		};
	}
	/**
	 * Accepted direction names; when reversed, applyDirection swaps index 0 with 1 and 2 with 3,
	 * and any other name is rejected.
	 */
	private static String[] WIPE_TYPES = {
		"verticalLeft",
		"verticalRight",
		"horizontalLeft",
		"horizontalRight"
	};
	private static String defaultWipe = WIPE_TYPES[0];
	/**
	 * Nominal frame the tables are drawn for; horizontal wipes divide width by 300 and height by
	 * 200, vertical ones swap the divisors along with the x and y of each pair.
	 */
	private static double NOMINAL_WIDTH = 300;
	private static double NOMINAL_HEIGHT = 200;
	
	/**
	 * Space-separated sampleFractions, rebuilt by applyDirection and shared by both interpolators.
	 */
	private String keys = "";
	/**
	 * Translations for the outer (1, 3) and inner (2, 4) Transform2D of each chain; updateLayout
	 * sets them to half the width and height with signs chosen per direction.
	 */
	private String offset1 = "0.0 0.0";
	private String offset2 = "0.0 0.0";
	private String offset3 = "0.0 0.0";
	private String offset4 = "0.0 0.0";
	/**
	 * Space-separated scaled pairs for the two interpolators, written by updateLayout in the order
	 * the reversal flag selects.
	 */
	private String keyValues1 = "";
	private String keyValues2 = "";
	/**
	 * Starting Layer2D sizes, equal to the first pair written into the matching keyValues string;
	 * null until updateLayout has run for one of the four known directions.
	 */
	private Vec2 layerSize1 = null;
	private Vec2 layerSize2 = null;
	
	
	/**
	 * The default name verticalLeft is in WIPE_TYPES, so this call does not reach the
	 * ParseException branch.
	 */
	public WipeTransition() throws ParseException {
		super();
		applyDirection(defaultWipe, false);
	}
	
	
	/**
	 * Sets the direction to the given direction. If the direction
	 * is not a valid wipe direction, an exception is thrown.
	 */
	public void applyDirection(String direction, boolean reversed) throws ParseException {
		setType(transitionName);
		// Null or empty falls back to verticalLeft before validation, so only a non-empty unknown
		// name raises ParseException.
		if (direction == null || direction.length() == 0) {
			direction = defaultWipe;
		}
		
		// A reversed request stores the mirrored direction; for example horizontalLeft with
		// reversed true stores horizontalRight.
		if (direction.equals(WIPE_TYPES[2])) {
			if (reversed) 
				direction = WIPE_TYPES[3];
			
		} else if (direction.equals(WIPE_TYPES[3])) {
			if (reversed)
				direction = WIPE_TYPES[2];
			
		} else if (direction.equals(WIPE_TYPES[0])) {
			if (reversed)
				direction = WIPE_TYPES[1];
			
		} else if (direction.equals(WIPE_TYPES[1])) {
			if (reversed)
				direction = WIPE_TYPES[0];
			
		} else {
			throw new ParseException();
		}
		
		setDirection(direction);

		
		// The key string is the same for every direction and keeps a trailing space after the last
		// fraction.
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < sampleFractions.length; i++) {
			buff.append(sampleFractions[i]);
			buff.append(' ');
		}
		keys = buff.toString();

		
	}
	
	
	/**
	 * Writes out the VRML fragment for this transition node.
	 */
	public boolean writeNodes() {
		Document fact = getBuilder();
		Node parent = getParent();
		String object1 = getFirstDef();
		String object2 = getSecondDef();


		// Has to run before any attribute below is written, since the offsets, layer sizes and key
		// values come from it; for a direction outside the four names it changes nothing and
		// earlier values stay.
		updateLayout();
		
		// Every new node goes under an Insert addressed by the first object's DEF name, appended
		// to the parent from the base class.
		Element insert = fact.createElement("Insert");
		insert.setAttribute("atNode", object1);
		parent.appendChild(insert);
		
		Element xform1 = fact.createElement("Transform2D");
		// Each DEF gets a fresh id from IdManager; the ids kept in locals are the ROUTE endpoints
		// further down.
		xform1.setAttribute("DEF", IdManager.nextPrefixedId(54));
		xform1.setAttribute("translation", offset1);
		insert.appendChild(xform1);
		
		Node children1 = fact.createElement("children");
		xform1.appendChild(children1);
		
		Element layer = fact.createElement("Layer2D");
		String layer1DEF = IdManager.nextPrefixedId(54);
		layer.setAttribute("DEF", layer1DEF);
		// The initial size equals the first value written into keyValues1.
		layer.setAttribute("size", layerSize1.toString());
		children1.appendChild(layer);
		
		Node layerChildren = fact.createElement("children");
		layer.appendChild(layerChildren);		
		
		// Offsets the content inside the layer.
		Element xform0 = fact.createElement("Transform2D");
		xform0.setAttribute("DEF", IdManager.nextPrefixedId(54));
		// In every branch of updateLayout offset2 is the negation of offset1, so the content's net
		// translation is zero while the layer itself moves to a corner.
		xform0.setAttribute("translation", offset2);		
		layerChildren.appendChild(xform0);
		
		Node children0 = fact.createElement("children");
		xform0.appendChild(children0);
		
		
		Element group = fact.createElement("OrderedGroup");
		// Both chains reuse object2 by USE; object1 serves only as the insertion point.
		group.setAttribute("USE", object2); 
		children0.appendChild(group);
				
		
		// 2nd transform and group with the 2nd object
		Element xform2 = fact.createElement("Transform2D");
		xform2.setAttribute("DEF", IdManager.nextPrefixedId(54));
		// In every branch offset3 equals offset1 and offset4 equals offset2, so both layers sit at
		// the same corner.
		xform2.setAttribute("translation", offset3);
		insert.appendChild(xform2);
		
		Node children2 = fact.createElement("children");
		xform2.appendChild(children2);
		
		Element layer2 = fact.createElement("Layer2D");
		String layer2DEF = IdManager.nextPrefixedId(54);
		layer2.setAttribute("DEF", layer2DEF);
		layer2.setAttribute("size", layerSize2.toString());
		children2.appendChild(layer2);
		
		Node layerChildren2 = fact.createElement("children");
		layer2.appendChild(layerChildren2);
		
		// Offsets the content inside the layer.
		Element xform00 = fact.createElement("Transform2D");
		xform00.setAttribute("DEF", IdManager.nextPrefixedId(54));
		xform00.setAttribute("translation", offset4);		
		layerChildren2.appendChild(xform00);
		
		Node children00 = fact.createElement("children");
		xform00.appendChild(children00);
		
		
		Element elem2 = fact.createElement("OrderedGroup");
		elem2.setAttribute("USE", object2);
		children00.appendChild(elem2);
		
		// The timer and both interpolators are placed in the first chain's children, while all
		// ROUTEs go on the Insert.
		Element timer = fact.createElement("TimeSensor");
		String timerDef = IdManager.nextPrefixedId(54);
		timer.setAttribute("DEF", timerDef);
		// cycleInterval is the base class duration, and loop follows isLooping.
		timer.setAttribute("cycleInterval", String.valueOf(getDuration()));
		timer.setAttribute("loop", isLooping() ? "true" : "false");
		children1.appendChild(timer);
		
		Element interpolator1 = fact.createElement("PositionInterpolator2D");
		String interpolator1DEF = IdManager.nextPrefixedId(54);
		interpolator1.setAttribute("DEF", interpolator1DEF);
		// Both interpolators share the 40 keys; each keyValue string has 40 pairs, and those
		// counts have to stay equal if the tables are edited.
		interpolator1.setAttribute("key", keys);
		interpolator1.setAttribute("keyValue", keyValues1);
		children1.appendChild(interpolator1);
		
		Element interpolator2 = fact.createElement("PositionInterpolator2D");
		String interpolator2DEF = IdManager.nextPrefixedId(54);
		interpolator2.setAttribute("DEF", interpolator2DEF);
		interpolator2.setAttribute("key", keys);
		interpolator2.setAttribute("keyValue", keyValues2);
		children1.appendChild(interpolator2);
		
		// The timer's fraction drives both interpolators, and each interpolator's output is routed
		// to one layer's size, so only the layer sizes animate while the translations stay fixed.
		Element route = fact.createElement("ROUTE");
		route.setAttribute("fromNode", timerDef);
		route.setAttribute("fromField", "fraction_changed");
		route.setAttribute("toNode", interpolator1DEF);
		route.setAttribute("toField", "set_fraction");
		insert.appendChild(route);
		
		route = fact.createElement("ROUTE");
		route.setAttribute("fromNode", timerDef);
		route.setAttribute("fromField", "fraction_changed");
		route.setAttribute("toNode", interpolator2DEF);
		route.setAttribute("toField", "set_fraction");
		insert.appendChild(route);
		
		route = fact.createElement("ROUTE");
		route.setAttribute("fromNode", interpolator1DEF);
		route.setAttribute("fromField", "value_changed");
		route.setAttribute("toNode", layer1DEF);
		route.setAttribute("toField", "size");
		insert.appendChild(route);

		route = fact.createElement("ROUTE");
		route.setAttribute("fromNode", interpolator2DEF);
		route.setAttribute("fromField", "value_changed");
		route.setAttribute("toNode", layer2DEF);
		route.setAttribute("toField", "size");
		insert.appendChild(route);
		
		// Returns true on every path; no failure is reported from here.
		return true;
	}

	
	/**
	 * Changes the values requried to fit current sizing settings.
	 */
	private void updateLayout() {

		// Each branch scales the nominal tables to the current size; the reversal flag picks the
		// traversal, reading pairs from first to last when reversed and from last to first
		// otherwise, so a non-reversed wipe plays the keyframes backwards against the same key
		// fractions.
		double widthRatio;
		double heightRatio;
		// Horizontal case: x scales by width/300 and y by height/200. With width 600 and height
		// 400 both ratios are 2, so the pair (600, 20) becomes (1200, 40).
		if (getDirection().equals("horizontalLeft")){
			widthRatio = getWidth()/NOMINAL_WIDTH;
			heightRatio = getHeight()/NOMINAL_HEIGHT;
			// The flag read here is the base class's isReversed, separate from the reversed
			// argument of applyDirection.
			if(isReversed()){
				layerSize1 = new Vec2(startKeyValues[0] * widthRatio, startKeyValues[1] * heightRatio);
				layerSize2 = new Vec2(endKeyValues[0] * widthRatio, endKeyValues[1] * heightRatio);
				StringBuffer buff1 = new StringBuffer();
				int keyPointer;
				for (keyPointer = 0; keyPointer < startKeyValues.length; keyPointer = keyPointer + 2) {
					buff1.append(new Vec2(startKeyValues[keyPointer] * widthRatio, startKeyValues[keyPointer + 1] * heightRatio).toString());
					buff1.append(' ');
				}
			
				keyValues1 = buff1.toString();
				
				StringBuffer buff2 = new StringBuffer();
				for (keyPointer = 0; keyPointer < endKeyValues.length; keyPointer = keyPointer + 2) {
					buff2.append(new Vec2(endKeyValues[keyPointer] * widthRatio, endKeyValues[keyPointer + 1] * heightRatio).toString());
					buff2.append(' ');
				}
			
				keyValues2 = buff2.toString();
				
				// Outer offsets (-w/2, h/2) and inner (w/2, -h/2); for width 600 and height 400
				// that is (-300, 200) and (300, -200).
				offset1 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / 2)).toString();
				offset2 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / -2)).toString();
				offset3 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / 2)).toString();
				offset4 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / -2)).toString();
				
				
			}else{

				// This case starts from the last pair, (600, 380) in the first table, which
				// becomes (1200, 760) at ratio 2.
				layerSize1 = new Vec2(startKeyValues[startKeyValues.length - 2] * widthRatio, startKeyValues[startKeyValues.length - 1] * heightRatio);
				layerSize2 = new Vec2(endKeyValues[endKeyValues.length - 2] * widthRatio, endKeyValues[endKeyValues.length - 1] * heightRatio);
				StringBuffer buff1 = new StringBuffer();
				int keyPointer;
				for (keyPointer = startKeyValues.length - 2; keyPointer >= 0; keyPointer = keyPointer - 2) {
					buff1.append(new Vec2(startKeyValues[keyPointer] * widthRatio, startKeyValues[keyPointer + 1] * heightRatio).toString());
					buff1.append(' ');
				}
			
				keyValues1 = buff1.toString();
				
				StringBuffer buff2 = new StringBuffer();
				for (keyPointer = endKeyValues.length - 2; keyPointer >= 0; keyPointer = keyPointer - 2) {
					buff2.append(new Vec2(endKeyValues[keyPointer] * widthRatio, endKeyValues[keyPointer + 1] * heightRatio).toString());
					buff2.append(' ');
				}
			
				keyValues2 = buff2.toString();
				
				// Offsets mirror the reversed case: outer (w/2, -h/2), inner (-w/2, h/2).
				offset2 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / 2)).toString();
				offset1 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / -2)).toString();
				offset4 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / 2)).toString();
				offset3 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / -2)).toString();
				

			}
			
			
		} else if (getDirection().equals("horizontalRight")) {
			
			// Same scaling and traversal as horizontalLeft; only the corners chosen for the
			// offsets differ.
			widthRatio = getWidth()/NOMINAL_WIDTH;
			heightRatio = getHeight()/NOMINAL_HEIGHT;
			if(isReversed()){

				layerSize1 = new Vec2(startKeyValues[0] * widthRatio, startKeyValues[1] * heightRatio);
				layerSize2 = new Vec2(endKeyValues[0] * widthRatio, endKeyValues[1] * heightRatio);
				StringBuffer buff1 = new StringBuffer();
				int keyPointer;
				for (keyPointer = 0; keyPointer < startKeyValues.length; keyPointer = keyPointer + 2) {
					buff1.append(new Vec2(startKeyValues[keyPointer] * widthRatio, startKeyValues[keyPointer + 1] * heightRatio).toString());
					buff1.append(' ');
				}
			
				keyValues1 = buff1.toString();
				
				StringBuffer buff2 = new StringBuffer();
				for (keyPointer = 0; keyPointer < endKeyValues.length; keyPointer = keyPointer + 2) {
					buff2.append(new Vec2(endKeyValues[keyPointer] * widthRatio, endKeyValues[keyPointer + 1] * heightRatio).toString());
					buff2.append(' ');
				}
			
				keyValues2 = buff2.toString();
				
					
				// The layer sits at (w/2, h/2), and its content is shifted back by (-w/2, -h/2).
				offset1 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / 2)).toString();
				offset2 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / -2)).toString();
				offset3 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / 2)).toString();
				offset4 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / -2)).toString();
				
				
					
			}else{
			
				layerSize1 = new Vec2(startKeyValues[startKeyValues.length - 2] * widthRatio, startKeyValues[startKeyValues.length - 1] * heightRatio);
				layerSize2 = new Vec2(endKeyValues[endKeyValues.length - 2] * widthRatio, endKeyValues[endKeyValues.length - 1] * heightRatio);
				StringBuffer buff1 = new StringBuffer();
				int keyPointer;
				for (keyPointer = startKeyValues.length - 2; keyPointer >= 0; keyPointer = keyPointer - 2) {
					buff1.append(new Vec2(startKeyValues[keyPointer] * widthRatio, startKeyValues[keyPointer + 1] * heightRatio).toString());
					buff1.append(' ');
				}
			
				keyValues1 = buff1.toString();
				
				StringBuffer buff2 = new StringBuffer();
				for (keyPointer = endKeyValues.length - 2; keyPointer >= 0; keyPointer = keyPointer - 2) {
					buff2.append(new Vec2(endKeyValues[keyPointer] * widthRatio, endKeyValues[keyPointer + 1] * heightRatio).toString());
					buff2.append(' ');
				}
			
				keyValues2 = buff2.toString();
					
				offset2 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / 2)).toString();
				offset1 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / -2)).toString();		
				offset4 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / 2)).toString();
				offset3 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / -2)).toString();
			}
				

		} else if (getDirection().equals("verticalRight")) {
			
			// Vertical case swaps the axes: each pair is read as (y, x), x scales by width/200 and
			// y by height/300. With width 400 and height 600 both ratios are 2, so (600, 20)
			// becomes (40, 1200).
			widthRatio = getWidth()/NOMINAL_HEIGHT;
			heightRatio = getHeight()/NOMINAL_WIDTH;
			if(isReversed()){

				// Index 1 feeds x and index 0 feeds y, matching the swapped read in the loops
				// below.
				layerSize1 = new Vec2(startKeyValues[1] * widthRatio, startKeyValues[0] * heightRatio);
				layerSize2 = new Vec2(endKeyValues[1] * widthRatio, endKeyValues[0] * heightRatio);
				StringBuffer buff1 = new StringBuffer();
				int keyPointer;
				for (keyPointer = 0; keyPointer < startKeyValues.length; keyPointer = keyPointer + 2) {
					buff1.append(new Vec2(startKeyValues[keyPointer + 1] * widthRatio, startKeyValues[keyPointer] * heightRatio).toString());
					buff1.append(' ');
				}
			
				keyValues1 = buff1.toString();
				
				StringBuffer buff2 = new StringBuffer();
				for (keyPointer = 0; keyPointer < endKeyValues.length; keyPointer = keyPointer + 2) {
					buff2.append(new Vec2(endKeyValues[keyPointer + 1] * widthRatio, endKeyValues[keyPointer] * heightRatio).toString());
					buff2.append(' ');
				}
			
				keyValues2 = buff2.toString();
				
				offset2 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / -2)).toString();
				offset1 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / 2)).toString();
				offset4 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / -2)).toString();
				offset3 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / 2)).toString();
			}else{

				// The last pair read swapped, so (600, 380) in the first table gives (380 times
				// width/200, 600 times height/300).
				layerSize1 = new Vec2(startKeyValues[startKeyValues.length - 1] * widthRatio, startKeyValues[startKeyValues.length - 2] * heightRatio);
				layerSize2 = new Vec2(endKeyValues[endKeyValues.length - 1] * widthRatio, endKeyValues[endKeyValues.length - 2] * heightRatio);
				StringBuffer buff1 = new StringBuffer();
				int keyPointer;
				for (keyPointer = startKeyValues.length - 2; keyPointer >= 0; keyPointer = keyPointer - 2) {
					buff1.append(new Vec2(startKeyValues[keyPointer + 1] * widthRatio, startKeyValues[keyPointer] * heightRatio).toString());
					buff1.append(' ');
				}
			
				keyValues1 = buff1.toString();
				
				StringBuffer buff2 = new StringBuffer();
				for (keyPointer = endKeyValues.length - 2; keyPointer >= 0; keyPointer = keyPointer - 2) {
					buff2.append(new Vec2(endKeyValues[keyPointer + 1] * widthRatio, endKeyValues[keyPointer] * heightRatio).toString());
					buff2.append(' ');
				}
			
				keyValues2 = buff2.toString();
			
				// Assigned out of numeric order, but offset3 still equals offset1 and offset4
				// equals offset2.
				offset3 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / -2)).toString();
				offset4 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / 2)).toString();
				offset1 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / -2)).toString();
				offset2 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / 2)).toString();
			}

		} else if (getDirection().equals("verticalLeft")) {
			
			// Same swapped scaling as verticalRight; only the signs of the offsets differ.
			widthRatio = getWidth()/NOMINAL_HEIGHT;
			heightRatio = getHeight()/NOMINAL_WIDTH;
			if(isReversed()){

				layerSize1 = new Vec2(startKeyValues[1] * widthRatio, startKeyValues[0] * heightRatio);
				layerSize2 = new Vec2(endKeyValues[1] * widthRatio, endKeyValues[0] * heightRatio);
				StringBuffer buff1 = new StringBuffer();
				int keyPointer;
				for (keyPointer = 0; keyPointer < startKeyValues.length; keyPointer = keyPointer + 2) {
					buff1.append(new Vec2(startKeyValues[keyPointer + 1] * widthRatio, startKeyValues[keyPointer] * heightRatio).toString());
					buff1.append(' ');
				}
			
				keyValues1 = buff1.toString();
				
				StringBuffer buff2 = new StringBuffer();
				for (keyPointer = 0; keyPointer < endKeyValues.length; keyPointer = keyPointer + 2) {
					buff2.append(new Vec2(endKeyValues[keyPointer + 1] * widthRatio, endKeyValues[keyPointer] * heightRatio).toString());
					buff2.append(' ');
				}
			
				keyValues2 = buff2.toString();
				
				// Reversed verticalLeft puts the layer at (-w/2, h/2), the same corner as reversed
				// horizontalLeft.
				offset4 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / -2)).toString();
				offset3 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / 2)).toString();
				offset2 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / -2)).toString();
				offset1 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / 2)).toString();
			}else{

				layerSize1 = new Vec2(startKeyValues[startKeyValues.length - 1] * widthRatio, startKeyValues[startKeyValues.length - 2] * heightRatio);
				layerSize2 = new Vec2(endKeyValues[endKeyValues.length - 1] * widthRatio, endKeyValues[endKeyValues.length - 2] * heightRatio);
				StringBuffer buff1 = new StringBuffer();
				int keyPointer;
				for (keyPointer = startKeyValues.length - 2; keyPointer >= 0; keyPointer = keyPointer - 2) {
					buff1.append(new Vec2(startKeyValues[keyPointer + 1] * widthRatio, startKeyValues[keyPointer] * heightRatio).toString());
					buff1.append(' ');
				}
			
				keyValues1 = buff1.toString();
				
				StringBuffer buff2 = new StringBuffer();
				for (keyPointer = endKeyValues.length - 2; keyPointer >= 0; keyPointer = keyPointer - 2) {
					buff2.append(new Vec2(endKeyValues[keyPointer + 1] * widthRatio, endKeyValues[keyPointer] * heightRatio).toString());
					buff2.append(' ');
				}
			
				keyValues2 = buff2.toString();

				
				// Outer offsets (w/2, -h/2) and inner (-w/2, h/2), the mirror of the reversed
				// verticalLeft case.
				offset1 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / -2)).toString();
				offset2 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / 2)).toString();
				offset3 = new Vec2(((double) getWidth() / 2), ((double) getHeight() / -2)).toString();
				offset4 = new Vec2(((double) getWidth() / -2), ((double) getHeight() / 2)).toString();
			}

		}
		

		
	}
}
