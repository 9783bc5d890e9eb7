/*
 * Supplies single-number arithmetic to the shared interpolation base class. The superclass
 * constructor validates the animation attributes and then builds its key and value tables. While
 * doing so it calls back into this class: createValueArray sizes the tables, add forms from+by,
 * base+by and additive sums, and distance measures gaps for paced timing.
 */
package unnamed;

public class FloatInterpolation
        extends AnimationInterpolation {
    // Constructor
    public FloatInterpolation( Object base,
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
                               boolean autoReverse ) {
      super( base, from, to, by, values, calcMode, accumulate, additive, keyTimes, keySplines, attributeName,
             duration, repeatDuration, repeatCount, autoReverse );
    }

    // This method must be implemented by the value analog
    public Object[] createValueArray( int len ) {
      // A Float array keeps the built key values the same type as the inputs that add and distance
      // cast to Float.
      return new Float[len];
    }

    // calculate and return the distance between two value points
    public float distance( Object obj1, Object obj2 ) {
      // Any non-Float value fails here with a ClassCastException.
      float f1 = ( (Float)obj1 ).floatValue();
      float f2 = ( (Float)obj2 ).floatValue();
      // Takes the absolute difference; for example, 2 and 5 give -3, which flips to 3.
      float f3 = f1 - f2;
      if ( f3 < 0 )
        f3 = -f3;
      return f3;
    }

    // this method must be implemented by the value analog
    public Object add( Object obj1, Object obj2 ) {
      // For example, from=1 by=2 yields a to value of 3.
      return new Float( ( (Float)obj1 ).floatValue() + ( (Float)obj2 ).floatValue() );
    }
}
