package unnamed;

import java.util.Vector;

/**
 * Base for interpolating one animated attribute over a single cycle. Subclasses supply the value
 * math (createValueArray, add, distance). The constructor checks the attributes and picks one
 * operation. It then builds parallel arrays: keys (fractions of the cycle, 0 to 1) and keyValues
 * (the value at each key).
 */
public abstract class AnimationInterpolation {
   private static boolean debug = false;

   public static void setDebug(boolean enabled) {
      debug = enabled;
   }

   // Attribute data
   private java.lang.Object base; // baseVal if specified, null otherwise
   private java.lang.Object from; // fromVal if specified, null otherwise
   private java.lang.Object to; // toVal if specified, null otherwise
   private java.lang.Object by; // byVal if specified, null otherwise
   private java.lang.Object[] values; // valueArray if specified, null otherwise
   private TimeValue2 duration;
   private TimeValue2 repeatDuration;
   private Float repeatCount;
   private boolean autoReverse;
   private Float[] keyTimes; // timeArray if specified, null otherwise
   private Float[] keySplines; // splineArray if specified, null otherwise
   private java.lang.String attributeName;

   // Attribute data (parsed)
   private java.lang.String calcModeName;
   private int calcMode;
   private static final int CALC_MODE_DISCRETE = 0;
   private static final int CALC_MODE_LINEAR = 1;
   private static final int CALC_MODE_PACED = 2;
   private static final int CALC_MODE_SPLINE = 3;
   private java.lang.String accumulateMode;
   private int accumulate;
   private static final int ACCUMULATE_NONE = 1;
   private static final int ACCUMULATE_SUM = 0;
   private java.lang.String additiveMode;
   private int additive;
   private static final int ADDITIVE_REPLACE = 1;
   private static final int ADDITIVE_SUM = 0;

   // Abstracted units
   private int unitScale = 1;

   // Static constants
   private static final java.lang.Float ZERO = new java.lang.Float(0.0f);
   private static final java.lang.Float HALF = new java.lang.Float(0.5f);
   private static final java.lang.Float ONE = new java.lang.Float(1.0f);

   // User level operation (results of attribute calculation)
   private static final int CALC_OP_UNKNOWN = 0;
   private static final int CALC_OP_FROM_TO = 1;
   private static final int CALC_OP_FROM_BY = 2;
   private static final int CALC_OP_TO = 3;
   private static final int CALC_OP_BY = 4;
   private static final int CALC_OP_VALUES = 5;
   private static final int CALC_OP_VALUES_KEYED = 6;
   private static final int CALC_OP_VALUES_KEYED_SPLINED = 7;
   private int calcOp; // calculated op depending upon the attributes

   // Calculated data
   private Float[] keys; // unitsScaled key list
   private java.lang.Object[] keyValues; // unit scales key value list
   private boolean looping; // performs time creation/looping
   private TimeValue2 cycleInterval;

   // Error handling and reporting
   private Vector warnings = null;
   private Vector errors = null;

   // Error messages
   private static java.util.ResourceBundle bundle =
      java.util.ResourceBundle.getBundle("xmtutil.resources.AnimationInterpolationRes",
                                         java.util.Locale.getDefault());

