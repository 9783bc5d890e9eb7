/*
 * Emits a spiral wipe as DOM elements: eight Layer2D windows, four at (±width/2, ±height/2) and
 * four at the side centres, each reusing the node named by getSecondDef(). A
 * PositionInterpolator2D sets each window's size in steps, all interpolators are driven by one
 * TimeSensor, and everything sits inside an Insert element aimed at getFirstDef(). The constructor
 * and applyDirection only check and store the direction. writeNodes reads the grid size and then
 * calls configureDirection. That calls buildPaths, whose recursive generatePaths fills one size
 * path per slot ring by ring, and it picks positions and playback order before addCellNodes writes
 * the elements. Each step reads fields set by the one before, so this order must hold.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.util.Enumeration;
import java.util.Vector;

public class SpiralWipeTransition extends VrmlTransition {
   private static String SPIRAL_WIPE_TYPE = "spiralWipe";

   /**
    * applyDirection accepts exactly these eight names. configureDirection picks its branch by
    * array position, so moving an entry changes which corner layout and path set that name gets.
    */
   private static String[] VALID_DIRECTIONS =
   {
      "topLeftClockwise",
      "topRightClockwise",
      "bottomLeftClockwise",
      "bottomRightClockwise",
      "topLeftCounterClockwise",
      "topRightCounterClockwise",
      "bottomLeftCounterClockwise",
      "bottomRightCounterClockwise"
   };
   /**
    * Used by the constructor and whenever applyDirection gets a null or empty direction.
    */
   private static String DEFAULT_DIRECTION = VALID_DIRECTIONS[0];
   /**
    * Name of the annotation Param whose integer value, if positive, replaces gridSize in
    * readCheckerboardSize.
    */
   private static String CHECKERBOARD_SIZE_PARAM = "_CHECKERBOARD_SIZE_";
   /**
    * A 19 by 19 grid gives 361 steps, so each interpolator holds each size for 1/361 of the cycle.
    */
   private static int DEFAULT_GRID_SIZE = 19;
   private static int DEFAULT_CELL_COUNT = DEFAULT_GRID_SIZE * DEFAULT_GRID_SIZE;

   /**
    * cellCount is kept equal to gridSize squared. It is both the number of time steps and the
    * number of points each path ends up with. Both fields persist across writeNodes calls, so a
    * later call without the annotation keeps the last accepted size.
    */
   private int         gridSize  = DEFAULT_GRID_SIZE;
   private int         cellCount = DEFAULT_CELL_COUNT;
   /**
    * Set by buildPaths to one grid cell's share of getWidth() and getHeight(); every path size is
    * a multiple of twice these.
    */
   private double      cellWidth = 0.0;
   private double      cellHeight = 0.0;
   /**
    * Index 0 holds the paths used by directions 0, 3, 5 and 6. Index 1 holds the mirrored paths,
    * with x and y roles swapped, used by directions 1, 2, 4 and 7. The second index is the corner
    * or edge slot, 0 to 3.
    */
   private Vector[][]  cellPaths   = new Vector[][]{new Vector[4], new Vector[4]};
   /**
    * Same layout as cellPaths, but for the four side-midpoint windows; each slot changes size only
    * once per ring.
    */
   private Vector[][]  edgePaths   = new Vector[][]{new Vector[4], new Vector[4]};

   /**
    * Filled by configureDirection as offsets of half the width and height. For all eight
    * directions midPoints[i] lies halfway between cornerPoints[i] and cornerPoints[(i + 1) % 4],
    * so edge slot i sits on the side that corner slot i grows along.
    */
   private Vec2[]      cornerPoints = new Vec2[4];
   private Vec2[]      midPoints = new Vec2[4];
   /**
    * Space-separated key list built by buildPaths and shared by all eight interpolators; it has 2
    * * cellCount entries to pair with the doubled points from formatPathPoints.
    */
   private String      keyTimes = null;
   /**
    * Per-slot keyValue strings, filled in configureDirection from whichever path set the direction
    * selects.
    */
   private String[]    cellKeyValues = new String[4];
   private String[]    edgeKeyValues = new String[4];
   /**
    * Initial Layer2D sizes; each equals the first value of the matching keyValue string, because
    * getPathEndpoint and formatPathPoints get the same direction flag.
    */
   private String[]    cellStartValues = new String[4];
   private String[]    edgeStartValues = new String[4];

   /**
    * Only checks and stores the default direction; grid size and paths are computed later, in
    * writeNodes.
    */
   public SpiralWipeTransition() 
   throws ParseException {
      applyDirection(DEFAULT_DIRECTION, false);
   }

   /**
    * Scans the annotations for the first Param named CHECKERBOARD_SIZE_PARAM and stops there,
    * whether or not its value is usable.
    */
   private void readCheckerboardSize() {
      Enumeration params = getAnnotations().elements();
      while (params.hasMoreElements()) {
         Param param = (Param)params.nextElement();
         if (param.getName() != null && param.getName().equals(CHECKERBOARD_SIZE_PARAM)) {
            try {
               // A null or non-numeric value throws here and the catch swallows it, leaving
               // gridSize and cellCount unchanged; zero and negative sizes are ignored too.
               int size = new Integer(param.getValue()).intValue();
               if (size > 0) {
                  gridSize = size;
                  cellCount = gridSize * gridSize;
               }
            } catch (Exception e) {
               ;
            }
            break;
         }
      }
   }

   /**
    * Rebuilds keyTimes, the cell size and all eight path pairs, then fills the paths from the
    * outer ring inward. Must run after readCheckerboardSize so the number of keys matches the
    * number of points.
    */
   public void buildPaths() {
      double t = 0.0;
      double time_increment = 1.0 / cellCount;

      StringBuffer keyTimesBuffer = new StringBuffer();
      // Every key after the first is written twice so each path point is held and then jumps. For
      // cellCount 4 this gives 0.0 0.25 0.25 0.5 0.5 0.75 0.75, and 1.0 is added after the loop:
      // eight keys for four points written twice each.
      for (int i = 0; i < cellCount; i++) {
         keyTimesBuffer.append(t);
         keyTimesBuffer.append(' ');
         if (i > 0) {
            keyTimesBuffer.append(t);
            keyTimesBuffer.append(' ');
         }
         t += time_increment;
      }
      // Closes the list at the cycle end, giving 2 * cellCount keys in all.
      keyTimesBuffer.append("1.0");
      keyTimes = keyTimesBuffer.toString();

      cellWidth = getWidth() / gridSize;
      cellHeight = getHeight() / gridSize;

      // Fresh Vectors are needed on every call: generatePaths only appends, so reused ones would
      // keep the previous run's points and no longer match the key count.
      for (int i = 0; i < 2; i++) {
         for (int j = 0; j < 4; j++) {
            cellPaths[i][j] = new Vector();
            edgePaths[i][j] = new Vector();
         }
      }

      // Ring 1 is the outermost ring, gridSize cells on a side.
      generatePaths(gridSize, 1); // starting grid, starting ring
   }

   /**
    * Adds one ring's points to every path, then recurses on the ring inside it with the side
    * shortened by two. A ring of side g has 4 * (g - 1) cells, and each path gains that many
    * points, or one point when g is 1. Summed over the rings this is gridSize squared: 4 * (18 +
    * 16 + ... + 2) + 1 = 361 for 19, and 12 + 4 = 16 for 4.
    */
   private void generatePaths(int grid_size, int ring_num) {
      // Reached after the last ring of an even grid, e.g. 4, then 2, then 0.
      if (grid_size == 0) {
         return;
      }

      int startingPointState = 0;
      int sweepState = 0;

      // In the index-0 set, even edge slots take full-width strips (sweepState 1) and odd slots
      // full-height strips (sweepState 2); the index-1 set is the reverse. Each slot repeats its
      // last point until its single new size, then pads to the ring's length.
      for (int i = 0; i < 4; i++) {
         sweepState = (i % 2 == 0) ? 1 : 2;
         int subPathOffset = 0;
         int cumulativeSubPathOffset = 1;
         // Slot 3 would otherwise change at step 4 * (g - 1), one past this ring, so it is pulled
         // back to the ring's last step. The other slots pad one step less, so every slot still
         // gets 4 * (g - 1) points. For g = 3 the edge slots change at steps 2, 4, 6 and 7 of 8.
         if (i == 3) {
            subPathOffset = 1;
            cumulativeSubPathOffset = 0;
         }
         // Sweep entire side
         for (int s = 0; s < ((i + 1) * (grid_size - 1) - subPathOffset); s++) {
            // On an empty path, which can only happen in ring 1, this writes the sweep's starting
            // size; after that it repeats the last point.
            appendPathPoint(edgePaths[0][i], false, sweepState);
            appendPathPoint(edgePaths[1][i], true, sweepState);
         }

         if (sweepState == 1) {
            // The new size spans 2 * ring_num cells across the strip, e.g. getWidth() by 2 *
            // cellHeight in ring 1 for index-0 slot 0.
            edgePaths[0][i].add(new Vec2(getWidth(), 2 * ring_num * cellHeight));
            edgePaths[1][i].add(new Vec2(2 * ring_num * cellWidth, getHeight()));
         }
         else {
            edgePaths[0][i].add(new Vec2(2 * ring_num * cellWidth, getHeight()));
            edgePaths[1][i].add(new Vec2(getWidth(), 2 * ring_num * cellHeight));
         }
         // pad the edge paths by repeating their last point
         for (int s = 0; s < ((4 - i - 1) * (grid_size - 1) - cumulativeSubPathOffset); s++) {
            // Padding holds the slot at its new size until the ring ends.
            appendPathPoint(edgePaths[0][i], false, sweepState);
            appendPathPoint(edgePaths[1][i], true, sweepState);
         }
      }
      // Sweep entire corner
      for (int i = 0; i < 4; i++) {
         // pad the corner paths by repeating their last point
         for (int s = 0; s < (i * (grid_size - 1)); s++) {
            // Corner slot i waits i * (g - 1) steps, so the four corners grow one after another
            // within the ring. For g = 3, slot 0 grows over steps 0-1, slot 1 over 2-3, slot 2
            // over 4-5 and slot 3 over 6-7. Slot 0 has no wait, so in ring 1 its path starts at a
            // grown size rather than at the margin.
            appendPathPoint(cellPaths[0][i], false, 0);
            appendPathPoint(cellPaths[1][i], true, 0);
         }
         // Each step widens one axis by two cells while the other stays at 2 * ring_num cells.
         // Even slots widen x in the index-0 set and y in the index-1 set; odd slots do the
         // opposite. In ring 1 of a 19 grid, index-0 slot 0 goes from 2 to 36 cells wide.
         if (grid_size > 1) {
            for (int s = 0; s < grid_size - 1; s++) {
               if (i % 2 == 0) {
                  cellPaths[0][i].add(new Vec2(2 * (s + ring_num) * cellWidth, 2 * ring_num * cellHeight));
                  cellPaths[1][i].add(new Vec2(2 * ring_num * cellWidth, 2 * (s + ring_num) * cellHeight));
               }
               else {
                  cellPaths[0][i].add(new Vec2(2 * ring_num * cellWidth, 2 * (s + ring_num) * cellHeight));
                  cellPaths[1][i].add(new Vec2(2 * (s + ring_num) * cellWidth, 2 * ring_num * cellHeight));
               }
            }
         }
         else {
            // The centre cell of an odd grid is a single step; both branches give the same square
            // size.
            if (i % 2 == 0) {
               cellPaths[0][i].add(new Vec2(2 * ring_num * cellWidth, 2 * ring_num * cellHeight));
               cellPaths[1][i].add(new Vec2(2 * ring_num * cellWidth, 2 * ring_num * cellHeight));
            }
            else {
               cellPaths[0][i].add(new Vec2(2 * ring_num * cellWidth, 2 * ring_num * cellHeight));
               cellPaths[1][i].add(new Vec2(2 * ring_num * cellWidth, 2 * ring_num * cellHeight));
            }
         }
         // Holds the last size for the rest of the ring so the corner's count reaches 4 * (g - 1).
         for (int s = 0; s < ((4 - i - 1) * (grid_size - 1)); s++) {
            appendPathPoint(cellPaths[0][i], false, 0);
            appendPathPoint(cellPaths[1][i], true, 0);
         }
      }
      // Stops after a single centre cell, since grid_size - 2 would go negative.
      if (grid_size > 1) {
         generatePaths(grid_size - 2, ring_num + 1);
      }
   }

   /**
    * Sets the transition type and stores dir. A null or empty dir becomes the default, and any
    * name outside VALID_DIRECTIONS throws ParseException. needSecondSpiral is not read here.
    */
   public void applyDirection(String dir, boolean needSecondSpiral) 
   throws ParseException {
      setType(SPIRAL_WIPE_TYPE);

      if (dir == null || dir.length() == 0) {
         dir = DEFAULT_DIRECTION;
      }

      if (dir.equals(VALID_DIRECTIONS[0]) ||
          dir.equals(VALID_DIRECTIONS[1]) ||
          dir.equals(VALID_DIRECTIONS[3]) ||
          dir.equals(VALID_DIRECTIONS[2]) ||
          dir.equals(VALID_DIRECTIONS[4]) ||
          dir.equals(VALID_DIRECTIONS[5]) ||
          dir.equals(VALID_DIRECTIONS[7]) ||
          dir.equals(VALID_DIRECTIONS[6])) {
         setDirection(dir);
      }
      else {
         throw new ParseException();
      }
   }

   /**
    * Writes one window onto the node named defName. A Transform2D moved to origOrig holds a
    * Layer2D named layer, and inside it a second Transform2D moves by the negated offset before
    * the USE. The net translation of the reused node is therefore zero, while the layer sits at
    * origOrig. A PositionInterpolator2D named interpolator is added beside the window with the
    * shared keyTimes, which buildPaths must already have built.
    */
   private void addCellNodes(Document factory, String defName, Vec2 origOrig, Node xmtParent, String layer, String interpolator, String keyValue, String startValue) {
      // Add new Layer2D node holding new cell image
      Element transform = factory.createElement("Transform2D");
      Vec2     vec = new Vec2(origOrig.getX(), origOrig.getY());
      transform.setAttribute("translation", vec.toString());
      xmtParent.appendChild(transform);

      Node xmtChildren = factory.createElement("children");
      transform.appendChild(xmtChildren);

      Element layer2D = factory.createElement("Layer2D");
      layer2D.setAttribute("DEF", layer); 
      // Size before the first interpolator event; it equals the first key value.
      layer2D.setAttribute("size", startValue);
      xmtChildren.appendChild(layer2D);

      Node xmtChildren2 = factory.createElement("children"); 
      layer2D.appendChild(xmtChildren2);

      Element transform2 = factory.createElement("Transform2D");
      vec = new Vec2(-origOrig.getX(), -origOrig.getY());
      transform2.setAttribute("translation", vec.toString());
      xmtChildren2.appendChild(transform2);

      Node xmtChildren3 = factory.createElement("children");
      transform2.appendChild(xmtChildren3);

      Element orderedGroup = factory.createElement("OrderedGroup");
      orderedGroup.setAttribute("USE", defName);
      xmtChildren3.appendChild(orderedGroup);

      Element posInterpolator = factory.createElement("PositionInterpolator2D");
      posInterpolator.setAttribute("DEF", interpolator);
      posInterpolator.setAttribute("key", keyTimes);
      posInterpolator.setAttribute("keyValue", keyValue);
      xmtParent.appendChild(posInterpolator);
   }

   /**
    * Returns false and writes nothing if configureDirection finds no branch for the stored
    * direction. Otherwise it appends one Insert holding eight windows, eight interpolators, one
    * TimeSensor and sixteen ROUTEs, and returns true.
    */
   public boolean writeNodes() {
      Document factory = getBuilder();
      Node     xmtParent = getParent();
      String      firstRef = getFirstDef();
      String      secondRef = getSecondDef();

      // Must come before configureDirection, which builds the paths from gridSize and cellCount.
      readCheckerboardSize();

      if (!configureDirection()) {
         return false;
      }
      
      Element insertElement = factory.createElement("Insert");
      insertElement.setAttribute("atNode", firstRef);
      xmtParent.appendChild(insertElement);

      Node orderedGroup = factory.createElement("OrderedGroup");
      insertElement.appendChild(orderedGroup);

      Node orderedEventChildrenNode = factory.createElement("children");
      orderedGroup.appendChild(orderedEventChildrenNode);


      String cornerEdgeLayers[] = new String[4];    // Holds the Layer2D names for the edge midpoints
      String cellLayers[] = new String[4];          // Holds the Layer2D names for the corners

      String cornerInterpolators[] = new String[4]; // Holds the interpolator names for the edge midpoints
      String cellInterpolators[] = new String[4];   // Holds the interpolator names for the corners

      // Add all the Layer2D nodes for the corners and edge midpoints
      for (int i = 0; i < 4; i++) {
         // The names are kept in arrays so the ROUTEs below can address the same layers and
         // interpolators.
         cellLayers[i] = IdManager.nextPrefixedId(54);
         cellInterpolators[i] = IdManager.nextPrefixedId(54);

         // Corner window i and midpoint window i take slot i of the values chosen by
         // configureDirection.
         addCellNodes(factory, secondRef, cornerPoints[i], orderedEventChildrenNode, cellLayers[i], cellInterpolators[i], cellKeyValues[i], cellStartValues[i]);
         
         cornerEdgeLayers[i] = IdManager.nextPrefixedId(54);
         cornerInterpolators[i] = IdManager.nextPrefixedId(54);
         addCellNodes(factory, secondRef, midPoints[i], orderedEventChildrenNode, cornerEdgeLayers[i], cornerInterpolators[i], edgeKeyValues[i], edgeStartValues[i]);
      }

      // Add a TimeSensor
      Element timeSensor = factory.createElement("TimeSensor");
      String timeSensorId = IdManager.nextPrefixedId(54);
      timeSensor.setAttribute("DEF", timeSensorId);
      // One sensor drives every interpolator, so all eight windows step together over
      // getDuration().
      timeSensor.setAttribute("cycleInterval", String.valueOf(getDuration()));
      timeSensor.setAttribute("loop", isLooping() ? "true" : "false");
      orderedEventChildrenNode.appendChild(timeSensor);

      // Add a ROUTE to send each timeSensor.fraction_Changed to to all interpolators
      Element route = null;
      // Each fraction_changed event reaches all eight interpolators; since they share keyTimes,
      // every window changes size on the same step boundaries.
      for (int i = 0; i < 4; i++) {
         // Add edge midpoint interpolators
         route = factory.createElement("ROUTE");
         route.setAttribute("fromNode", timeSensorId);
         route.setAttribute("fromField", "fraction_changed");
         route.setAttribute("toNode", cornerInterpolators[i]);
         route.setAttribute("toField", "set_fraction");
         insertElement.appendChild(route);

         // Add corner interpolators
         route = factory.createElement("ROUTE");
         route.setAttribute("fromNode", timeSensorId);
         route.setAttribute("fromField", "fraction_changed");
         route.setAttribute("toNode", cellInterpolators[i]);
         route.setAttribute("toField", "set_fraction");
         insertElement.appendChild(route);
      }

      // Add a ROUTE to each interpolator to it's appropriate cell Layer2D
      for (int i = 0; i < 4; i++) {
         // Add edge midpoint interpolators
         route = factory.createElement("ROUTE");
         // The interpolated 2D value goes into the layer's size field, so path points act as
         // window sizes, not positions.
         route.setAttribute("fromNode", cornerInterpolators[i]);
         route.setAttribute("fromField", "value_changed");
         route.setAttribute("toNode", cornerEdgeLayers[i]);
         route.setAttribute("toField", "size");
         insertElement.appendChild(route);

         // Add corner interpolators
         route = factory.createElement("ROUTE");
         route.setAttribute("fromNode", cellInterpolators[i]);
         route.setAttribute("fromField", "value_changed");
         route.setAttribute("toNode", cellLayers[i]);
         route.setAttribute("toField", "size");
         insertElement.appendChild(route);
      }
      return true;
   }

   /**
    * Adds one point to path: a new Vec2 built from the last point when path is non-empty,
    * otherwise a starting size chosen by side. Side 0 (corners) starts at getMargin() on both
    * axes. Sides 1 and 2 (edges) start with one axis zero and the other full, and direction swaps
    * which axis is which, so the index-1 set mirrors the index-0 set.
    */
   private void appendPathPoint(Vector path, boolean direction, int side) {
      double x = 0.0, y = 0.0;
      if (path.size() > 0) {
         path.add(new Vec2((Vec2)path.lastElement()));
      }
      else {                     
         if (side == 0) {
            x = getMargin();
            y = getMargin();
         }
         else if (side == 1) {
            if (direction) {
               x = getWidth();
               y = 0;
            }
            else {
               x = 0;
               y = getHeight();
            }
         }
         else {
            if (direction) {
               x = 0;
               y = getHeight();
            }
            else {
               x = getWidth();
               y = 0;
            }
         }
         path.add(new Vec2(x, y));
      }
   }

   /**
    * Rebuilds the paths, then places the corner and midpoint windows for the stored direction. It
    * also copies each slot's start size and key values from the index-0 or index-1 path set.
    * Returns false only for a direction that matches none of the eight names.
    */
   private boolean configureDirection() {
      // Windows sit at offsets of half the width and height: (±shiftX, ±shiftY) for corners and
      // the side centres for midpoints.
      double shiftX = getWidth() / 2.0;
      double shiftY = getHeight() / 2.0;

      // Figure out the key times and paths
      buildPaths();

      // In the four index-0 branches, corner slots 0 and 1 differ in x, which matches edge slot
      // 0's full-width sizes. In the four index-1 branches they differ in y, which matches the
      // swapped sizes.
      if (getDirection().equals(VALID_DIRECTIONS[0])) {
         // When not reversed, a path plays from its last point to its first; when reversed, from
         // first to last. Both sub-branches place the windows the same way; only this flag
         // differs.
         if (!isReversed()) {
            cornerPoints[0] = new Vec2(-shiftX, shiftY);
            cornerPoints[1] = new Vec2(shiftX, shiftY);
            cornerPoints[2] = new Vec2(shiftX, -shiftY);
            cornerPoints[3] = new Vec2(-shiftX, -shiftY);

            midPoints[0] = new Vec2(0, shiftY);
            midPoints[1] = new Vec2(shiftX, 0);
            midPoints[2] = new Vec2(0, -shiftY);
            midPoints[3] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[0][i], true);
               edgeStartValues[i] = getPathEndpoint(edgePaths[0][i], true);

               cellKeyValues[i] = formatPathPoints(cellPaths[0][i], true);
               edgeKeyValues[i] = formatPathPoints(edgePaths[0][i], true);
            }
         }
         else {
            cornerPoints[0] = new Vec2(-shiftX, shiftY);
            cornerPoints[1] = new Vec2(shiftX, shiftY);
            cornerPoints[2] = new Vec2(shiftX, -shiftY);
            cornerPoints[3] = new Vec2(-shiftX, -shiftY);

            midPoints[0] = new Vec2(0, shiftY);
            midPoints[1] = new Vec2(shiftX, 0);
            midPoints[2] = new Vec2(0, -shiftY);
            midPoints[3] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[0][i], false);
               edgeStartValues[i] = getPathEndpoint(edgePaths[0][i], false);

               cellKeyValues[i] = formatPathPoints(cellPaths[0][i], false);
               edgeKeyValues[i] = formatPathPoints(edgePaths[0][i], false);
            }
         }
      }
      else if (getDirection().equals(VALID_DIRECTIONS[3])) {
         if (!isReversed()) {
            cornerPoints[0] = new Vec2(shiftX, -shiftY);
            cornerPoints[1] = new Vec2(-shiftX, -shiftY);
            cornerPoints[2] = new Vec2(-shiftX, shiftY);
            cornerPoints[3] = new Vec2(shiftX, shiftY);

            midPoints[0] = new Vec2(0, -shiftY);
            midPoints[1] = new Vec2(-shiftX, 0);
            midPoints[2] = new Vec2(0, shiftY);
            midPoints[3] = new Vec2(shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[0][i], true);
               edgeStartValues[i] = getPathEndpoint(edgePaths[0][i], true);

               cellKeyValues[i] = formatPathPoints(cellPaths[0][i], true);
               edgeKeyValues[i] = formatPathPoints(edgePaths[0][i], true);
            }
         }
         else {
            cornerPoints[0] = new Vec2(shiftX, -shiftY);
            cornerPoints[1] = new Vec2(-shiftX, -shiftY);
            cornerPoints[2] = new Vec2(-shiftX, shiftY);
            cornerPoints[3] = new Vec2(shiftX, shiftY);

            midPoints[0] = new Vec2(0, -shiftY);
            midPoints[1] = new Vec2(-shiftX, 0);
            midPoints[2] = new Vec2(0, shiftY);
            midPoints[3] = new Vec2(shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[0][i], false);
               edgeStartValues[i] = getPathEndpoint(edgePaths[0][i], false);

               cellKeyValues[i] = formatPathPoints(cellPaths[0][i], false);
               edgeKeyValues[i] = formatPathPoints(edgePaths[0][i], false);
            }
         }
      }
      else if (getDirection().equals(VALID_DIRECTIONS[5])) {
         if (!isReversed()) {
            cornerPoints[1] = new Vec2(-shiftX, shiftY);
            cornerPoints[0] = new Vec2(shiftX, shiftY);
            cornerPoints[3] = new Vec2(shiftX, -shiftY);
            cornerPoints[2] = new Vec2(-shiftX, -shiftY);

            midPoints[0] = new Vec2(0, shiftY);
            midPoints[3] = new Vec2(shiftX, 0);
            midPoints[2] = new Vec2(0, -shiftY);
            midPoints[1] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[0][i], true);
               edgeStartValues[i] = getPathEndpoint(edgePaths[0][i], true);

               cellKeyValues[i] = formatPathPoints(cellPaths[0][i], true);
               edgeKeyValues[i] = formatPathPoints(edgePaths[0][i], true);
            }
         }
         else {
            cornerPoints[1] = new Vec2(-shiftX, shiftY);
            cornerPoints[0] = new Vec2(shiftX, shiftY);
            cornerPoints[3] = new Vec2(shiftX, -shiftY);
            cornerPoints[2] = new Vec2(-shiftX, -shiftY);

            midPoints[0] = new Vec2(0, shiftY);
            midPoints[3] = new Vec2(shiftX, 0);
            midPoints[2] = new Vec2(0, -shiftY);
            midPoints[1] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[0][i], false);
               edgeStartValues[i] = getPathEndpoint(edgePaths[0][i], false);

               cellKeyValues[i] = formatPathPoints(cellPaths[0][i], false);
               edgeKeyValues[i] = formatPathPoints(edgePaths[0][i], false);
            }
         }
      }
      else if (getDirection().equals(VALID_DIRECTIONS[6])) {
         if (!isReversed()) {
            cornerPoints[3] = new Vec2(-shiftX, shiftY);
            cornerPoints[2] = new Vec2(shiftX, shiftY);
            cornerPoints[1] = new Vec2(shiftX, -shiftY);
            cornerPoints[0] = new Vec2(-shiftX, -shiftY);

            midPoints[2] = new Vec2(0, shiftY);
            midPoints[1] = new Vec2(shiftX, 0);
            midPoints[0] = new Vec2(0, -shiftY);
            midPoints[3] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[0][i], true);
               edgeStartValues[i] = getPathEndpoint(edgePaths[0][i], true);

               cellKeyValues[i] = formatPathPoints(cellPaths[0][i], true);
               edgeKeyValues[i] = formatPathPoints(edgePaths[0][i], true);
            }
         }
         else {
            cornerPoints[3] = new Vec2(-shiftX, shiftY);
            cornerPoints[2] = new Vec2(shiftX, shiftY);
            cornerPoints[1] = new Vec2(shiftX, -shiftY);
            cornerPoints[0] = new Vec2(-shiftX, -shiftY);

            midPoints[2] = new Vec2(0, shiftY);
            midPoints[1] = new Vec2(shiftX, 0);
            midPoints[0] = new Vec2(0, -shiftY);
            midPoints[3] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[0][i], false);
               edgeStartValues[i] = getPathEndpoint(edgePaths[0][i], false);
               
               cellKeyValues[i] = formatPathPoints(cellPaths[0][i], false);
               edgeKeyValues[i] = formatPathPoints(edgePaths[0][i], false);
            }
         }
      }
      else if (getDirection().equals(VALID_DIRECTIONS[1])) {
         if (!isReversed()) {
            cornerPoints[3] = new Vec2(-shiftX, shiftY);
            cornerPoints[0] = new Vec2(shiftX, shiftY);
            cornerPoints[1] = new Vec2(shiftX, -shiftY);
            cornerPoints[2] = new Vec2(-shiftX, -shiftY);

            midPoints[3] = new Vec2(0, shiftY);
            midPoints[0] = new Vec2(shiftX, 0);
            midPoints[1] = new Vec2(0, -shiftY);
            midPoints[2] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[1][i], true);
               edgeStartValues[i] = getPathEndpoint(edgePaths[1][i], true);

               cellKeyValues[i] = formatPathPoints(cellPaths[1][i], true);
               edgeKeyValues[i] = formatPathPoints(edgePaths[1][i], true);
            }
         }
         else {
            cornerPoints[3] = new Vec2(-shiftX, shiftY);
            cornerPoints[0] = new Vec2(shiftX, shiftY);
            cornerPoints[1] = new Vec2(shiftX, -shiftY);
            cornerPoints[2] = new Vec2(-shiftX, -shiftY);

            midPoints[3] = new Vec2(0, shiftY);
            midPoints[0] = new Vec2(shiftX, 0);
            midPoints[1] = new Vec2(0, -shiftY);
            midPoints[2] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[1][i], false);
               edgeStartValues[i] = getPathEndpoint(edgePaths[1][i], false);
               
               cellKeyValues[i] = formatPathPoints(cellPaths[1][i], false);
               edgeKeyValues[i] = formatPathPoints(edgePaths[1][i], false);
            }
         }
      }
      else if (getDirection().equals(VALID_DIRECTIONS[2])) {
         if (!isReversed()) {
            cornerPoints[1] = new Vec2(-shiftX, shiftY);
            cornerPoints[2] = new Vec2(shiftX, shiftY);
            cornerPoints[3] = new Vec2(shiftX, -shiftY);
            cornerPoints[0] = new Vec2(-shiftX, -shiftY);

            midPoints[1] = new Vec2(0, shiftY);
            midPoints[2] = new Vec2(shiftX, 0);
            midPoints[3] = new Vec2(0, -shiftY);
            midPoints[0] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[1][i], true);
               edgeStartValues[i] = getPathEndpoint(edgePaths[1][i], true);

               cellKeyValues[i] = formatPathPoints(cellPaths[1][i], true);
               edgeKeyValues[i] = formatPathPoints(edgePaths[1][i], true);
            }
         }
         else {
            cornerPoints[1] = new Vec2(-shiftX, shiftY);
            cornerPoints[2] = new Vec2(shiftX, shiftY);
            cornerPoints[3] = new Vec2(shiftX, -shiftY);
            cornerPoints[0] = new Vec2(-shiftX, -shiftY);

            midPoints[1] = new Vec2(0, shiftY);
            midPoints[2] = new Vec2(shiftX, 0);
            midPoints[3] = new Vec2(0, -shiftY);
            midPoints[0] = new Vec2(-shiftX, 0);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[1][i], false);
               edgeStartValues[i] = getPathEndpoint(edgePaths[1][i], false);
               cellKeyValues[i] = formatPathPoints(cellPaths[1][i], false);
               edgeKeyValues[i] = formatPathPoints(edgePaths[1][i], false);
            }
         }
      }
      else if (getDirection().equals(VALID_DIRECTIONS[4])) {
         if (!isReversed()) {
            cornerPoints[3] = new Vec2(shiftX, shiftY);
            cornerPoints[2] = new Vec2(shiftX, -shiftY);
            cornerPoints[1] = new Vec2(-shiftX, -shiftY);
            cornerPoints[0] = new Vec2(-shiftX, shiftY);

            midPoints[2] = new Vec2(shiftX, 0);
            midPoints[1] = new Vec2(0, -shiftY);
            midPoints[0] = new Vec2(-shiftX, 0);
            midPoints[3] = new Vec2(0, shiftY);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[1][i], true);
               edgeStartValues[i] = getPathEndpoint(edgePaths[1][i], true);

               cellKeyValues[i] = formatPathPoints(cellPaths[1][i], true);
               edgeKeyValues[i] = formatPathPoints(edgePaths[1][i], true);
            }
         }
         else {
            cornerPoints[3] = new Vec2(shiftX, shiftY);
            cornerPoints[2] = new Vec2(shiftX, -shiftY);
            cornerPoints[1] = new Vec2(-shiftX, -shiftY);
            cornerPoints[0] = new Vec2(-shiftX, shiftY);

            midPoints[2] = new Vec2(shiftX, 0);
            midPoints[1] = new Vec2(0, -shiftY);
            midPoints[0] = new Vec2(-shiftX, 0);
            midPoints[3] = new Vec2(0, shiftY);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[1][i], false);
               edgeStartValues[i] = getPathEndpoint(edgePaths[1][i], false);
               
               cellKeyValues[i] = formatPathPoints(cellPaths[1][i], false);
               edgeKeyValues[i] = formatPathPoints(edgePaths[1][i], false);
            }
         }
      }
      else if (getDirection().equals(VALID_DIRECTIONS[7])) {
         if (!isReversed()) {
            cornerPoints[1] = new Vec2(shiftX, shiftY);
            cornerPoints[0] = new Vec2(shiftX, -shiftY);
            cornerPoints[3] = new Vec2(-shiftX, -shiftY);
            cornerPoints[2] = new Vec2(-shiftX, shiftY);

            midPoints[0] = new Vec2(shiftX, 0);
            midPoints[3] = new Vec2(0, -shiftY);
            midPoints[2] = new Vec2(-shiftX, 0);
            midPoints[1] = new Vec2(0, shiftY);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[1][i], true);
               edgeStartValues[i] = getPathEndpoint(edgePaths[1][i], true);

               cellKeyValues[i] = formatPathPoints(cellPaths[1][i], true);
               edgeKeyValues[i] = formatPathPoints(edgePaths[1][i], true);
            }
         }
         else {
            cornerPoints[1] = new Vec2(shiftX, shiftY);
            cornerPoints[0] = new Vec2(shiftX, -shiftY);
            cornerPoints[3] = new Vec2(-shiftX, -shiftY);
            cornerPoints[2] = new Vec2(-shiftX, shiftY);

            midPoints[0] = new Vec2(shiftX, 0);
            midPoints[3] = new Vec2(0, -shiftY);
            midPoints[2] = new Vec2(-shiftX, 0);
            midPoints[1] = new Vec2(0, shiftY);

            for (int i = 0; i < 4; i++) {
               cellStartValues[i] = getPathEndpoint(cellPaths[1][i], false);
               edgeStartValues[i] = getPathEndpoint(edgePaths[1][i], false);

               cellKeyValues[i] = formatPathPoints(cellPaths[1][i], false);
               edgeKeyValues[i] = formatPathPoints(edgePaths[1][i], false);
            }
         }
      }
      else {
         // Reached for any stored direction outside VALID_DIRECTIONS; writeNodes then emits
         // nothing.
         return false;
      }

      return true;
   }

   /**
    * Gives the size a window starts at: the last point when direction is true, because
    * formatPathPoints then starts there too, otherwise the first. An empty path gives an empty
    * string.
    */
   private String getPathEndpoint(Vector path, boolean direction) {
      if (path.size() > 0) {
         if (!direction) {
            return ((Vec2)path.elementAt(0)).toString();
         }
         else {
            return ((Vec2)path.elementAt(path.size() - 1)).toString();
         }
      }
      return "";
   }

   /**
    * Writes every point twice, space-separated, in reverse order when direction is true. The
    * doubling pairs with the doubled keyTimes: values a a b b c c d d against keys 0.0 0.25 0.25
    * 0.5 ... 1.0 hold each size for a quarter of the cycle and then switch at once. A trailing
    * space follows the last value.
    */
   private String formatPathPoints(Vector path, boolean direction) {
      StringBuffer pathBuffer = new StringBuffer();
      if (!direction) {
         for (int i = 0; i < path.size(); i++) {
            pathBuffer.append(((Vec2)path.elementAt(i)).toString());
            pathBuffer.append(' ');
            pathBuffer.append(((Vec2)path.elementAt(i)).toString());
            pathBuffer.append(' ');
         }
      }
      else {
         for (int i = path.size() - 1; i >= 0; i--) {
            pathBuffer.append(((Vec2)path.elementAt(i)).toString());
            pathBuffer.append(' ');
            pathBuffer.append(((Vec2)path.elementAt(i)).toString());
            pathBuffer.append(' ');
         }
      }
      return pathBuffer.toString();
   }
}
