/*
 * Holds the color, coordinate and index lists of an indexed set element, normalizing each value as
 * setAttribute receives it and serving the stored strings through the ParamProvider methods. Those
 * methods look names up in parallel arrays, where index i in each array describes the same
 * attribute, and fall back to that attribute's default when nothing was set. getKeyForParam sends
 * each parameter to one of three per-subinterval id caches, so params that share a key land on the
 * same output node. getBounds parses the stored coord string into two Vec2 points.
 */
package unnamed;

import java.util.Hashtable;

public class IndexedSetElement extends TransitionElement implements ParamProvider
{
	private String color;
	private String coord;
	private String colorIndex;
	private String coordIndex;
	private String colorPerVertex;
	private Hashtable lineIds;
	private Hashtable colorIds;
	private Hashtable coordIds;

	/**
	 * Source attribute names; a name's position here picks its entry in each array below, e.g.
	 * "coord" at index 1 maps to "point".
	 */
	private static final String[] attributeNames =
	{
		"color",
		"coord",
		"colorIndex",
		"coordIndex"
	};

	private static final int[] attributeTypes =
	{
		8,
		10,
		11,
		11
	};

	private static final String[] xmtaAttributeNames =
	{
		"color",
		"point",
		"set_colorIndex",
		"set_coordIndex"
	};

	private static final int[] xmtaAttributeTypes =
	{
		8,
		10,
		11,
		11
	};

	/**
	 * Every default is empty, so an unset known param reads as "" while an unknown name reads as
	 * null.
	 */
	private static final String[] attributeDefaults =
	{
		"", // color
		"", // coord
		"", // colorIndex
		"", // coordIndex
	};

	public String resolveIfEqual(String name, String targetPrecision, int valueType, int targetType)
	{
		String result = null;
		// Succeeds only when the two types are equal, in which case the given value passes through
		// unchanged; any other pair gives "".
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
		// Names outside attributeNames, colorPerVertex among them, get 0.
		return 0;
	}

	public String getParamValue(String name)
	{
		if ("colorIndex".equals(name) && colorIndex != null)
		{
			return colorIndex;
		}
		if ("colorPerVertex".equals(name) && colorPerVertex != null)
		{
			return colorPerVertex;
		}
		if ("coordIndex".equals(name) && coordIndex != null)
		{
			return coordIndex;
		}
		if ("color".equals(name) && color != null)
		{
			return color;
		}
		if ("coord".equals(name) && coord != null)
		{
			return coord;
		}
		// Reached when the attribute is unset or unknown; colorPerVertex has no entry here, so
		// when unset it returns null, like an unknown name.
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
		return "";
	}