   // Constructor
   public AnimationInterpolation(Object base,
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
      // Check the arguments to make sure they are valid
      if (values == null) {
         // With no values, from, to, by or attributeName there is nothing to animate, so
         // construction fails.
         if (from == null) {
            if (to == null) {
               if (by == null) {
                  if (attributeName == null) {
                     String msg = bundle.getString("a");
                     addError(msg);
                     throw new IllegalArgumentException(msg);
                  }
               }
            }
         }
      }
      // A lone from with no to or by has no end point. This is an error unless attributeName is
      // given.
      if (values == null) {
         if (from != null) {
            if (to == null) {
               if (by == null) {
                  if (attributeName == null) {
                     String msg = bundle.getString("b");
                     addError(msg);
                     throw new IllegalArgumentException(msg);
                  }
               }
            }
         }
      }
      // A to or by without from starts from the base value. It needs either base or attributeName
      // to supply one.
      if (values == null) {
         if (from == null) {
            if (to != null || by != null) {
               if (attributeName == null) {
                  if (base == null) {
                     String msg = bundle.getString("c");
                     addError(msg);
                     throw new IllegalArgumentException(msg);
                  }
               }
            }
         }
      }
      // The fields are stored before the calcMode, accumulate and additive strings are parsed. A
      // bad mode string throws after this point, and its error is still recorded in errors.
      this.base = base;
      this.from = from;
      this.to = to;
      this.by = by;
      this.values = values;
      setCalcMode(calcMode);
      setAccumulate(accumulate);
      setAdditive(additive);
      this.keyTimes = keyTimes;
      this.keySplines = keySplines;
      this.attributeName = attributeName;
      if (duration == null) {
         String msg = bundle.getString("d");
         addError(msg);
         throw new IllegalArgumentException(msg);
      }
      // The duration must be an offset (type 1)
      if (duration.getType() != 1) {
         String msg = bundle.getString("e");
         addError(msg);
         throw new IllegalArgumentException(msg);
      }
      // A zero or negative cycle length is rejected, because key fractions are later scaled
      // against it.
      if (duration.getOffset() <= 0) {
         java.text.MessageFormat formatter = new java.text.MessageFormat(bundle.getString("f"));
         String msg = formatter.format(new Object[] {"dur"});
         addError(msg);
         throw new IllegalArgumentException(msg);
      }
      this.duration = duration;
      // The repeat duration must be an offset (type 1) or indefinite (type 9), and a positive offset
      if (repeatDuration != null) {
         // An unusable repeatDur is only a warning. It is dropped to null, so computeCycle ignores
         // it.
         if ((repeatDuration.getType() != 1) &&
             (repeatDuration.getType() != 9)) {
            String msg = bundle.getString("o");
            addWarning(msg);
            repeatDuration = null;
         } else
            if (repeatDuration.getType() == 1) {
            if (repeatDuration.getOffset() <= 0) {
               java.text.MessageFormat formatter = new java.text.MessageFormat(bundle.getString("n"));
               String msg = formatter.format(new Object[] {"repeatDur"});
               addWarning(msg);
               repeatDuration = null;
            }
         }
      }
      this.repeatDuration = repeatDuration;
      // If there are both values and keyTimes, check that they both have the same number of elements
      String keyValuesName = null;
      String keyFramesName = null;
      // keyTimes or keySplines without values cannot be paired with anything, so this is always an
      // error.
      if (values == null) {
         if (keyTimes != null) {
            keyValuesName = "values";
            keyFramesName = "keyTimes";
         } else if (keySplines != null) {
            keyValuesName = "values";
            keyFramesName = "keySplines";
         }
      } else {
         if (keyTimes != null) {
            if (values.length != keyTimes.length) {
               keyValuesName = "values";
               keyFramesName = "keyTimes";
            }
         }
         if (keySplines != null) {
            // Splines describe the segments between values, so there is one fewer than values; for
            // example, 4 values need 3 keySplines.
            if (values.length - 1 != keySplines.length) {
               keyValuesName = "values";
               keyFramesName = "keySplines";
            }
         }
      }
      if (keyValuesName != null) {
         java.text.MessageFormat formatter = new java.text.MessageFormat(bundle.getString("i"));
         String msg = formatter.format(new Object[] {keyValuesName, keyFramesName});
         addError(msg);
         throw new IllegalArgumentException(msg);
      }
      // Check repeatCount
      if (repeatCount != null) {
         // A repeatCount of zero or less is dropped with a warning and does not fail construction.
         if (repeatCount <= 0.0f) {
            java.text.MessageFormat formatter = new java.text.MessageFormat(bundle.getString("n"));
            String msg = formatter.format(new Object[] {"repeatCount"});
            addWarning(msg);
            repeatCount = null;
         }
      }
      this.repeatCount = repeatCount;
      this.autoReverse = autoReverse;
      // Without a base value there is nothing to sum with
      if (getAdditive() == ADDITIVE_SUM) {
         if (base == null) {
            setAdditive("replace");
         }
      }
      // BEGIN WARNINGS
      // The following warnings refer to potential application errors but are not fatal
      // If the values element is specified then from, to, and by are ignored
      if (values != null) {
         // These clear the fields but not the parameters. The to/by check below still sees the
         // original arguments.
         if (from != null) {
            java.text.MessageFormat f = new java.text.MessageFormat(bundle.getString("j"));
            String msg = f.format(new Object[] {"values", "from"});
            addWarning(msg);
            this.from = null;
         }
         if (to != null) {
            java.text.MessageFormat f = new java.text.MessageFormat(bundle.getString("j"));
            String msg = f.format(new Object[] {"values", "to"});
            addWarning(msg);
            this.to = null;
         }
         if (by != null) {
            java.text.MessageFormat f = new java.text.MessageFormat(bundle.getString("j"));
            String msg = f.format(new Object[] {"values", "by"});
            addWarning(msg);
            this.by = null;
         }
      }
      // If the to attribute is specified, then the by attribute is ignored
      if (to != null) {
         if (by != null) {
            java.text.MessageFormat f = new java.text.MessageFormat(bundle.getString("j"));
            String msg = f.format(new Object[] {"to", "by"});
            addWarning(msg);
            this.by = null;
         }
      }
      // If calcMode="spline" but no keySplines are specified then fall back to discrete
      if (getCalcMode() == CALC_MODE_SPLINE) {
         if (keySplines == null) {
            String msg = bundle.getString("k");
            addWarning(msg);
            setCalcMode("discrete");
         }
      }
      // if keySplines is specified but calcMode is not set to "spline"
      if (keySplines != null) {
         if (getCalcMode() != CALC_MODE_SPLINE) {
            String msg = bundle.getString("l");
            addWarning(msg);
            keySplines = null;
         }
      }
      // If the calcMode attribute is paced and keyTimes is specified it is ignored
      if (getCalcMode() == CALC_MODE_PACED) {
         // Clearing the local keyTimes here makes the calcOp choice below pick CALC_OP_VALUES for
         // paced mode, so pacing recomputes the keys.
         if (keyTimes != null) {
            String msg = bundle.getString("m");
            addWarning(msg);
            keyTimes = null;
         }
      }
      // END WARNINGS
      // Calculate the calcOp for this AnimationInterpolation instance
      if (this.values == null) {
         if (this.from != null) {
            if (this.to != null) {
               this.calcOp = CALC_OP_FROM_TO;
            } else if (this.by != null) {
               this.calcOp = CALC_OP_FROM_BY;
            }
         } else {
            if (this.to != null) {
               this.calcOp = CALC_OP_TO;
            } else if (this.by != null) {
               this.calcOp = CALC_OP_BY;
            }
         }
      } else {
         if (keyTimes != null) {
            this.calcOp = CALC_OP_VALUES_KEYED;
         } else {
            this.calcOp = CALC_OP_VALUES;
         }
      }
      // Calculate the looping and cycle interval
      computeCycle();
      dispatchCompute();
      if (debug) {
         System.out.println("AnimationInterpolation constructor - " + this.toString());
      }
   }

