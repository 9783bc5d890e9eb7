/*
 * Collects an element's animation attributes (from, by, values, calcMode, accumulate, additive,
 * keyTimes, keySplines) as raw strings through setAttribute, then checks them in validateAttribute
 * against the type of the named parameter on the target animation. validateAttribute picks one of
 * four validators by parameter type. Each validator resolves and parses the attribute strings and
 * passes them, with the inherited timing values, to an interpolation object. It then stores that
 * object's keys, key values, cycle interval and loop flag for the getters. Interpolation errors,
 * exceptions thrown while building, and unsupported parameter types are reported at level 3 and
 * detach the element, while warnings are reported at level 2 and validation still succeeds.
 * Attributes must therefore be set before validateAttribute runs, the result getters return null
 * until a validator has assigned them, and generated names are cached per category for the
 * element's lifetime.
 */
package unnamed;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/** Base class for animation elements.
 * Stores the animation attributes (from, by, values, calcMode, ...) and validates
 * them against the target parameter, producing keys, key values, cycle interval and loop flag.
 */
public abstract class AnimationElement2 extends AnimationBaseElement2
{
	/**
	 * Static, so one switch covers every instance; when true, each successful validator also
	 * reports a level 1 message with the computed loop, cycle interval, keys and key values.
	 */
	private static boolean debugLogging = false;

	/**
	 * Changes the flag for all elements at once, including validations already under way on other
	 * instances.
	 */
	public static void setDebug(boolean enabled)
	{
		debugLogging = enabled;
	}

	private String from;
	private String by;
	private String values;
	private String calcMode;
	private String keyTimes;
	private String keySplines;
	private String additive;
	private String accumulate;
	/**
	 * Interpolation built by the last validator; set back to null whenever that validator fails,
	 * so it is non-null only after a successful run.
	 */
	private AnimationInterpolation interpolator;
	/**
	 * Formatted key times from the interpolator; assigned before the error check, so it keeps its
	 * value even when validation then fails.
	 */
	private String keys;
	private String keyValues;
	/**
	 * Cycle interval reported by the interpolator; null until a validator has reached the point of
	 * building one.
	 */
	private TimeValue2 cycleInterval;
	/**
	 * Holds the string "true" or "false", taken from the interpolator's isLooping result.
	 */
	private String loop;
	/**
	 * Created lazily on first use and kept separate from uniqueShortNames, so the same category
	 * key yields two unrelated names in the two maps.
	 */
	private Hashtable uniqueNames2;
	private Hashtable uniqueShortNames;


	/**
	 * Both bundles load once, when the class is initialised, for the default locale; a missing
	 * bundle makes ResourceBundle.getBundle throw MissingResourceException and class
	 * initialisation fails.
	 */
	private static ResourceBundle animationResources2 =
            ResourceBundle.getBundle("alrofen.resources.AnimationElementRes", Locale.getDefault());

