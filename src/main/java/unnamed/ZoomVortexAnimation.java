/*
 * Builds the 2D scene nodes for a transition that scales a shape and, for vortex effects, also
 * spins it while scaling. applyDirection checks the effect name, may swap it for its reverse, and
 * stores it. writeNodes first calls computeValues, which turns that name, the start and end
 * fractions, the duration and an optional spinRate annotation into start and end scale and angle
 * strings kept in instance fields. It then wraps the existing group in a Transform2D that a timer
 * drives through two interpolators.
 */
package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Enumeration;

public class ZoomVortexAnimation extends VrmlTransition {
    private static String zoomName = "zoom";
    /**
     * Only the first entry is read, as the default; the names applyDirection accepts are the
     * string literals it compares against.
     */
    private static String[] effectNames = {"zoomIn", "zoomOut",
					   "vortexInClockwise",
					   "vortexOutClockwise",
					   "vortexOutCounterClockwise",
					   "vortextOutCounterClockwise" };
    private static String defaultEffect = effectNames[0];
    private static String spinRateName = "spinRate";
    /**
     * Clamp bounds for the spinRate annotation; a negative value resets to the minimum, and 1.0 is
     * also the rate used when no annotation is given.
     */
    private static double minSpinRate = 1.0;
    private static double maxSpinRate = 10.0;
    private static double defaultScale = 1.0;

    private String scaleValue = null;
    private String positionValue = null;
    private double spinRate = minSpinRate;
    /**
     * Sign multiplier for the spin, set by computeValues: 0 for zoom effects, -1 for clockwise and
     * +1 for counterclockwise.
     */
    private double direction2 = defaultScale;
    private String rotationValue = null;
    private String scalarValue = null;
    
    public ZoomVortexAnimation() throws ParseException {
	super();
	applyDirection(defaultEffect, false);
    }

    /**
     * Scans every annotation, so when several are named spinRate the last one that parses wins,
     * and a value that fails to parse leaves the previous result in place. For example, "25"
     * becomes 10.0, "-3" becomes 1.0 and "0.5" stays 0.5.
     */
    private void readSpinRate() {
	spinRate = minSpinRate;
	Enumeration parms = getAnnotations().elements();
	while (parms.hasMoreElements()) {
	    Param param = (Param) parms.nextElement();
	    if (param.getName() != null && param.getName().equals(spinRateName)) {
		try {
		    spinRate = new Double(param.getValue()).doubleValue();
		    if (spinRate < 0.0) {
			spinRate = minSpinRate;
		    } else if (spinRate > maxSpinRate) {
			spinRate = maxSpinRate;
		    }
		} catch (Exception e) {
		}
	    }
	}
    }

    /**
     * Null or empty means zoomIn. Reversed swaps zoomIn with zoomOut and turns each vortex effect
     * to the opposite spin with the same in or out sense, so vortexOutClockwise reversed gives
     * vortexOutCounterClockwise. Any other name throws ParseException after setType has already
     * run.
     */
    public void applyDirection(String direction, boolean reversed) throws ParseException {
	setType(zoomName);
	String effectiveDirection = direction;
	if ((effectiveDirection == null) || (effectiveDirection.length() == 0)) {
	    effectiveDirection = defaultEffect;
	}
	
	if (effectiveDirection.equals("zoomIn")) {
	    if (reversed) {
		effectiveDirection = "zoomOut";
	    }
	} else if (effectiveDirection.equals("zoomOut")) {
	    if (reversed) {
		effectiveDirection = "zoomIn";
	    }
	} else if (effectiveDirection.equals("vortexInClockwise")) {
	    if (reversed) {
		effectiveDirection = "vortexInCounterClockwise";
	    }
	} else if (effectiveDirection.equals("vortexOutClockwise")) {
	    if (reversed) {
		effectiveDirection = "vortexOutCounterClockwise";
	    }
	} else if (effectiveDirection.equals("vortexInCounterClockwise")) {
	    if (reversed) {
		effectiveDirection = "vortexInClockwise";
	    }
	} else if (effectiveDirection.equals("vortexOutCounterClockwise")) {
	    if (reversed) {
		effectiveDirection = "vortexOutClockwise";
	    }
	} else {
	    throw new ParseException();
	}
	setDirection(effectiveDirection);
    }