   /**
    * Null or empty messages are dropped, and the list is created only on the first error, so
    * getErrors returns null when nothing went wrong.
    */
   private void addError(String error) {
      if (error == null || error.equals("")) {
         return;
      }
      if (errors == null) {
         errors = new Vector();
      }
      errors.add(error);
   }

   private void addWarning(String warning) {
      if (warning == null || warning.equals("")) {
         return;
      }
      if (warnings == null) {
         warnings = new Vector();
      }
      warnings.add(warning);
   }

   // This method must be implemented by the value analog
   public abstract java.lang.Object[] createValueArray(int len);

   // Creates the keys and keyValues array based on the from, to, by attributes and the calcMode.
   // The keyValues are created from the point "from" value to the point "to" value.
   // If the additive flag is set to sum then value type math is performed with addition of the base value.
   public boolean computeFromTo() {
      // to and by run from the base value. from-based operations start at from. Any other calcOp
      // leaves keys unset and returns false.
      java.lang.Object fromVal = null;
      java.lang.Object toVal = null;
      boolean supportedOp = false;
      switch (getCalcOp()) {
            case CALC_OP_FROM_TO:
               fromVal = from;
               toVal = to;
               supportedOp = true;
               break;
            case CALC_OP_FROM_BY:
               fromVal = from;
               toVal = add(from, by);
               supportedOp = true;
               break;
            case CALC_OP_TO:
               fromVal = base;
               toVal = to;
               supportedOp = true;
               break;
            case CALC_OP_BY:
               fromVal = base;
               toVal = add(base, by);
               supportedOp = true;
               break;
      }
      // Only from-based endpoints are shifted by base. The to and by cases already start from
      // base, and shifting them would add base twice.
      if (getAdditive() == ADDITIVE_SUM) {
         switch (getCalcOp()) {
               case CALC_OP_FROM_TO:
               case CALC_OP_FROM_BY:
                  fromVal = add(base, fromVal);
                  toVal = add(base, toVal);
                  break;
         }
      }
      if (supportedOp) {

         switch (getCalcMode()) {
               case CALC_MODE_DISCRETE:
                  // Discrete mode holds from for the first half and jumps at 0.5: keys 0, 0.5,
                  // 0.5, 1 carry from, from, to, to.
                  keys = new Float[4];
                  keyValues = createValueArray(4);
                  keys[0] = ZERO;
                  keys[1] = HALF;
                  keys[2] = HALF;
                  keys[3] = ONE;
                  keyValues[0] = fromVal;
                  keyValues[1] = fromVal;
                  keyValues[2] = toVal;
                  keyValues[3] = toVal;
                  break;
               default:
                  // Every other mode interpolates straight between the two endpoints.
                  keys = new Float[2];
                  keyValues = createValueArray(2);
                  keys[0] = ZERO;
                  keys[1] = ONE;
                  keyValues[0] = fromVal;
                  keyValues[1] = toVal;
                  break;
         }
      }
      return supportedOp;
   }

