package unnamed;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Each value is a whole path: a Vector of points, where each point is a Vector of two Floats.
 */
public class PathInterpolation extends AnimationInterpolation {
  // Constructor
  public PathInterpolation(Object base,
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
    // The array type is Vector, so keyValues can only hold path Vectors.
    return new Vector[len];
  }

  // calculate and return the distance between two value points

  public float distance(Object obj1, Object obj2) {
    // The objects are Vectors of points
    // Each vector is a complete list of points for an entire path
    // The distance between the two paths is the sum of the distances between each
    // pair of corresponding points in the lists (the lists are assumed to be the same length)
    Vector vec1 = (Vector)obj1;
    Vector vec2 = (Vector)obj2;
    double totalDistance = 0.0;
    // Iterates over the length of obj1. A shorter obj2 throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < vec1.size(); i++) {
      Vector pt1 = (Vector)vec1.elementAt(i);
      Vector pt2 = (Vector)vec2.elementAt(i);
      totalDistance +=
      Point2D.distance(((Float)pt1.elementAt(0)).floatValue(), ((Float)pt1.elementAt(1)).floatValue(),
                       ((Float)pt2.elementAt(0)).floatValue(), ((Float)pt2.elementAt(1)).floatValue());

    }
    return (float)totalDistance;
  }

  // this method must be implemented by the value analog
  public Object add(Object obj1, Object obj2) {
    // Each obj is a list of points, we add them as such
    Vector vec1 = (Vector)obj1;
    Vector vec2 = (Vector)obj2;

    // The result has as many points as obj1, each the sum of the matching points. Both inputs are
    // left unchanged.
    Vector retVec = new Vector();

    for (int i = 0; i < vec1.size(); i++) {
      Vector pt1 = (Vector)vec1.elementAt(i);
      Vector pt2 = (Vector)vec2.elementAt(i);
      float x1 = ((Float)pt1.elementAt(0)).floatValue();
      float y1 = ((Float)pt1.elementAt(1)).floatValue();
      float x2 = ((Float)pt2.elementAt(0)).floatValue();
      float y2 = ((Float)pt2.elementAt(1)).floatValue();
      Float retX = new Float(x1 + x2);
      Float retY = new Float(y1 + y2);
      Vector retPt = new Vector(2);
      retPt.addElement(retX);
      retPt.addElement(retY);
      retVec.add(retPt);
    }

    return retVec;
  }
}