	private static ResourceBundle validationResources =
            ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());


	// maps a single-value parameter precision to the one used for the "values" list
	private int toTypeCode(int paramType)
    {
		// Input precisions 1 to 6 map to 7 to 12 (for example 3 gives 9), 10 maps to 15 and 13
		// maps to 14; any other value, including 0, yields 0.
		switch (paramType)
        {
			case 1:
            {
				return 7;
            }
			case 2:
            {
				return 8;
            }
			case 3:
            {
				return 9;
            }
			case 4:
            {
				return 10;
            }
			case 5:
            {
				return 11;
            }
			case 6:
            {
				return 12;
            }
			case 10:
            {
				return 15;
            }
			case 13:
            {
				return 14;
            }
			default:
            {
				return 0;
            }
		}
	}


	/**
	 * Null until one of the validators has built an interpolator.
	 */
	public TimeValue2 getCycleInterval()
	{
		return cycleInterval;
	}


	public String getKeys()
	{
		return keys;
	}


	public String getKeyValues()
	{
		return keyValues;
	}


	public String getLoop()
	{
		return loop;
	}
	
	/** prepare unique names for this element.
	 *
	 *  @param sortId the category of this variable. this parameter prevents the same
	 *	string being reused for different variables
	 */
	public String getUniqueName2(ElementRef sortId)
	{
		// Hashtable with an initial capacity of 89, created only when the first name is requested.
		if (uniqueNames2 == null)
        {
			uniqueNames2 = new Hashtable(89);
		}

		// Hashtable rejects null keys, so a null sortId throws NullPointerException here.
		String myUniqueName = (String)uniqueNames2.get(sortId);
		if (myUniqueName == null)
        {
			// A new id is drawn only on the first request for this sortId; later calls return the
			// cached string, so the name stays stable for the element's lifetime.
			myUniqueName = IdManager.nextPrefixedId(50);
			// A non-empty element id is appended after an underscore: a generated prefix P and id
			// "a1" give "P_a1", while a null or empty id leaves P unchanged.
			if (getId() != null && !getId().equals(""))
            {
				myUniqueName = myUniqueName + "_" + getId();
			}
			uniqueNames2.put(sortId, myUniqueName);
		}
		return myUniqueName;
	}

	/** prepare unique ShortNames for this element.
	 *
	 *  @param sortId the category of this variable. this parameter prevents the same
	 *	string being reused for different variables
	 */
	public String getUniqueShortName(ElementRef sortId)
	{
		// Separate lazy map, so short names never collide with the names cached by getUniqueName2.
		if (uniqueShortNames == null)
        {
			uniqueShortNames = new Hashtable(89);
		}

		String myUniqueName = (String)uniqueShortNames.get(sortId);
		if (myUniqueName == null)
        {
			// Same scheme as getUniqueName2, but the id comes from IdManager.nextPrefixedId(10)
			// instead of 50.
			myUniqueName = IdManager.nextPrefixedId(10);
			if (getId() != null && !getId().equals(""))
            {
				myUniqueName = myUniqueName + "_" + getId();
			}
			uniqueShortNames.put(sortId, myUniqueName);
		}
		return myUniqueName;
	}


	public String getAccumulate()
	{
		return accumulate;
	}


	public String getAdditive()
	{
		return additive;
	}


	public String getBy()
	{
		return by;
	}


	public String getCalcMode()
	{
		return calcMode;
	}


	public String getFrom()
	{
		return from;
	}


	public String getKeySplines()
	{
		return keySplines;
	}

	public String getKeyTimes()
	{
		return keyTimes;
	}

	/**
	 * Returns null in this class, so every validator passes a null requiredInterpolator to its
	 * interpolation.
	 */
	public String getPath()
	{
		return null;
	}


	public String getValues()
	{
		return values;
	}


	/** set the attribute name and value to internal storage
	 *  return true if the attribute is handled here,
	 *  otherwise return the result of the superclass
	 */
	public boolean setAttribute(String attribute, String value)
    {
		// The superclass sees every attribute first, including the ones stored here, so its side
		// effects take place even when this method then returns true.
		boolean superResult = super.setAttribute(attribute, value);

		if ("from".equals(attribute))
        {
			this.from = value;
			return true;
		}

		if ("by".equals(attribute))
        {
			this.by = value;
			return true;
		}

		if ("values".equals(attribute))
        {
			this.values = value;
			return true;
		}

		if ("calcMode".equals(attribute))
        {
			this.calcMode = value;
			return true;
		}

		if ("accumulate".equals(attribute))
        {
			this.accumulate = value;
			return true;
		}

		if ("additive".equals(attribute))
        {
			this.additive = value;
			return true;
		}

		if ("keyTimes".equals(attribute))
        {
			this.keyTimes = value;
			return true;
		}

		if ("keySplines".equals(attribute))
        {
			this.keySplines = value;
			return true;
		}

		// Reached only for names not matched above; the result is then whatever the superclass
		// reported.
		return superResult;
	}
	/**
	 * Looks up the parameter type on the target animation and dispatches to the matching
	 * validator: 2 to the colour validator, 3 to the float one, 4 to the single-vector one and 10
	 * to the vector-list one. Any other type is treated as an unsupported attribute: a level 3
	 * message is reported, the element is detached, and the method returns false.
	 */
	public boolean validateAttribute(String paramName)
    {

		// The target animation must be set, since pp is used without a null check.
		ParamProvider pp = getTargetAnimation();


		int paramType = pp.getParamType(paramName);
		switch (paramType)
        {
		case 2:
			return validateSFColor(paramName);			
		case 3:
			return validateSFFloat(paramName);			
		case 4:
			return validateSFVec2f(paramName);			

		case 10:
			return validateMFVec2f(paramName);
		default:
            {
				// Bundle pattern "g" receives three arguments: the tag descriptor, the literal
				// attribute name "attributeName" and the parameter name.
				MessageFormat msgFmt = new MessageFormat(validationResources.getString("g"));
				StringBuffer sb = new StringBuffer();
				// The descriptor is the tag name plus ` id="..."` when the id is non-empty, for
				// example tag name T and id "a1" give `T id="a1"`.
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals(""))
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}
				String msg = msgFmt.format(new Object[] {sb.toString(), "attributeName", paramName});
				reportMessage(3, 0, msg, getTag(), "attributeName");
				// Detaching happens before returning false, so a failed element is removed even if
				// the caller ignores the result.
				detach();
				return false;
			}
		}
	}


	/**
	 * Validates an attribute whose parameter type is 10. from, to, by and the base value are each
	 * parsed as point lists, and values as a list of them. The results go into a
	 * PathInterpolation, whose output is formatted with formatFloats and formatPoints.
	 */
	private boolean validateMFVec2f(String paramName)
    {
		ParamProvider pp = getTargetAnimation();
		int paramPrecision = pp.getParamPrecision(paramName);		
		// resolveIfEqual receives the parameter precision and the literal 10; the values attribute
		// below receives the code from toTypeCode and 15 instead.
		String from = pp.resolveIfEqual(paramName, getFrom(), paramPrecision, 10);
		Vector vFrom = ColorParser.parsePointList(from);

		String to = pp.resolveIfEqual(paramName,getTo(), paramPrecision, 10);
		Vector vTo = ColorParser.parsePointList(to);

		String by = pp.resolveIfEqual(paramName,getBy(), paramPrecision, 10);
		Vector vBy = ColorParser.parsePointList(by);

		// The parameter's current value acts as the base the interpolation starts from.
		String paramBase = pp.getParamValue(paramName);
		Vector vBase = ColorParser.parsePointList(paramBase);

		// For a precision of 10 this yields 15, the same number passed for values on the next
		// line.
		int paramTypeCode = toTypeCode(paramPrecision);

		String values = pp.resolveIfEqual(paramName, getValues(), paramTypeCode, 15);
		Vector[] vValues = ColorParser.parsePathValues(values);

		String calcMode = getCalcMode();
		String accumulate = getAccumulate();
		String additive = getAdditive();

		String keyTimes = getKeyTimes();
		ColorParser.parseFloats(getKeyTimes());
		Float[] keys = ColorParser.parseFloats(keyTimes);

		Float[] keySplines = ColorParser.parseKeySplines(getKeySplines());
		String requiredInterpolator = getPath();
		TimeValue2 timingDuration = getDuration();
		TimeValue2 timingRepeatDuration = getRepeatDuration();
		String repeatCount = getRepeatCount();
		// A repeatCount of exactly "indefinite" sets the flag and leaves repeatCountValue null;
		// any other non-null text is parsed as a float, and a null repeatCount leaves both unset.
		boolean isRepeatCountIndefinite = false;
		Float repeatCountValue = null;
		if (repeatCount != null)
        {
			if (repeatCount.equals("indefinite"))
            {
				isRepeatCountIndefinite = true;
			}
            else
            {
				repeatCountValue = ColorParser.parseFloat(repeatCount);
			}
		}

		// Parsing above runs outside this try, so an exception from it leaves the method without
		// reporting or detaching.
		try
        {
			interpolator =
                    new PathInterpolation(vBase, vFrom, vTo, vBy, vValues, calcMode, accumulate, additive, keys, keySplines, requiredInterpolator, timingDuration, timingRepeatDuration, repeatCountValue, isRepeatCountIndefinite);

			// The formatted keys and key values are stored before errors are checked, so they stay
			// assigned after a failed validation.
			this.keys = AttributeFormatter.formatFloats(interpolator.getKeys());
			this.keyValues = AttributeFormatter.formatPoints((Vector[])interpolator.getKeyValues());
			this.cycleInterval = interpolator.getCycleInterval();
			// The loop flag is stored as text so that getLoop can hand it out as an attribute
			// value.
			this.loop = interpolator.isLooping() ? "true" : "false";

			// Each error is reported on its own at level 3 with bundle pattern "b", the descriptor
			// and the error text; then the element is detached once and validation fails.
			Vector errorMessages = interpolator.getErrors();
			if (errorMessages != null && errorMessages.size() > 0)
            {
				MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
				StringBuffer sb = new StringBuffer();
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals(""))
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}

				Enumeration enu = errorMessages.elements();
				while (enu.hasMoreElements())
                {
					String element = (String)enu.nextElement();
					String msg = msgFmt.format(new Object[] {sb, element});
					reportMessage(3, 0, msg, getTag(), "attributeName");
				}

				detach();
				interpolator = null;
				return false;
			}

			// Warnings are reported at level 2 with pattern "d", and the method still returns
			// true.
			Vector warningMessages = interpolator.getWarnings();
			if (warningMessages != null && warningMessages.size() > 0)
            {
				MessageFormat msgFmt = new MessageFormat(animationResources2.getString("d"));
				StringBuffer sb = new StringBuffer();
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals(""))
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}

				Enumeration enu = warningMessages.elements();
				while (enu.hasMoreElements())
                {
					String element = (String)enu.nextElement();
					String msg = msgFmt.format(new Object[] {sb, element});
					reportMessage(2, 0, msg, getTag(), "attributeName");
				}
			}

			// Debug output is off unless setDebug(true) turned debugLogging on.
			if (AnimationElement2.debugLogging)
			{
				// Reported at level 1 without a tag or attribute, through the three-argument
				// reportMessage.
				StringBuffer buf = new StringBuffer();
				buf.append("AnimationElement.validateSyntaxInterpolatorKeysValuesMFVec2f() -");
				buf.append(" loop=" + loop);
				buf.append(" cycleInterval=" + cycleInterval);
				buf.append(" key=" + this.keys);
				buf.append(" keyValue=" + this.keyValues);

				reportMessage(1, 0, buf.toString());
			}

			// Success: all four result fields now hold this interpolator's output.
			return true;
		}
        catch (IllegalArgumentException ex)
        {
			// This catch must come before the Exception handler, which would otherwise catch
			// everything first and fail to compile as unreachable code; here only the exception
			// message is formatted into the report.
			MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
			StringBuffer sb = new StringBuffer();
			sb.append(getTag().getTagName());
			String id = getId();
			if (id != null && !id.equals(""))
            {
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			String fullMsg = msgFmt.format(new Object[] {sb, ex.getMessage()});
			reportMessage(3, 0, fullMsg, getTag(), "attributeName");
			detach();
			interpolator = null;
			return false;
		}
		catch (Exception ex)
        {
			MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
			StringBuffer sb = new StringBuffer();
			sb.append(getTag().getTagName());
			String id = getId();
			if (id != null && !id.equals(""))
            {
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			// The exception object itself is formatted, so the report shows its toString (class
			// name and message) rather than just the message.
			String fullMsg = msgFmt.format(new Object[] {sb, ex});
			reportMessage(3, 0, fullMsg, getTag(), "attributeName");
			detach();
			interpolator = null;
			return false;
		}
	}


	/**
	 * Validates a colour parameter (type 2) by parsing from, to, by and the base value as Color,
	 * and values as a Color array. These go to an HsbColorMath, and its key values are formatted
	 * with formatColors.
	 */
	private boolean validateSFColor(String paramName)
    {
		ParamProvider pp = getTargetAnimation();

		int paramPrecision = pp.getParamPrecision(paramName);
		// Colour values are resolved with the parameter precision and the literal 2; values uses
		// the toTypeCode result and 8.
		String from = pp.resolveIfEqual(paramName, getFrom(), paramPrecision, 2);
		Color vFrom = ColorParser.parseColor(from);

		String to = pp.resolveIfEqual(paramName, getTo(), paramPrecision, 2);
		Color vTo = ColorParser.parseColor(to);

		String by = pp.resolveIfEqual(paramName, getBy(), paramPrecision, 2);
		Color vBy = ColorParser.parseColor(by);

		int paramTypeCode = toTypeCode(paramPrecision);

		String values = pp.resolveIfEqual(paramName, getValues(), paramTypeCode, 8);
		Color[] vValues = ColorParser.parseColors(values);

		// The base colour is parsed from the parameter's current value, after values, unlike the
		// vector-list validator, which parses it earlier.
		String paramBase = pp.getParamValue(paramName);
		Color vBase = ColorParser.parseColor(paramBase);


		String calcMode = getCalcMode();
		String accumulate = getAccumulate();
		String additive = getAdditive();
		Float[] keys = ColorParser.parseFloats(getKeyTimes());
		Float[] keySplines = ColorParser.parseKeySplines(getKeySplines());
		String requiredInterpolator = getPath();
		TimeValue2 timingDuration = getDuration();
		TimeValue2 timingRepeatDuration = getRepeatDuration();
		String repeatCount = getRepeatCount();
		boolean isRepeatCountIndefinite = false;
		Float repeatCountValue = null;
		if (repeatCount != null)
        {
			if (repeatCount.equals("indefinite"))
            {
				isRepeatCountIndefinite = true;
			}
            else
            {
				repeatCountValue = ColorParser.parseFloat(repeatCount);
			}
		}

		try
        {
			// Everything the constructor throws is caught below; it may also leave errors and
			// warnings in lists that are checked after the results are stored.
			interpolator =
                    new HsbColorMath(vBase, vFrom, vTo, vBy, vValues, calcMode, accumulate, additive, keys, keySplines, requiredInterpolator, timingDuration, timingRepeatDuration, repeatCountValue, isRepeatCountIndefinite);

			Float[] vKeys = interpolator.getKeys();
			// The cast assumes this interpolation returns Color[]; a different array type would
			// throw ClassCastException, which falls into the generic Exception handler.
			Color[] vKeyValues = (Color[])interpolator.getKeyValues();

			this.keys = AttributeFormatter.formatFloats(vKeys);
			this.keyValues = AttributeFormatter.formatColors(vKeyValues);
			this.cycleInterval = interpolator.getCycleInterval();
			this.loop = interpolator.isLooping() ? "true" : "false";

			// Same error handling as the other validators: every error message is reported, then a
			// single detach, the interpolator is cleared and the method returns false.
			Vector errorMessages = interpolator.getErrors();
			if (errorMessages != null && errorMessages.size() > 0)
            {
				MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
				StringBuffer sb = new StringBuffer();
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals(""))
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}

				Enumeration enu = errorMessages.elements();
				while (enu.hasMoreElements())
                {
					String element = (String)enu.nextElement();
					String msg = msgFmt.format(new Object[] {sb, element});
					reportMessage(3, 0, msg, getTag(), "attributeName");
				}

				detach();
				interpolator = null;
				return false;
			}

			// Warnings do not block success; each one becomes its own level 2 report.
			Vector warningMessages = interpolator.getWarnings();
			if (warningMessages != null && warningMessages.size() > 0)
            {
				MessageFormat msgFmt = new MessageFormat(animationResources2.getString("d"));
				StringBuffer sb = new StringBuffer();
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals(""))
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}

				Enumeration enu = warningMessages.elements();
				while (enu.hasMoreElements())
                {
					String element = (String)enu.nextElement();
					String msg = msgFmt.format(new Object[] {sb, element});
					reportMessage(2, 0, msg, getTag(), "attributeName");
				}
			}


			// The debug text names this validator so the reports can be told apart.
			if (AnimationElement2.debugLogging)
			{
				StringBuffer buf = new StringBuffer();
				buf.append("AnimationElement.validateSyntaxInterpolatorKeysValuesSFColor() -");
				buf.append(" loop=" + loop);
				buf.append(" cycleInterval=" + cycleInterval);
				buf.append(" key=" + this.keys);
				buf.append(" keyValue=" + this.keyValues);

				reportMessage(1, 0, buf.toString());
			}

			return true;
		}
        catch (IllegalArgumentException ex)
        {
			MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
			StringBuffer sb = new StringBuffer();
			sb.append(getTag().getTagName());
			String id = getId();
			if (id != null && !id.equals(""))
            {
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			// The message-only form is used because IllegalArgumentException is expected to carry
			// readable text.
			String fullMsg = msgFmt.format(new Object[] {sb, ex.getMessage()});
			reportMessage(3, 0, fullMsg, getTag(), "attributeName");
			detach();
			interpolator = null;
			return false;
		}
		catch (Exception ex)
        {
			MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
			StringBuffer sb = new StringBuffer();
			sb.append(getTag().getTagName());
			String id = getId();
			if (id != null && !id.equals(""))
            {
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			// Unexpected failures still detach the element and clear the interpolator, matching
			// the error-list path.
			String fullMsg = msgFmt.format(new Object[] {sb, ex});
			reportMessage(3, 0, fullMsg, getTag(), "attributeName");
			detach();
			interpolator = null;
			return false;
		}
	}


	/**
	 * Validates a float parameter (type 3) by parsing from, to, by and the base value as Float,
	 * and values as a Float array, then building a FloatInterpolation. Both its keys and its key
	 * values are formatted with formatFloats.
	 */
	private boolean validateSFFloat(String paramName)
    {
		ParamProvider pp = getTargetAnimation();

		int paramPrecision = pp.getParamPrecision(paramName);
		// Each single value is resolved with the literal 3; values below uses the toTypeCode
		// result and 9.
		String from = pp.resolveIfEqual(paramName, getFrom(), paramPrecision, 3);
		Float vFrom = ColorParser.parseFloat(from);

		String to = pp.resolveIfEqual(paramName, getTo(), paramPrecision, 3);
		Float vTo = ColorParser.parseFloat(to);

		String by = pp.resolveIfEqual(paramName, getBy(), paramPrecision, 3);
		Float vBy = ColorParser.parseFloat(by);

		int paramTypeCode = toTypeCode(paramPrecision);

		String values = pp.resolveIfEqual(paramName, getValues(), paramTypeCode, 9);
		Float[] vValues = ColorParser.parseFloats(values);

		String paramBase = pp.getParamValue(paramName);
		// The base is the parameter's current value parsed as one Float.
		Float vBase = ColorParser.parseFloat(paramBase);


		String calcMode = getCalcMode();
		String accumulate = getAccumulate();
		String additive = getAdditive();
		Float[] keys = ColorParser.parseFloats(getKeyTimes());
		Float[] keySplines = ColorParser.parseKeySplines(getKeySplines());
		String requiredInterpolator = getPath();
		TimeValue2 timingDuration = getDuration();
		TimeValue2 timingRepeatDuration = getRepeatDuration();
		String repeatCount = getRepeatCount();
		boolean isRepeatCountIndefinite = false;
		Float repeatCountValue = null;
		if (repeatCount != null) 
        {
			if (repeatCount.equals("indefinite"))
            {
				isRepeatCountIndefinite = true;
			}
            else
            {
				repeatCountValue = ColorParser.parseFloat(repeatCount);
			}
		}

		try
        {
			// The interpolator is assigned before any check, so it is non-null during error
			// handling and is cleared explicitly on each failure path.
			interpolator =
                    new FloatInterpolation(vBase, vFrom, vTo, vBy, vValues, calcMode, accumulate, additive, keys, keySplines, requiredInterpolator, timingDuration, timingRepeatDuration, repeatCountValue, isRepeatCountIndefinite);

			Float[] vKeys = interpolator.getKeys();
			Float[] vKeyValues = (Float[])interpolator.getKeyValues();

			this.keys = AttributeFormatter.formatFloats(vKeys);
			// Key values are Float here, so the formatter used for the keys also serves for the
			// values.
			this.keyValues = AttributeFormatter.formatFloats(vKeyValues);
			this.cycleInterval = interpolator.getCycleInterval();
			this.loop = interpolator.isLooping() ? "true" : "false";

			// A non-empty error list turns validation into failure even though the constructor
			// returned normally.
			Vector errorMessages = interpolator.getErrors();
			if (errorMessages != null && errorMessages.size() > 0)
            {
				MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
				StringBuffer sb = new StringBuffer();
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals("")) 
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}

				Enumeration enu = errorMessages.elements();
				while (enu.hasMoreElements()) 
                {
					String element = (String)enu.nextElement();
					String msg = msgFmt.format(new Object[] {sb, element});
					reportMessage(3, 0, msg, getTag(), "attributeName");
				}

				detach();
				interpolator = null;
				return false;
			}

			// Warnings are formatted with pattern "d", errors with "b".
			Vector warningMessages = interpolator.getWarnings();
			if (warningMessages != null && warningMessages.size() > 0) 
            {
				MessageFormat msgFmt = new MessageFormat(animationResources2.getString("d"));
				StringBuffer sb = new StringBuffer();
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals("")) 
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}

				Enumeration enu = warningMessages.elements();
				while (enu.hasMoreElements())
                {
					String element = (String)enu.nextElement();
					String msg = msgFmt.format(new Object[] {sb, element});
					reportMessage(2, 0, msg, getTag(), "attributeName");
				}
			}



			if (AnimationElement2.debugLogging) 
            {
				StringBuffer buf = new StringBuffer();
				buf.append("AnimationElement.validateSyntaxInterpolatorKeysValuesSFFloat() -");
				buf.append(" loop=" + loop);
				buf.append(" cycleInterval=" + cycleInterval );
				buf.append(" key=" + this.keys);
				buf.append(" keyValue=" + this.keyValues );

				reportMessage(1, 0, buf.toString() );
			}

			// Success leaves the element attached and the four result fields assigned.
			return true;
		}
        catch (IllegalArgumentException ex)
        {
			MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
			StringBuffer sb = new StringBuffer();
			sb.append(getTag().getTagName());
			String id = getId();
			if (id != null && !id.equals("")) 
            {
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			// Only the exception message goes into pattern "b", in the same position as the error
			// text on the error-list path.
			String fullMsg = msgFmt.format(new Object[] {sb, ex.getMessage()});
			reportMessage(3, 0, fullMsg, getTag(), "attributeName");
			detach();
			interpolator = null;
			return false;
		}
		catch (Exception ex)
        {
			MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
			StringBuffer sb = new StringBuffer();
			sb.append(getTag().getTagName());
			String id = getId();
			if (id != null && !id.equals(""))
            {
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			// The whole exception object fills the second argument, so its class name appears in
			// the report.
			String fullMsg = msgFmt.format(new Object[] {sb, ex});
			reportMessage(3, 0, fullMsg, getTag(), "attributeName");
			detach();
			interpolator = null;
			return false;
		}
	}


	/**
	 * Validates a single-vector parameter (type 4) by parsing from, to, by and the base value with
	 * parseVectorList, and values with parsePointValues. These feed a PointInterpolation, whose
	 * key values are formatted with formatPaths.
	 */
	private boolean validateSFVec2f(String paramName)
    {
		ParamProvider pp = getTargetAnimation();

		int paramPrecision = pp.getParamPrecision(paramName);
		// Single values use the literal 4; values uses the toTypeCode result and 10.
		String from = pp.resolveIfEqual(paramName, getFrom(), paramPrecision, 4);
		Vector vFrom = ColorParser.parseVectorList(from);

		String to = pp.resolveIfEqual(paramName, getTo(), paramPrecision, 4);
		Vector vTo = ColorParser.parseVectorList(to);

		String by = pp.resolveIfEqual(paramName, getBy(), paramPrecision, 4);
		Vector vBy = ColorParser.parseVectorList(by);

		int paramTypeCode = toTypeCode(paramPrecision);

		String values = pp.resolveIfEqual(paramName, getValues(), paramTypeCode, 10);
		Vector[] vValues = ColorParser.parsePointValues(values);

		String paramBase = pp.getParamValue(paramName);
		// The base value goes through the same parser as from, to and by.
		Vector vBase = ColorParser.parseVectorList(paramBase);

		String calcMode = getCalcMode();
		String accumulate = getAccumulate();
		String additive = getAdditive();
		String keyTimes = getKeyTimes();
		ColorParser.parseFloats(getKeyTimes());
		Float[] keys = ColorParser.parseFloats(keyTimes);
		Float[] keySplines = ColorParser.parseKeySplines(getKeySplines());
		String requiredInterpolator = getPath();
		TimeValue2 timingDuration = getDuration();
		TimeValue2 timingRepeatDuration = getRepeatDuration();
		String repeatCount = getRepeatCount();
		boolean isRepeatCountIndefinite = false;
		Float repeatCountValue = null;
		if (repeatCount != null)
        {
			if (repeatCount.equals("indefinite"))
            {
				isRepeatCountIndefinite = true;
			}
            else
            {
				repeatCountValue = ColorParser.parseFloat(repeatCount);
			}
		}

		try
        {
			// The local keys array is reused below to hold the interpolator's keys, replacing the
			// parsed keyTimes passed in here.
			interpolator =
                    new PointInterpolation(vBase, vFrom, vTo, vBy, vValues, calcMode, accumulate, additive, keys, keySplines, requiredInterpolator, timingDuration, timingRepeatDuration, repeatCountValue,
                            isRepeatCountIndefinite);

			keys = interpolator.getKeys();
			Vector[] vKeyValues = (Vector[])interpolator.getKeyValues();

			// this.keys is the String field, while the unqualified keys is the local Float array;
			// the qualifier keeps them apart.
			this.keys = AttributeFormatter.formatFloats(keys);
			this.keyValues = AttributeFormatter.formatPaths(vKeyValues);
			this.cycleInterval = interpolator.getCycleInterval();
			this.loop = interpolator.isLooping() ? "true" : "false";

			// Each error is reported at level 3 against the tag's attributeName before a single
			// detach.
			Vector errorMessages = interpolator.getErrors();
			if (errorMessages != null && errorMessages.size() > 0)
            {
				MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
				StringBuffer sb = new StringBuffer();
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals("")) 
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}

				Enumeration enu = errorMessages.elements();

				while (enu.hasMoreElements()) 
                {
					String element = (String)enu.nextElement();

					String msg = msgFmt.format(new Object[] {sb, element});
					reportMessage(3, 0, msg, getTag(), "attributeName");
				}

				detach();
				interpolator = null;
				return false;
			}

			// Each warning is reported at level 2; none of them changes the result.
			Vector warningMessages = interpolator.getWarnings();
			if (warningMessages != null && warningMessages.size() > 0)
            {
				MessageFormat msgFmt = new MessageFormat(animationResources2.getString("d"));
				StringBuffer sb = new StringBuffer();
				sb.append(getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals("")) 
                {
					sb.append(" ").append("id").append("=\"").append(id).append("\"");
				}

				Enumeration enu = warningMessages.elements();
				while (enu.hasMoreElements()) 
                {
					String element = (String)enu.nextElement();

					String msg = msgFmt.format(new Object[] {sb, element});
					reportMessage(2, 0, msg, getTag(), "attributeName");
				}
			}



			if (AnimationElement2.debugLogging)
            {
				StringBuffer buf = new StringBuffer();
				buf.append("AnimationElement.validateSyntaxInterpolatorKeysValuesSFVec2f() -");
				buf.append(" loop=" + loop);
				buf.append(" cycleInterval=" + cycleInterval );
				buf.append(" key=" + this.keys);
				buf.append(" keyValue=" + this.keyValues );

				reportMessage(1, 0, buf.toString());
			}

			// Success: the four result fields now describe this interpolation's output.
			return true;
		}
        catch (IllegalArgumentException ex) 
        {
			MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
			StringBuffer sb = new StringBuffer();
			sb.append(getTag().getTagName());
			String id = getId();
			if (id != null && !id.equals("")) 
            {
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			// The exception's message fills pattern "b" and is reported at level 3, after which
			// the element is detached.
			String fullMsg = msgFmt.format(new Object[] {sb, ex.getMessage()});
			reportMessage(3, 0, fullMsg, getTag(), "attributeName");
			detach();
			interpolator = null;
			return false;
		} 
		catch (Exception ex)
        {
			MessageFormat msgFmt = new MessageFormat(animationResources2.getString("b"));
			StringBuffer sb = new StringBuffer();
			sb.append(getTag().getTagName());
			String id = getId();
			if (id != null && !id.equals(""))
            {
				sb.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			// Any other exception is reported through its toString, and then the element is
			// detached and the interpolator cleared.
			String fullMsg = msgFmt.format(new Object[] {sb, ex});
			reportMessage(3, 0, fullMsg, getTag(), "attributeName");
			detach();
			interpolator = null;
			return false;
		}
	}
}