   // Creates the keys and keyValues array based on the values array and calcMode.
   public boolean computeValues() {
      // Check for unsupported cases
      if (getCalcOp() != CALC_OP_VALUES) {
         // This handles only unkeyed values; keyed values go through computeKeyedValues.
         return false;
      }
      if (values == null) {
         return false;
      }
      if (values.length == 0) {
         return false;
      }
      // Optimization for 1 element
      if (values.length == 1) {
         // A single value is held for the whole cycle as the pair 0 and 1.
         keys = new Float[2];
         keys[0] = ZERO;
         keys[1] = ONE;
         keyValues = createValueArray(2);
         keyValues[0] = values[0];
         keyValues[1] = values[0];
         return true;
      }
      // Reset the standard keyTimes
      switch (getCalcMode()) {
            case CALC_MODE_DISCRETE:
               // Each value gets a start and end key so it is held across its slot. With 3 values
               // the keys are 0, 1/3, 1/3, 2/3, 2/3, 1.
               int newLen = 2 * values.length;
               keys = new Float[newLen];
               keyValues = createValueArray(newLen);
               for (int i = 0; i < values.length; i++) {
                  keys[i * 2] = new Float((0 + i) / ((float)values.length));
                  keyValues[i * 2] = values[i];
                  keys[i * 2 + 1] = new Float((1 + i) / ((float)values.length));
                  keyValues[i * 2 + 1] = values[i];
               }
               // The end keys are forced to exact 0 and 1 so float rounding cannot leave a gap at
               // either end.
               keys[0] = ZERO;
               keys[keys.length - 1] = ONE;
               break;
            case CALC_MODE_PACED:
               // Keys are placed in proportion to the distance travelled. For values 0, 1, 3 the
               // segments are 1 and 2 (total 3), giving keys 0, 1/3, 1. A total distance of zero
               // divides by zero.
               keyValues = values;
               keys = new Float[values.length];
               float totalLength = 0;
               // Calculate the distance between each point
               float[] segmentLengths = new float[values.length - 1];
               for (int i = 0; i < segmentLengths.length; i++) {
                  float distance = distance(values[i], values[i + 1]);
                  totalLength += distance;
                  segmentLengths[i] = distance;
               }
               float sum = 0;
               for (int i = 0; i < segmentLengths.length; i++) {
                  sum += segmentLengths[i];
                  keys[i + 1] = new Float((sum / totalLength));
               }
               keys[0] = ZERO;
               keys[keys.length - 1] = ONE;
               break;
            default:
               // Regular keyTimes, calculate the fractions at which the values occur
               keys = new Float[values.length];
               keyValues = values;
               // Values are spaced evenly. For 4 values the increment is 1/3, giving keys 0, 1/3,
               // 2/3, 1; the accumulated sum is overwritten at the end by exact 1.
               float increment = 1.0f / ((float)(keys.length - 1));
               float keyPercentage = increment;
               for (int i = 1; i < keys.length - 1; i++) {
                  keys[i] = new Float(keyPercentage);
                  keyPercentage += increment;
               }
               keys[0] = ZERO;
               keys[keys.length - 1] = ONE;
               break;
      }
      return true;
   }

