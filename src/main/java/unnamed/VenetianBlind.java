/*
 * Builds a venetian-blind transition as DOM nodes under an Insert at the first DEF. The scene is
 * cut into slats, each a Layer2D whose size is animated between a start and an end fraction of one
 * slat's width or height. Each slat reuses the second DEF's group through USE. The constructor and
 * applyDirection fix the orientation. writeNodes then reads the slat count from the annotations
 * and calls computeLayout, which fills the per-slat size and offset strings and keyValues that the
 * node loop indexes, so the count must be set before the layout is computed.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.util.Enumeration;

public class VenetianBlind extends VrmlTransition {

  /**
   * Type name that applyDirection passes to setType on every call.
   */
  private static String APPLET_NAME = "venetianBlind";

  private static String[] ORIENTATIONS =
      new String[] { "vertical", "horizontal" };

  private static String DEFAULT_ORIENTATION = ORIENTATIONS[0];

  /**
   * Annotation name whose value, if it is a positive integer, replaces the default slat count.
   */
  private static String NUMBER_OF_SLATS_PARAM = "_NUMBER_OF_SLATS_";

  private static int DEFAULT_SLATS = 10;

  private int numberOfSlats = DEFAULT_SLATS;

  /**
   * Two-point interpolator range shared by all slats; it is the same for each slat because every
   * slat has the same dimension.
   */
  private String keyValues = null;

  private String[] sizes = null;

  private String[] offsets = null;

  private String[] reverseOffsets = null;

  public VenetianBlind() throws ParseException {
    super();
    applyDirection(DEFAULT_ORIENTATION, false);
  }

  private void readSlatCount() {
    // The scan stops at the first parameter with this name. A non-numeric value, whose exception
    // is swallowed, or a value of zero or less leaves the current count in place.
    for (Enumeration enum1 = getAnnotations().elements(); enum1.hasMoreElements();) {
      Param param = (Param)enum1.nextElement();
      if (param.getName() != null && param.getName().equals(NUMBER_OF_SLATS_PARAM)) {
        try {
          Integer i = new Integer(param.getValue());
          if (i.intValue() > 0) {
            numberOfSlats = i.intValue();
          }
        } catch (Exception e) { }
        break;
      }
    }
  }

  /**
   * A null or empty direction means vertical, and any other unknown value throws. Reversing swaps
   * the orientation, so ("horizontal", true) stores "vertical".
   */
  public void applyDirection(String direction, boolean reverse)
      throws ParseException {
    setType(APPLET_NAME);
    if (direction == null || direction.length() == 0) {
      direction = DEFAULT_ORIENTATION;
    }
    if (direction.equals(ORIENTATIONS[0])) {
      if (reverse) {
        direction = ORIENTATIONS[1];
      }
    } else if (direction.equals(ORIENTATIONS[1])) {
      if (reverse) {
        direction = ORIENTATIONS[0];
      }
    } else {
      throw new ParseException();
    }
    setDirection(direction);
  }

  public boolean writeNodes() {

    Document builder = getBuilder();
    Node parent = getParent();

    String builderDef = getFirstDef();
    String releaseDef = getSecondDef();

    // Order matters: computeLayout sizes its arrays from numberOfSlats, and the loop below reads
    // one entry per slat.
    readSlatCount();
    computeLayout();

    Element insert = builder.createElement("Insert");
    insert.setAttribute("atNode", builderDef);
    parent.appendChild(insert);

    // Builds the slats
    Object oldChildren = null;
    {
      String timeSensorId = null;

      {
	for (int p = 0; p < numberOfSlats; p++) {

	  // Top level
	  Element topTransform = builder.createElement("Transform2D");
	  topTransform.setAttribute("DEF", IdManager.nextPrefixedId(54));
	  // The outer transform moves the slat window to its slat's centre.
	  topTransform.setAttribute("translation", offsets[p]);
	  insert.appendChild(topTransform);
	  Node slatChildren = builder.createElement("children");
	  topTransform.appendChild(slatChildren);

	  // Layer
	  Element layer2D = builder.createElement("Layer2D");
	  String layer2DId = IdManager.nextPrefixedId(54);
	  layer2D.setAttribute("DEF", layer2DId);
	  layer2D.setAttribute("size", sizes[p]);
	  slatChildren.appendChild(layer2D);
	  Node newChildren = builder.createElement("children");
	  layer2D.appendChild(newChildren);

	  // Mid level
	  Element midTransform = builder.createElement("Transform2D");
	  midTransform.setAttribute("DEF", IdManager.nextPrefixedId(54));
	  // The inner transform cancels the outer offset, so the shared content stays in place and
	  // each layer shows only its own strip of it.
	  midTransform.setAttribute("translation", reverseOffsets[p]);
	  newChildren.appendChild(midTransform);
	  newChildren = builder.createElement("children");
	  midTransform.appendChild(newChildren);

	  // Group
	  Element children = builder.createElement("OrderedGroup");
	  children.setAttribute("USE", releaseDef);
	  newChildren.appendChild(children);

	  // TimeSensor
	  if (p == 0) {
	    Element timeSensor = builder.createElement("TimeSensor");
	    timeSensorId = IdManager.nextPrefixedId(54);
	    timeSensor.setAttribute("DEF", timeSensorId);
	    timeSensor.setAttribute("cycleInterval", String.valueOf(getDuration()));
	    timeSensor.setAttribute("loop", isLooping() ? "true" : "false");
	    slatChildren.appendChild(timeSensor);
	  }

	  // PositionInterpolator2D
	  Element interpolator = builder.createElement("PositionInterpolator2D");
	  String interpolatorId = IdManager.nextPrefixedId(54);
	  interpolator.setAttribute("DEF", interpolatorId);
	  // The two keys pair with the two sizes in keyValues, running from the start size at fraction
	  // 0 to the end size at fraction 1.
	  interpolator.setAttribute("key", "0.0 1.0");
	  interpolator.setAttribute("keyValue", keyValues);
	  slatChildren.appendChild(interpolator);

	  // Routes
	  {
	    // Routes are added to the Insert rather than to the slat. This one feeds the shared clock
	    // fraction into this slat's interpolator.
	    Element routeSet = builder.createElement("ROUTE");
	    routeSet.setAttribute("fromNode", timeSensorId);
	    routeSet.setAttribute("fromField", "fraction_changed");
	    routeSet.setAttribute("toNode", interpolatorId);
	    routeSet.setAttribute("toField", "set_fraction");
	    insert.appendChild(routeSet);
	  }
	  {
	    // The interpolated size drives the layer's size, which is what opens or closes the slat.
	    Element routeSet = builder.createElement("ROUTE");
	    routeSet.setAttribute("fromNode", interpolatorId);
	    routeSet.setAttribute("fromField", "value_changed");
	    routeSet.setAttribute("toNode", layer2DId);
	    routeSet.setAttribute("toField", "size");
	    insert.appendChild(routeSet);
	  }

	}
      }
    }
    return true;
  }

  /**
   * Example for vertical bars with width 200 and 10 slats: barDimension is 20, and the centres run
   * from -200/2 + 20/2 = -90 in steps of 20 up to 90. When reversed, sizes scale directly by the
   * start and end fractions. Otherwise they scale by one minus each fraction, so start 0 and end 1
   * shrinks a slat from 20 to 0.
   */
  private void computeLayout() {
    keyValues = null;
    sizes = new String[numberOfSlats];
    offsets = new String[numberOfSlats];
    reverseOffsets = new String[numberOfSlats];

    Vec2 size = null;
    double dimension = 0.0d;
    double barDimension = 0.0d;
    double offset = 0.0d;

    if (getDirection().equals(ORIENTATIONS[0])) {
      // Row of vertical bars
      barDimension = getWidth() / numberOfSlats;
      offset = -getWidth() / 2.0 + barDimension / 2.0;
      if (isReversed()) {
	for (int i = 0; i < numberOfSlats; i++) {
	  size = new Vec2(barDimension * getStartFraction(), getHeight());
	  sizes[i] = size.toString();
	  keyValues =
            new StringBuffer().append(size.toString()).append(" ").append(
		new Vec2(barDimension * getEndFraction(), getHeight())
		    .toString()).toString();
	  offsets[i] = new Vec2(offset, 0.0d).toString();
	  reverseOffsets[i] = new Vec2(- offset, 0.0d).toString();
	  offset += barDimension;
	}
      } else {
	for (int i = 0; i < numberOfSlats; i++) {
	  size =
              new Vec2(barDimension * (1.0d - getStartFraction()), getHeight());
	  sizes[i] = size.toString();
	  keyValues =
            new StringBuffer().append(size.toString()).append(" ").append(
		new Vec2(barDimension * (1.0d - getEndFraction()), getHeight())
		    .toString()).toString();
	  offsets[i] = new Vec2(offset, 0.0d).toString();
	  reverseOffsets[i] = new Vec2(- offset, 0.0d).toString();
	  offset += barDimension;
	}
      }
    } else if (getDirection().equals(ORIENTATIONS[1])) {
      // Stack of horizontal bars
      barDimension = getHeight() / numberOfSlats;
      offset = -getHeight() / 2.0 + barDimension / 2.0;
      if (isReversed()) {
	for (int i = 0; i < numberOfSlats; i++) {
	  size = new Vec2(getWidth(), barDimension * getStartFraction());
	  sizes[i] = size.toString();
	  keyValues =
            new StringBuffer().append(size.toString()).append(" ").append(
		new Vec2(getWidth(), barDimension * getEndFraction())
		    .toString()).toString();
	  offsets[i] = new Vec2(0.0d, offset).toString();
	  reverseOffsets[i] = new Vec2(0.0d, -offset).toString();
	  offset += barDimension;
	}
      } else {
	for (int i = 0; i < numberOfSlats; i++) {
	  size = new Vec2(getWidth(), barDimension * (1.0d - getStartFraction()));
	  sizes[i] = size.toString();
	  keyValues =
            new StringBuffer().append(size.toString()).append(" ").append(
		new Vec2(getWidth(), barDimension * (1.0d - getEndFraction()))
		    .toString()).toString();
	  offsets[i] = new Vec2(0.0d, offset).toString();
	  reverseOffsets[i] = new Vec2(0.0d, -offset).toString();
	  offset += barDimension;
	}
      }
    }
  }
}
