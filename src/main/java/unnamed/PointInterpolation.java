/*
 * Gives the shared interpolation base point arithmetic. Each value is a Vector whose elements 0
 * and 1 are Float x and y. The superclass constructor calls createValueArray to build its key
 * value tables. It calls add to work out to values from by offsets, and for additive sums. It
 * calls distance to find the segment lengths that paced timing uses to space the keys.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.Vector;

public class PointInterpolation extends AnimationInterpolation {
   // Constructor
   public PointInterpolation(Object base,
                             Object from,
                             Object to,
                             Object by,
                             Object[] values,
                             String calcMode,
                             String accumulate,
                             String additive,
                             Float[] keyTimes,
                             Float[] keySplines,
                             String attributeName,
                             TimeValue2 duration,
                             TimeValue2 repeatDuration,
                             Float repeatCount,
                             boolean autoReverse) {
      super(base, from, to, by, values, calcMode, accumulate, additive, keyTimes, keySplines, attributeName,
            duration, repeatDuration, repeatCount, autoReverse);
   }

   // This method must be implemented by the value analog
   public Object[] createValueArray(int len) {
      // Vector arrays match the point representation that add returns and that distance expects.
      return new Vector[len];
   }

   // calculate and return the distance between two value points
   public float distance(Object obj1, Object obj2) {
      // The objects must be points, and use Point2D to compute the distance
      double d = Point2D.distance(((Float)((Vector)obj1).elementAt(0)).floatValue(),
                                  ((Float)((Vector)obj1).elementAt(1)).floatValue(),
                                  ((Float)((Vector)obj2).elementAt(0)).floatValue(),
                                  ((Float)((Vector)obj2).elementAt(1)).floatValue());

      // This is the straight-line distance. For example, (0,0) to (3,4) gives 5, so paced mode
      // gives that segment five parts of the total length.
      return (float)d;
   }

   // this method must be implemented by the value analog
   public Object add(Object obj1, Object obj2) {
      Vector vec1 = (Vector)obj1;
      Vector vec2 = (Vector)obj2;

      // Only elements 0 and 1 are read, so extra elements are ignored, and a Vector with fewer
      // than two elements throws.
      float x1 = ((Float)vec1.elementAt(0)).floatValue();
      float y1 = ((Float)vec1.elementAt(1)).floatValue();
      float x2 = ((Float)vec2.elementAt(0)).floatValue();
      float y2 = ((Float)vec2.elementAt(1)).floatValue();

      Float retX = new Float(x1 + x2);
      Float retY = new Float(y1 + y2);

      // A new Vector is built, so neither input is changed; for example, (1,2) plus (3,4) gives
      // (4,6).
      Vector retVec = new Vector(2);
      retVec.addElement(retX);
      retVec.addElement(retY);

      return retVec;
   }
}