   // Creates the keys and keyValues array based on the values array, keyTimes, and calcMode.
   public boolean computeKeyedValues() {
      // Check for unsupported cases
      if (getCalcOp() != CALC_OP_VALUES_KEYED) {
         // Only CALC_OP_VALUES_KEYED is handled. Mismatched lengths or bad endpoints return false
         // and leave keys unset.
         return false;
      }
      if (values == null) {
         return false;
      }
      if (keyTimes == null) {
         return false;
      }
      if (values.length == 0) {
         return false;
      }
      if (values.length != keyTimes.length) {
         return false;
      }
      // keyTimes must start at 0 and, unless discrete, end at 1
      if (keyTimes[0] != 0.0f) {
         return false;
      }
      if (getCalcMode() != CALC_MODE_DISCRETE) {
         // Interpolating modes need at least two keyTimes ending at 1. Discrete mode may end early
         // and hold its last value.
         if (keyTimes.length == 1) {
            return false;
         }
         if (keyTimes[keyTimes.length - 1] != 1.0f) {
            return false;
         }
      }
      // Optimization for 1 element
      if (values.length == 1) {
         // A single discrete value is held with both keys at keyTimes[0], which is 0.
         keys = new Float[2];
         keys[0] = keyTimes[0];
         keys[1] = keyTimes[0];
         keyValues = createValueArray(2);
         keyValues[0] = values[0];
         keyValues[1] = values[0];
         return true;
      }
      // KeyTimes optimizations
      switch (getCalcMode()) {
            case CALC_MODE_DISCRETE:
               int newLen = 2 * values.length;
               keys = new Float[newLen];
               keyValues = createValueArray(newLen);
               // Each value is held until the next keyTime. For keyTimes 0, 0.4 and values a, b
               // the keys are 0, 0.4, 0.4, 1 and the values a, a, b, b.
               for (int i = 0; i < values.length - 1; i++) {
                  keys[i * 2] = keyTimes[i];
                  keyValues[i * 2] = values[i];
                  keys[i * 2 + 1] = keyTimes[i + 1];
                  keyValues[i * 2 + 1] = values[i];
               }
               // The last value is held until the end
               keys[(values.length - 1) * 2] = keyTimes[values.length - 1];
               keyValues[(values.length - 1) * 2] = values[values.length - 1];
               keys[(values.length - 1) * 2 + 1] = new Float(1.0f);
               keyValues[(values.length - 1) * 2 + 1] = values[values.length - 1];
               break;
            default:
               // The caller's arrays are used directly, not copied.
               keys = keyTimes;
               keyValues = values;
               break;
      }
      return true;
   }

