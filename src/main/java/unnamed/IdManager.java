/*
 * Hands out unique id strings for the converter's output nodes from counters kept in static
 * fields, so every caller in the JVM draws from the same sequences. nextPrefixedId joins a prefix
 * from PREFIXES, chosen by one of the int constants, with that prefix's own counter. nextId uses a
 * separate plain counter, and instanceId puts a per-key cache in front of nextPrefixedId.
 * Whichever public method runs first creates the counter array, and reset sets every counter back
 * to 1.
 */
package unnamed;

public class IdManager
{
	// Use nextPrefixedId to generate ids with these prefixes with the appropriate
	// code.
	private static final String[] PREFIXES = {
		// 0
	"IODID_",// IODID_X - X is a number
	"IODBIFSESID_",
	"IODODESID_",
	"ESID_",
	"ODID_",
	
	"ROOT_BACKGROUND_GROUP_",
	"ROOT_ORDEREDGROUP_",
	"SWITCH_",
	"TRANSFORM2D_",
	"MATERIAL2D_",
	
	// 10
	"TIMESENSOR_",
	"TOUCHSENSOR_",
	"CONDITIONAL_",
	"VALUATOR_",
	"COLORINTERPOLATOR_",
	
	"POSITIONINTERPOLATOR2D_",
	"RECTANGLE_",
	"CIRCLE_",
	"TEXT_",
	"IMAGETEXTURE_",
	
	"MOVIETEXTURE_",
	"AUDIOSOURCE_",
	"ORDEREDGROUP_",
	"FONTSTYLE_",
	"BACKGROUND2D_",
	
	"GROUP_",
	"CONDITIONAL_INSERT_",
	"CONDITIONAL_INSERT_TIMER_",
	"CONDITIONAL_DELETE_",
	"CONDITIONAL_DELETE_TIMER_",
	
	"TIMESENSOR_BEGIN_OFFSET_",
	"TIMESENSOR_END_OFFSET_",
	"SHAPE_",
	"SOUND2D_",
	"ROOT_DEFS_GROUP_",
	
	"ROOT_LAYOUT_GROUP_",
	"LAYER2D_",
	"REGION_LAYOUT_GROUP_",
	"REGION_ORDEREDGROUP_",
	"APPEARANCE_",
	
	"DEFS_",
	"POINTS_",
	"LINES_",
	"POLYGONS_",
	"CURVE_",
	
	"LINEPROPERTIES_",
	"MATERIALKEY_",
	"TEXTURETRANSFORM_",
	"TEXTURE_",
	"DELAY_",
	
	"INTERPOLATOR_",
	"ROOT_ANIMATION_GROUP_",
	"COLOR_",
	"COORDINATE2D_",
	"UNIVERSAL_",
	
	"TEMPORALTRANSFORM_",
	"TEMPORALGROUP_",
	"ROOT_NULLMEDIA_GROUP_",
	"ANCHOR_"
};
	
	/**
	 * Each constant is the index of its prefix in PREFIXES, so the two lists must stay in the same
	 * order; for example COLORS_ID is 52, which selects "COLOR_".
	 */
	public static final int IOD_ID = 0;
	public static final int IOD_BIFSES_ID = 1;
	public static final int IOD_ODES_ID = 2;
	public static final int ES_ID = 3;
	public static final int OD_ID = 4;
	
	public static final int ROOT_BACKGROUND_GROUP_ID = 5;
	public static final int ROOT_ORDERED_GROUP_ID = 6;
	public static final int SWITCH_ID = 7;
	public static final int TRANSFORM2D_ID = 8;
	public static final int MATERIAL2D_ID = 9;
	
	public static final int TIMESENSOR_ID = 10;
	public static final int TOUCHSENSOR_ID = 11;
	public static final int CONDITIONAL_ID = 12;
	public static final int VALUATOR_ID = 13;
	public static final int COLORINTERPOLATOR_ID = 14;
	
	public static final int POSITIONINTERPOLATOR2D_ID = 15;
	public static final int RECTANGLE_ID = 16;
	public static final int CIRCLE_ID = 17;
	public static final int TEXT_ID = 18;
	public static final int IMAGETEXTURE_ID = 19;
	
	public static final int MOVIETEXTURE_ID = 20;
	public static final int AUDIOSOURCE_ID = 21;
	public static final int ORDEREDGROUP_ID = 22;
	public static final int FONTSTYLE_ID = 23;
	public static final int BACKGROUND2D_ID = 24;
	
	public static final int GROUP_ID = 25;
	public static final int CONDITIONAL_INSERT_ID = 26;
	public static final int CONDITIONAL_INSERT_TIMER_ID = 27;
	public static final int CONDITIONAL_DELETE_ID = 28;
	public static final int CONDITIONAL_DELETE_TIMER_ID = 29;
	
	public static final int TIMESENSOR_BEGIN_OFFSET_ID = 30;
	public static final int TIMESENSOR_END_OFFSET_ID = 31;
	public static final int SHAPE_ID = 32;
	public static final int SOUND2D_ID = 33;
	public static final int ROOT_DEFS_GROUP_ID = 34;
	
