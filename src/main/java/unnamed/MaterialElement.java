/*
 * Holds a 2D material's color, filled flag and transparency and serves them through the
 * ParamProvider methods, which map names through parallel arrays and fall back to the defaults
 * array. Every param shares the single material id cached per subinterval. setAttribute checks
 * color, and when parsing fails it keeps the earlier value and reports a message. getWidthValue
 * picks an outline width: the first Widthed child if the outline classes loaded, otherwise 0 for a
 * filled material and the default scale for an unfilled one. init triggers a one-time
 * class-loading check whose outcome is kept in static fields shared by every instance.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.awt.Color;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class MaterialElement extends ChildrenDefsElement implements ParamProvider, MaterialIdProvider
{
	/**
	 * Static, so setDebug affects every instance; only initClassLists reads it.
	 */
	private static boolean debugEnabled = false;

	public static void setDebug(boolean enabled)
	{
		debugEnabled = enabled;
	}
	
	private String emissiveColor;
	private String filled;
	private String transparency;
	private Hashtable materialIds;
	
	private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

	/**
	 * Index i here, in both type arrays and in attributeDefaults describes one attribute; "color"
	 * is written out as "emissiveColor".
	 */
	private static final String[] attributeNames =
	{
		"color",
		"transparency",
		"filled"
	};

	private static final int[] attributeTypes =
	{
		2,
		3,
		1
	};

	private static final String[] xmtaAttributeNames =
	{
		"emissiveColor",
		"transparency",
		"filled"
	};

	private static final int[] xmtaAttributeTypes =
	{
		2,
		3,
		1
	};

	private static final String[] attributeDefaults =
	{
		"0.8 0.8 0.8", // emissiveColor
		"0.0", // transparency
		"false", // filled
	};

	public String resolveIfEqual(String name, String targetPrecision, int valueType, int targetType)
	{
		String result = null;
		if (result == null)
		{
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
		// A set value wins; otherwise a known name gets its default, e.g. "0.0" for transparency,
		// and an unknown name gets null.
		if ("color".equals(name) && emissiveColor != null)
		{
			return emissiveColor;
		}
		if ("transparency".equals(name) && transparency != null)
		{
			return transparency;
		}
		if ("filled".equals(name) && filled != null)
		{
			return filled;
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

	/**
	 * Every param, whatever its name, lives under the defs id that the superclass's getXmtaDefsId
	 * supplies.
	 */
	public String getDefsIdForParam(String name)
	{
		return getXmtaDefsId();
	}

	public String getKeyForParam(String name, ElementRef subInterval)
	{
		return getMaterialId( subInterval);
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
    
	private static boolean filledDefault = false;

	/**
	 * Set by initClassLists before it tries to load, so a failed load is never retried and
	 * outlineAvailable then stays false.
	 */
	private static boolean classesInitialized = false;
	private static boolean outlineAvailable = false;
	public double getWidthValue()
	{
		Element material2D = getContext().createElement("Material2D");
		String isFilledString = getFilled();
		// Only "true" makes the material filled; "false", any other text and an absent value all
		// leave it unfilled.
		boolean isFilledBool = filledDefault;
		if (isFilledString == null)
		{
			// When no "filled" attribute was set, a new Material2D's value is used, which has none;
			// anything but "true" counts as unfilled.
			isFilledString = material2D.getAttribute("filled");
		}
		if (isFilledString == null)
		{
			isFilledBool = false;
		}
		else if (isFilledString.equals("true"))
		{
			isFilledBool = true;
		}
		double outlineWidthInMillis = 0.0d;
		boolean scaleSet = false;
		// The first child with a width decides
		search:
		{
			// Children are searched only when the outline classes loaded; otherwise the fill alone
			// decides.
			if (outlineAvailable)
			{
				Enumeration children = getChildren().elements();
				while (children.hasMoreElements())
				{
					XmlElement child = (XmlElement) children.nextElement();
					if (child instanceof Widthed)
					{
						Widthed childWidthed = (Widthed) child;
						outlineWidthInMillis = childWidthed.getWidthValue();
						scaleSet = true;
						break search;
					}
				}
			}
		}
		if (scaleSet)
		{
			return outlineWidthInMillis;
		}
		// Example: filled="true" with no width-bearing child returns 0.0; with filled unset it
		// returns ScaledElement.getDefaultScale().
		if (isFilledBool)
		{
			return 0.0d;
		}
		else
		{
			return ScaledElement.getDefaultScale();
		}
	}
    
    public String getEmissiveColor()
    {
    	return emissiveColor;
    }
    
	/**
	 * Returns Key
	 */
	public String getKey(ElementRef subInterval)
	{
		return getMaterialId( subInterval);
	}

	/**
	 * Returns MaterialId
	 */
	public String getMaterialId(ElementRef subInterval)
	{
		// The cache is made on first use; each new subinterval draws the next MATERIAL2D_ number,
		// e.g. "MATERIAL2D_2_m1" for element id "m1".
		if (materialIds == null)
		{
			materialIds = new Hashtable(89);
		}
		
		String materialId = (String) materialIds.get( subInterval);
		if (materialId == null)
		{
			materialId = IdManager.nextPrefixedId(IdManager.MATERIAL2D_ID);
			String id = getId();
			if (id != null && !id.equals(""))
			{
				materialId = new StringBuffer(String.valueOf( materialId)).append("_").append( id).toString();
			}
			materialIds.put( subInterval, materialId);
		}
		return materialId;
	}

	/**
	 * Returns Filled
	 */
	public String getFilled()
	{
		return filled;
	}

	/**
	 * Returns Transparency
	 */
	public String getTransparency()
	{
		return transparency;
	}

	public boolean setAttribute(String name, String value)
	{
		boolean result = super.setAttribute(name, value);
		if ("color".equals(name))
		{
			// A color that fails to parse is reported with the tag name and any id, and
			// emissiveColor keeps its earlier value, so getParamValue may still serve the default.
			Color color = ColorParser.parseColor( value);
			if (color != null)
			{
				emissiveColor = AttributeFormatter.formatColor( color);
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
			// Returns true even after a failed parse, so the caller treats the attribute as
			// handled.
			return true;
		}
		if ("filled".equals(name))
		{
			// filled and transparency are stored raw; getWidthValue interprets filled later.
			filled = value;
			return true;
		}
		if ("transparency".equals(name))
		{
			transparency = value;
			return true;
		}
		return result;
	}

	public void init(Element element, Hashtable defNames, Hashtable attributeNames, Hashtable classes, Document nodeFactory, AlroFenConverter2 converter)
	{
		// The superclass initializes first; the class check then runs at most once across all
		// instances.
		super.init(element,defNames,attributeNames,classes,nodeFactory, converter);
		if (!classesInitialized)
		{
			initClassLists();
		}
	}

	private void initClassLists()
	{
		if (classesInitialized)
		{
			return;
		}
		classesInitialized = true;
		Class outline = null;
		Class outlineWriter = null;
		try
		{
			// Both classes must load and the writer must instantiate and cast to MedBaseWriter;
			// any exception leaves outlineAvailable false and is reported only when debug is on.
			outline = Class.forName("unnamed.ve");
			outlineWriter = Class.forName("unnamed.MedOutline");
			MedBaseWriter outlineWriterInstance = (MedBaseWriter) outlineWriter.newInstance();
			if (outline != null && outlineWriter != null && outlineWriterInstance != null)
			{
				outlineAvailable = true;
			}
		}
		catch (Exception e)
		{
			if (debugEnabled)
			{
				reportMessage( 1,
					0, new StringBuffer(
					"material.initializeClassLists() - Unable to create class=outline exception=").append(
					e).toString());
			}
		}
	}
}