   // Computes the cycle interval and whether the animation loops
   public void computeCycle() {
      // Check to see if this is a looping scenario
      long repeatMillis = duration.getOffset();
      // One cycle is an offset (type 1) equal to dur in milliseconds.
      cycleInterval = new TimeValue2(1, repeatMillis);
      // If there is an repeatDur, and it is a longer duration than the
      // length of a cycle then we are looping
      if (repeatDuration != null) {
         // An indefinite repeatDur (type 9) always loops.
         if (repeatDuration.getType() == 9) {
            looping = true;
         } else {
            // we're sure the repeatDur is of type duration as it is not indefinite
            if (repeatDuration.getOffset() > repeatMillis) {
               looping = true;
            }
         }
      }
      // If there is an autoReverse it implies it's a loop
      if (autoReverse) {
         // autoReverse alone makes the animation loop. repeatCount only counts when it exceeds one
         // cycle.
         looping = true;
      } else if (repeatCount != null) {
         if (repeatCount > 1.0f) {
            looping = true;
         }
      }
   }

   /**
    * Recomputes keys and keyValues for the current calcOp. Any other calcOp leaves them as they
    * were.
    */
   public void dispatchCompute() {
      // Calculate the key and keyValue mappings based on the current calcMode
      switch (getCalcOp()) {
            case CALC_OP_FROM_TO:
            case CALC_OP_FROM_BY:
            case CALC_OP_TO:
            case CALC_OP_BY:
               computeFromTo();
               break;
            case CALC_OP_VALUES:
               computeValues();
               break;
            case CALC_OP_VALUES_KEYED:
               computeKeyedValues();
               break;
      }
   }

   // calculate and return the distance between two value points
   public abstract float distance(java.lang.Object obj1, java.lang.Object obj2);

   public int getAdditive() {
      return additive;
   }

   public int getCalcMode() {
      return calcMode;
   }

   public int getCalcOp() {
      return calcOp;
   }

   public TimeValue2 getCycleInterval() {
      return cycleInterval;
   }

   /**
    * Returns null when no errors were recorded, otherwise a shallow copy of the list.
    */
   public Vector getErrors() {
      // Return a copy of the vector to discourage modification
      if (errors == null) {
         return null;
      }
      return (Vector)errors.clone();
   }

   public java.lang.Object[] getKeyValues() {
      return keyValues;
   }

   public Float[] getKeys() {
      return keys;
   }

   public boolean isLooping() {
      return looping;
   }

   /**
    * Returns null when no warnings were recorded, otherwise a shallow copy of the list.
    */
   public Vector getWarnings() {
      // Return a copy of the vector to discourage modification
      if (warnings == null) {
         return null;
      }
      return (Vector)warnings.clone();
   }

   // Parses the accumulateMode string into an integer
   private void setAccumulate(String accumulateMode) {
      // Matching ignores case. Null means "none". Any other text records an error and throws.
      this.accumulateMode = accumulateMode;
      if (accumulateMode == null) {
         accumulate = ACCUMULATE_NONE;
         this.accumulateMode = "none";
      } else {
         if (accumulateMode.equalsIgnoreCase("sum")) {
            accumulate = ACCUMULATE_SUM;
         } else if (accumulateMode.equalsIgnoreCase("none")) {
            accumulate = ACCUMULATE_NONE;
         } else {
            java.text.MessageFormat f = new java.text.MessageFormat(bundle.getString("g"));
            String msg = f.format(new Object[] {"accumulate", accumulateMode});
            addError(msg);
            throw new IllegalArgumentException(msg);
         }
      }
   }