	public static final int ROOT_LAYOUT_GROUP_ID = 35;
	public static final int LAYER2D_ID = 36;
	public static final int REGION_LAYOUT_GROUP_ID = 37;
	public static final int REGION_ORDEREDGROUP_ID = 38;
	public static final int APPEARANCE_ID = 39;
	
	public static final int DEFS_ID = 40;
	public static final int POINTS_ID = 41;
	public static final int LINES_ID = 42;
	public static final int POLYGON_ID = 43;
	public static final int CURVE_ID = 44;
	
	public static final int LINEPROPERTIES_ID = 45;
	public static final int MATERIALKEY_ID = 46;
	public static final int TEXTURETRANSFORM_ID = 47;
	public static final int TEXTURE_ID = 48;
	public static final int DELAY_ID = 49;
	
	public static final int INTERPOLATOR_ID = 50;
	public static final int ROOT_ANIMATION_GROUP_ID = 51;
	public static final int COLORS_ID = 52;
	public static final int COORDINATE2D_ID = 53;
	public static final int UNIVERSAL_ID = 54;
	
	public static final int TEMPORALTRANSFORM_ID = 55;
	public static final int TEMPORALGROUP_ID = 56;
	public static final int ROOT_NULLMEDIA_GROUP_ASSET_ID = 57;
	public static final int ANCHOR_ID = 58;

	/**
	 * Numbers the ids made for prefix numbers outside PREFIXES; all such calls share this one
	 * counter, whatever number was passed.
	 */
	private static int unsupportedIdCount = 1;
	/**
	 * One counter per prefix, indexed like PREFIXES; it stays null until init runs, which is how
	 * every public method detects the first call.
	 */
	private static int[] idCounters = null;
	/**
	 * Counter behind nextId, independent of the prefixed counters.
	 */
	private static int idCounter = 1;
	public static Integer nextId()
	{
		if (idCounters == null)
		{
			init();
		}
		// The value is read before the increment, so after reset the first call returns 1 and the
		// next returns 2.
		Integer currentCount = new Integer(idCounter);
		idCounter++;	
		return currentCount;
	}
	public static String nextPrefixedId(int prefixNum)
	{	
		if (idCounters == null)
		{
			init();
		}
		String prefixedId;
		// A negative or too large number does not throw: it gets "UNSUPPORTEDID_" plus the shared
		// unsupported count, e.g. "UNSUPPORTEDID_1" for the first bad call after reset.
		if (prefixNum < 0 || prefixNum >= PREFIXES.length)
		{
			prefixedId = new StringBuffer( "UNSUPPORTEDID_").append(unsupportedIdCount).toString();
			unsupportedIdCount++;
		}
		else
		{
			// The id is the prefix followed by its counter, and then the counter moves on; after
			// reset, two calls with GROUP_ID give "GROUP_1" then "GROUP_2", while a SHAPE_ID call
			// in between still gets "SHAPE_1".
			prefixedId = new StringBuffer( PREFIXES[prefixNum]).append(idCounters[prefixNum]).toString();
			idCounters[prefixNum]++;
		}
		return prefixedId;
	}
	/**
	 * The id of an element instance: made once per key from the prefix, with the element's own
	 * id appended when it has one, and reused for that key.
	 */
	public static String instanceId(java.util.Hashtable cache, Object key, int prefixNum, String elementId)
	{
		// The cache is a Hashtable, so a null key throws NullPointerException here; a key already
		// present returns its stored id and draws no new number.
		String id = (String) cache.get(key);
		if (id == null)
		{
			id = nextPrefixedId(prefixNum);
			// A null or empty element id adds nothing; otherwise, with COLORS_ID and element id
			// "poly", the result looks like "COLOR_3_poly".
			if (elementId != null && !elementId.equals("")) id = id + "_" + elementId;
			cache.put(key, id);
		}
		return id;
	}
	private static void init()
	{
		if (idCounters != null)
		{
			// it has already been called, just return
			return;
		}
		// The array is assigned before reset is called, so reset's own null check sees it set and
		// does not call back into init.
		idCounters = new int[PREFIXES.length];
		reset();
		// 59 is the number of id constants, 0 through 58; a mismatch is only printed to standard
		// output and conversion goes on.
		if (PREFIXES.length != 59)
		{
			System.out.println(new StringBuffer("IdManager.init() - Length of prefixes (" ).append( 
				PREFIXES.length).append(") is different than the number of id types (").append(
				59).append(").").toString());
		}
	}
	public static void reset()
	{
		if (idCounters == null)
		{
			init();
		}
		// Counters restart at 1, so ids issued after a reset begin again at suffix 1.
		for (int i = 0; i < idCounters.length; i++)
		{
			idCounters[i] = 1;
		}
		unsupportedIdCount = 1;
		idCounter = 1;
	}
}
