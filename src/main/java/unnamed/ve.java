/*
 * Holds an outline's color, width and style, and is the kind of Widthed child that
 * MaterialElement.getWidthValue consults. setAttribute checks color and style, reporting bad
 * values and keeping the earlier ones, and stores width as given; getWidthValue turns that width
 * into a number only when asked. The ParamProvider methods map names through parallel arrays and
 * fall back to the defaults. Every param shares one LINEPROPERTIES_ id per subinterval, which
 * getKey also returns.
 */
package unnamed;

import java.awt.Color;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class ve extends ChildrenDefsElement implements ParamProvider, Widthed
{
	private String color;
	private String width;
	private String style;
	private Hashtable lineIds;

	private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

	/**
	 * "color" and "style" are renamed "lineColor" and "lineStyle" on output; width keeps its name.
	 */
	private static final String[] attributeNames =
	{
		"color",
		"width",
		"style"
	};

	private static final int[] attributeTypes =
	{
		2,
		3,
		5
	};

	private static final String[] xmtaAttributeNames =
	{
		"lineColor",
		"width",
		"lineStyle"
	};

	private static final int[] xmtaAttributeTypes =
	{
		2,
		3,
		5
	};

	private static final String[] attributeDefaults =
	{
		"0.0 0.0 0.0", // color
		"1.0", // width
		"0", // style
	};

	public String resolveIfEqual(String name, String targetPrecision, int valueType, int targetType)
	{
		// A null value resolves to "" before any type test.
		if (targetPrecision == null)
		{
			return "";
		}
		String result = null;
		if (result == null)
		{
			if ("style".equals(name))
			{
				if (valueType == 5 && targetType == 5)
				{
					// When both types are 5, the stored style is parsed again and written back as
					// a plain integer, or as "" if it does not parse.
					Integer styleInt = ColorParser.parseInteger( targetPrecision);
					if (styleInt == null)
					{
						result = "";
					}
					else
					{
						result = styleInt.toString();
					}
				}
				else if (valueType == 11 && targetType == 11)
				{
					// When both types are 11, the value comes back as a formatted font style and
					// the general rule below is skipped.
					return AttributeFormatter.formatFontStyle(ColorParser.parseFontStyle( targetPrecision));
				}

			}
		}
		if (result == null)
		{
			// Any other name, or style with another pair of types, passes through unchanged only
			// when the types are equal.
			if (valueType == targetType)
			{
				result = targetPrecision;
			}
		}
		if (result == null)
		{
			result = "";  // This one returns a blank string if it is not resolvable
		}
		return result;
	}

	public int getParamType(String name)
	{
		for (int i = 0; i < attributeNames.length; i++)
		{
			if (attributeNames[i].equals(name))
			{
				return xmtaAttributeTypes[i];
			}
		}
		return 0;
	}

	public String getParamValue(String name)
	{
		if ("color".equals(name) && color != null)
		{
			return color;
		}
		if ("width".equals(name) && width != null)
		{
			return width;
		}
		if ("style".equals(name) && style != null)
		{
			return style;
		}
		for (int i = 0; i < attributeNames.length; i++)
		{
			if (attributeNames[i].equals(name))
			{
				return attributeDefaults[ i];
			}
		}
		return null; // null for unknown attribute
	}

	public String getParamName(String name)
	{
		for (int i = 0; i < attributeNames.length; i++)
		{
			if (attributeNames[i].equals(name))
			{
				return xmtaAttributeNames[i];
			}
		}
		return null; // null for unknown attribute
	}

	public String getDefsIdForParam(String name)
	{
		return getXmtaDefsId();
	}

	public String getKeyForParam(String name, ElementRef subInterval)
	{
		return lookupLineId(subInterval);
	}
	public int getParamPrecision(String name)
	{
		for (int i = 0; i < attributeNames.length; i++)
		{
			if (attributeNames[i].equals(name))
			{
				return attributeTypes[ i];
			}
		}
		return 0;
	}

	public double getWidthValue()
	{
		if (getWidth() == null)
		{
			// An unset width falls back to the default scale rather than to 0.
			return ScaledElement.getDefaultScale();
		}
		else
		{
			try
			{
				// Text that is not a number throws and gives 0.0; "NaN" parses but fails the >=
				// test, so it also gives 0.0; "1.5" returns 1.5.
				double widthInMillis = new Double(getWidth()).doubleValue();
				// Negative widths are clamped to zero
				if (widthInMillis >= 0.0)
				{
					return widthInMillis;
				}
				return 0.0;
			}
			catch (Exception e)
			{
				return 0.0;
			}
		}
	}
   
	public String getColor()
	{
		return color;
	}
	public String getStyle()
	{
		return style;
	}

	/**
	 * Returns Key
	 */
	public String getKey(ElementRef subInterval)
	{
		return lookupLineId(subInterval);
	}

	/**
	 * Returns Key
	 */
	public String lookupLineId(ElementRef subInterval)
	{
		if (lineIds == null)
		{
			lineIds = new Hashtable(89);
		}
		
		String lineId = (String) lineIds.get(subInterval);
		if (lineId == null)
		{
			// The cache is made on first use; a new subinterval takes the next LINEPROPERTIES_
			// number, e.g. "LINEPROPERTIES_1_out" for element id "out".
			lineId = IdManager.nextPrefixedId(IdManager.LINEPROPERTIES_ID);
			String id = getId();
			if (id != null && !id.equals(""))
			{
				lineId = new StringBuffer(String.valueOf(lineId)).append("_").append(id).toString();
			}
			lineIds.put(subInterval, lineId);
		}
		return lineId;
	}

	/**
	 * Returns Width
	 */
	public String getWidth()
	{
		return width;
	}

	public boolean setAttribute(String name, String value)
	{
		boolean result = super.setAttribute(name, value);
		if ("color".equals(name))
		{
			Color color = ColorParser.parseColor( value);
			if (color != null)
			{
				// A color that fails to parse is reported, and this.color keeps its earlier value;
				// true is returned either way.
				this.color = AttributeFormatter.formatColor( color);
			}
			else
			{
				Format format = new MessageFormat(resources.getString("g"));
				StringBuffer el = new StringBuffer();
				el.append( getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals( ""))
				{
					el.append(" id=").append( id);
				}
				reportMessage( 3, 0,
					format.format( new Object[] {
						el.toString(), name, value }),
					getTag(), name);
			}
			return true;
		}

		if ("width".equals(name))
		{
			// Width is stored unparsed; a bad number shows up only as 0.0 in getWidthValue.
			width = value;
			return true;
		}

		if ("style".equals(name))
		{
			// A style that is neither an integer nor one of the names the WMF converter writes (in
			// lineStyle order) is reported and the previous style kept; a valid one is stored in
			// normalized integer form.
			int named = java.util.Arrays.asList("solid", "dash", "dot", "dash-dot", "dash-dot-dot").indexOf(value);
			// Names match case-sensitively: "dot" gives index 2 and style "2", while "Dot" falls
			// through to integer parsing and is reported if that fails.
			Integer styleInt = named >= 0 ? Integer.valueOf(named) : ColorParser.parseInteger( value);
			if (styleInt == null)
			{
				Format format = new MessageFormat(resources.getString("g"));
				StringBuffer el = new StringBuffer();
				el.append( getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals( ""))
				{
					el.append(" id=").append( id);
				}
				reportMessage( 3, 0,
					format.format( new Object[] {
						el.toString(), name, value }),
					getTag(), name);
			}
			else
			{
				style = styleInt.toString();
			}
			return true;
		}
		return result;
	}
}