   // Parses the additiveMode string into an integer
   private void setAdditive(String additiveMode) {
      // Matching ignores case. Null means "replace". Any other text records an error and throws.
      this.additiveMode = additiveMode;
      if (additiveMode == null) {
         additive = ADDITIVE_REPLACE;
         this.additiveMode = "replace";
      } else {
         if (additiveMode.equalsIgnoreCase("sum")) {
            additive = ADDITIVE_SUM;
         } else if (additiveMode.equalsIgnoreCase("replace")) {
            additive = ADDITIVE_REPLACE;
         } else {
            java.text.MessageFormat f = new java.text.MessageFormat(bundle.getString("g"));
            String msg = f.format(new Object[] {"additive", additiveMode});
            addError(msg);
            throw new IllegalArgumentException(msg);
         }
      }
   }

   /**
    * Matching ignores case. Null means "discrete". An unknown mode records an error and throws.
    */
   private void setCalcMode(String calcMode) {
      this.calcModeName = calcMode;
      if (calcMode == null) {
         this.calcMode = CALC_MODE_DISCRETE;
         this.calcModeName = "discrete";
      } else {
         if (calcMode.equalsIgnoreCase("discrete")) {
            this.calcMode = CALC_MODE_DISCRETE;
         } else if (calcMode.equalsIgnoreCase("linear")) {
            this.calcMode = CALC_MODE_LINEAR;
         } else if (calcMode.equalsIgnoreCase("paced")) {
            this.calcMode = CALC_MODE_PACED;
         } else if (calcMode.equalsIgnoreCase("spline")) {
            this.calcMode = CALC_MODE_SPLINE;
         } else {
            java.text.MessageFormat f = new java.text.MessageFormat(bundle.getString("g"));
            String msg = f.format(new Object[] {"calcMode", calcMode});
            addError(msg);
            throw new IllegalArgumentException(msg);
         }
      }
   }

   // this method must be implemented by the value analog
   public abstract java.lang.Object add(java.lang.Object obj1, java.lang.Object obj2);

   /**
    * This is a debug dump. It prints the fields after the constructor cleared the ignored
    * attributes.
    */
   public java.lang.String toString() {
      java.lang.StringBuffer str = new java.lang.StringBuffer();
      str.append("calcOp=").append(calcOp);
      switch (calcOp) {
            case CALC_OP_UNKNOWN:
               str.append("(CALC_OP_UNKNOWN)");
               break;
            case CALC_OP_FROM_TO:
               str.append("(CALC_OP_FROM_TO)");
               str.append(" from=").append(from);
               str.append(" to=").append(to);
               break;
            case CALC_OP_FROM_BY:
               str.append("(CALC_OP_FROM_BY)");
               str.append(" from=").append(from);
               str.append(" by=").append(by);
               break;
            case CALC_OP_TO:
               str.append("(CALC_OP_TO)");
               str.append(" to=").append(to);
               break;
            case CALC_OP_BY:
               str.append("(CALC_OP_BY)");
               str.append(" by=").append(by);
               break;
            case CALC_OP_VALUES:
               str.append("(CALC_OP_VALUES)");
               str.append(" values=(");
               for (int i = 0; i < values.length; i++) {
                  str.append(values[i]).append(";");
               }
               str.append(")");
               break;
            case CALC_OP_VALUES_KEYED:
               str.append("(CALC_OP_VALUES_KEYED)");
               break;
            case CALC_OP_VALUES_KEYED_SPLINED:
               str.append("(CALC_OP_VALUES_KEYED_SPLINED)");
               break;
      }
      str.append(" calcMode=").append(calcModeName).append("(").append(calcMode).append(")");
      str.append(" loop=").append(looping ? "true" : "false");
      str.append(" cycleInterval=").append(cycleInterval);
      str.append(" keys=(");
      if (keys != null) {
         for (int i = 0; i < keys.length; i++) {
            str.append(keys[i]).append(";");
         }
      } else {
         str.append("null");
      }
      str.append(")");
      str.append(" keyValues=(");
      if (keyValues != null) {
         for (int i = 0; i < keyValues.length; i++) {
            str.append(keyValues[i]).append(";");
         }
      } else {
         str.append("null");
      }
      str.append(")");
      return str.toString();
   }
}