	public String getKeyForParam(String name, ElementRef subInterval)
	{
		// The three index-like params share one line id per subinterval, so they are written to
		// the same LINES_ node.
		if ("colorIndex".equals(name) || "colorPerVertex".equals(name) || "coordIndex".equals(name))
		{
			return getLineId(subInterval);
		}
		if ("color".equals(name))
		{
			return getColorId(subInterval);
		}
		if ("coord".equals(name))
		{
			return getCoordId(subInterval);
		}
		// Unknown names get "" rather than null.
		return "";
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
	
    /**
     * Returns the bounds of the coord points; the first point is -1,-1 when unknown.
     */
    public Vec2[] getBounds()
    {
    	Vec2[] value = new Vec2[2];
    	value[0] = new Vec2( -1.0, -1.0);
    	value[1] = new Vec2( 0.0, 0.0);
    	
    	// Get the coord string
    	String coordString = getParamValue("coord");
    	// With no coord the default pair is returned: first point -1,-1 and second point 0,0.
    	if (coordString == null || coordString.length() <= 0)
    	{
    		return value;
    	}
    	try
    	{

	    	Vec2[] coordPoints = Vec2.parse( coordString);
	    	if (coordPoints != null)
	    	{
	    		value = Vec2.boundsOf( coordPoints);
	    	}
    	}
    	catch (Exception e)
    	{
    		// A parse or bounds failure resets only the first point; the second keeps whatever
    		// value it held at that moment.
    		value[0] = new Vec2( -1.0, -1.0);
    		return value;
    	}
    	// A first point with a negative x or y also counts as unknown: e.g. (-2, 3) becomes (-1,
    	// -1).
    	if (value[0].getX() < 0.0 || value[0].getY() < 0.0)
    	{
    		value[0] = new Vec2( -1.0, -1.0);
    	}
    	return value;
    }
	/**
	 * Returns Color
	 */
	public String getColor()
	{
		return color;
	}

	/**
	 * Returns ColorIndex
	 */
	public String getColorIndex()
	{
		return colorIndex;
	}

	/**
	 * Returns ColorPerVertex
	 */
	public String getColorPerVertex()
	{
		return colorPerVertex;
	}

	/**
	 * Returns CoordIndex
	 */
	public String getCoordIndex()
	{
		return coordIndex;
	}

	/**
	 * Returns Coord
	 */
	public String getCoord()
	{
		return coord;
	}

	public String getColorId(ElementRef subInterval)
	{
		if (colorIds == null)
		{
			colorIds = new Hashtable(89);
		}

		String colorId = (String) colorIds.get(subInterval);
		if (colorId == null)
		{
			// Draws from the shared COLOR_ counter and appends the element id, e.g.
			// "COLOR_4_poly"; a null or empty id leaves "COLOR_4". The cache is keyed by
			// subinterval, so repeat calls with the same subinterval return the same id.
			colorId = IdManager.nextPrefixedId(IdManager.COLORS_ID);
			if (getId() != null && !getId().equals(""))
			{
				colorId = new StringBuffer(String.valueOf(colorId)).append("_").append(getId()).toString();
			}
			colorIds.put(subInterval, colorId);
		}
		return colorId;
	}

	public String getCoordId(ElementRef subInterval)
	{
		if (coordIds == null)
		{
			coordIds = new Hashtable(89);
		}

		String coordId = (String) coordIds.get(subInterval);
		if (coordId == null)
		{
			// Same scheme with the COORDINATE2D_ prefix and its own cache.
			coordId = IdManager.nextPrefixedId(IdManager.COORDINATE2D_ID);
			if (getId() != null && !getId().equals(""))
			{
				coordId = new StringBuffer(String.valueOf(coordId)).append("_").append(getId()).toString();
			}
			coordIds.put(subInterval, coordId);
		}
		return coordId;
	}
	public String getLineId(ElementRef subInterval)
	{
		if (lineIds == null)
		{
			lineIds = new Hashtable(89);
		}
		
		String lineId = (String) lineIds.get( subInterval);
		if (lineId == null)
		{
			// Same scheme with the LINES_ prefix; this one id serves colorIndex, colorPerVertex
			// and coordIndex alike.
			lineId = IdManager.nextPrefixedId(IdManager.LINES_ID);
			if (getId() != null && !getId().equals(""))
			{
				lineId = new StringBuffer(String.valueOf(lineId)).append("_").append(getId()).toString();
			}
			lineIds.put( subInterval, lineId);
		}
		return lineId;
	}

	public boolean setAttribute(String name, String value)
	{
		// The superclass sees every attribute first, but its result is returned only for names
		// this class does not handle; handled names always return true.
		boolean result = super.setAttribute(name, value);
		if ("color".equals(name))
		{
			color = AttributeFormatter.formatColors( ColorParser.parseColors( value));
			return true;
		}
		if ("coord".equals(name))
		{
			coord = AttributeFormatter.formatPaths( ColorParser.parsePaths( value));
			return true;
		}
		if ("colorIndex".equals(name))
		{
			colorIndex = AttributeFormatter.formatIntegers( ColorParser.parseIntegers( value));
			return true;
		}
		if ("coordIndex".equals(name))
		{
			coordIndex = AttributeFormatter.formatIntegers( ColorParser.parseIntegers( value));
			return true;
		}
		if ("colorPerVertex".equals(name))
		{
			// colorPerVertex is kept exactly as given, with no parsing.
			colorPerVertex = value;
			return true;
		}
		return result;
	}
}