    public boolean writeNodes() {
	Document builder = getBuilder();
	Node parent = getParent();
	String firstDef = getFirstDef();
	String secondDef = getSecondDef();
	// Must run before the attributes below, which read the fields it fills.
	computeValues();
	Element rootInsert = builder.createElement("Insert");
	rootInsert.setAttribute("atNode", firstDef);
	parent.appendChild(rootInsert);

	Element transform = builder.createElement("Transform2D");
	String transformDef = IdManager.nextPrefixedId('6');
	transform.setAttribute("DEF", transformDef);
	// The transform starts at the first key values of both interpolators, so the shape sits at its
	// starting scale and angle before the timer runs.
	transform.setAttribute("scale", scaleValue);
	transform.setAttribute("rotationAngle", rotationValue);
	rootInsert.appendChild(transform);

	Node children = builder.createElement("children");
	transform.appendChild(children);

	Element group = builder.createElement("OrderedGroup");
	group.setAttribute("USE", secondDef);
	children.appendChild(group);

	Element timer = builder.createElement("TimeSensor");
	String timerDef = IdManager.nextPrefixedId('6');
	timer.setAttribute("DEF", timerDef);
	timer.setAttribute("cycleInterval", String.valueOf(getDuration()));
	timer.setAttribute("loop", isLooping() ? "true" : "false");
	children.appendChild(timer);

	Element positionInterpolator = builder.createElement("PositionInterpolator2D");
	String positionInterpolatorDef = IdManager.nextPrefixedId('6');
	positionInterpolator.setAttribute("DEF", positionInterpolatorDef);
	positionInterpolator.setAttribute("key", "0.0 1.0");
	positionInterpolator.setAttribute("keyValue", scaleValue + " " + positionValue);
	children.appendChild(positionInterpolator);
	
	Element scalarInterpolator = builder.createElement("ScalarInterpolator");
	String scalarInterpolatorDef = IdManager.nextPrefixedId('6');
	scalarInterpolator.setAttribute("DEF", scalarInterpolatorDef);
	scalarInterpolator.setAttribute("key", "0.0 1.0");
	scalarInterpolator.setAttribute("keyValue", rotationValue + " " + scalarValue);
	children.appendChild(scalarInterpolator);

	// Routes connect nodes by DEF name: the timer fraction drives both interpolators, and their
	// outputs set the transform's scale and rotation angle.
	Element route = builder.createElement("ROUTE");
	route.setAttribute("fromNode", timerDef);
	route.setAttribute("fromField", "fraction_changed");
	route.setAttribute("toNode", positionInterpolatorDef);
	route.setAttribute("toField", "set_fraction");
	rootInsert.appendChild(route);

	route = builder.createElement("ROUTE");
	route.setAttribute("fromNode", positionInterpolatorDef);
	route.setAttribute("fromField", "value_changed");
	route.setAttribute("toNode", transformDef);
	route.setAttribute("toField", "scale");
	rootInsert.appendChild(route);

	route = builder.createElement("ROUTE");
	route.setAttribute("fromNode", timerDef);
	route.setAttribute("fromField", "fraction_changed");
	route.setAttribute("toNode", scalarInterpolatorDef);
	route.setAttribute("toField", "set_fraction");
	rootInsert.appendChild(route);

	route = builder.createElement("ROUTE");
	route.setAttribute("fromNode", scalarInterpolatorDef);
	route.setAttribute("fromField", "value_changed");
	route.setAttribute("toNode", transformDef);
	route.setAttribute("toField", "rotationAngle");
	rootInsert.appendChild(route);

	return true;
    }

    private void computeValues() {
	if (getDirection().equals("zoomIn") || getDirection().equals("zoomOut")) {
	    direction2 = 0.0;
	    spinRate = 0.0;
	} else {
	    readSpinRate();
	    if (!getDirection().endsWith("CounterClockwise")) {
		direction2 = -1.0;
	    } else {
		direction2 = 1.0;
	    }
	}
	

	// Not reversed, with start 0.2 and end 1.0, the scale goes from 0.8 to 0.0 and the shape
	// shrinks; reversed with the same fractions, it grows from 0.2 to 1.0.
	if (isReversed()) {
	    scaleValue = (new Vec2(getStartFraction(), getStartFraction())).toString();
	    positionValue = (new Vec2(getEndFraction(), getEndFraction())).toString();
	} else {
	    scaleValue = (new Vec2(1.0-getStartFraction(), 1.0-getStartFraction())).toString();
	    positionValue = (new Vec2(1.0-getEndFraction(), 1.0-getEndFraction())).toString();
	}
	/*
	 * We need the actual number of radians we will rotate in the
	 * given duration at spinRate
	 */
	double radians = spinRate * getDuration() * 2 * Math.PI * direction2;
	// With spinRate 2, duration 3 and a clockwise effect, radians is 2*3*2*PI*(-1), about -37.70,
	// so with start 0.0 and end 1.0 the angle runs from 0.0 to about -37.70. For zoom effects both
	// factors are 0, so the angle stays 0.
	rotationValue = (new Double(radians * getStartFraction())).toString();
	scalarValue = (new Double(radians * getEndFraction())).toString();
    }
}
