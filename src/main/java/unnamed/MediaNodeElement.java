/*
 * Represents a timed media node that records its type, region and hasOD attributes and hands out
 * ids for the nodes it produces. Three separate caches keyed by subinterval give group, own-group
 * and touch-sensor ids, drawing on IdManager's shared counters. getXmtaDefsId follows the time
 * scheduler's life cycles for this element down to the first subinterval and returns that
 * subinterval's group id. computeOdState works out once whether the element sits under a text
 * content element, and isInDefs reuses the answer; getXmtaDefsId checks it first.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class MediaNodeElement extends TimingElement implements ContainerMarker, DefsAware, OdAware, IdentifiedNode
{
	private static boolean debugEnabled = false;
	
	private String type;
	private boolean hasOd = false;
	private String region;
	private Hashtable groupIds;
	private Hashtable touchSensorIds;
	private Hashtable ownGroupIds;
	
	private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

	/**
	 * Turns the debug output of this class on or off.
	 */
	public static void setDebug(boolean enabled)
	{
		debugEnabled = enabled;
	}

	public boolean isAllowed()
	{
		return false;
	}
     
	public boolean hasOd()
	{
		return hasOd;
	}

	public String getXmtaDefsId()
	{
		// Without a text content ancestor there is no defs id, so "" is returned, with a debug
		// message when debug is enabled.
		if (!isInDefs())
		{
			if (debugEnabled)
			{
				reportMessage( 1,
						0, "xmtaMedia.getXmtaDefsId() - is being called on a none defs object",
						getTag());
			}
			return "";
		}
		DescriptorTable descriptorTable = getDocument().getTimeScheduler();
		if (descriptorTable == null)
		{
			return "";
		}
		// Each step returns "" if the scheduler yields null; otherwise the method takes the first
		// life cycle, then its first interval, then that interval's first subinterval.
		Vector entries = descriptorTable.getLifeCycles(getKey());
		if (entries == null)
		{
			return "";
		}
		Vector intervals = ((TimingGroup) entries.firstElement()).getIntervals();
		if (intervals == null)
		{
			return "";
		}
		Vector subIntervals = ((TimingSequence) intervals.firstElement()).getSubIntervals();
		if (subIntervals == null)
		{
			return "";
		}
		return getGroupId((ElementRef) subIntervals.firstElement());
	}

	public String getGroupId( ElementRef subInterval)
	{
		if (groupIds == null)
		{
			groupIds = new Hashtable(89);
		}
		
		// getGroupId and getOwnGroupId draw from the same GROUP_ counter but keep separate caches,
		// so for one subinterval they return different ids, e.g. "GROUP_1_v" and "GROUP_2_v".
		String groupId = (String) groupIds.get(subInterval);
		if (groupId == null)
		{
			groupId = IdManager.nextPrefixedId(IdManager.GROUP_ID);
			if (getId() != null && !getId().equals(""))
			{
				groupId = new StringBuffer(String.valueOf(groupId)).append("_").append(getId()).toString();
			}
			groupIds.put(subInterval, groupId);
		}
		return groupId;
	}
	
	public String getOwnGroupId( ElementRef subInterval)
	{
		if (ownGroupIds == null)
		{
			ownGroupIds = new Hashtable(89);
		}
		
		String groupId = (String) ownGroupIds.get( subInterval);
		if (groupId == null)
		{
			groupId = IdManager.nextPrefixedId(IdManager.GROUP_ID);
			if (getId() != null && !getId().equals(""))
			{
				groupId = new StringBuffer(String.valueOf(groupId)).append("_").append(getId()).toString();
			}
			ownGroupIds.put( subInterval, groupId);
		}
		return groupId;
	}

	public String getSensorKey( ElementRef subInterval)
	{
		if (touchSensorIds == null)
		{
			touchSensorIds = new Hashtable(89);
		}
		
		String touchSensorId = (String) touchSensorIds.get( subInterval);
		if (touchSensorId == null)
		{
			// Touch sensor ids use the TOUCHSENSOR_ counter, e.g. "TOUCHSENSOR_1_v" for element id
			// "v".
			touchSensorId = IdManager.nextPrefixedId(IdManager.TOUCHSENSOR_ID);
			if (getId() != null && !getId().equals(""))
			{
				touchSensorId = new StringBuffer(String.valueOf(touchSensorId)).append("_").append(getId()).toString();
			}
			touchSensorIds.put( subInterval, touchSensorId);
		}
		return touchSensorId;
	}

	/**
	 * Returns Region, the id of the region this element is placed in
	 */
	public String getIdString()
	{
		return region;
	}
	/**
	 * Returns Type
	 */
	public String getType()
	{
		return type;
	}

	public boolean setAttribute(String name, String value)
	{
		boolean result = super.setAttribute(name, value);
		if ("type".equals(name))
		{
			type = value;
			return true;
		}
		if ("region".equals(name))
		{
			// region is kept only when no ancestor is a MouseElement, Extensible or Positionable;
			// the walk stops at the first such ancestor.
			boolean isTopLevelElement = true;
			TreeNode parent = getParent();
			while (parent != null)
			{
				if (parent instanceof MouseElement || 
				parent instanceof Extensible || 
				parent instanceof Positionable)
				{
					isTopLevelElement = false;
					break;
				}
				parent = parent.getParent();
			}
			if (isTopLevelElement)
			{
				region = value;
			}
			else
			{
				// For a nested element the region is dropped and a message quoting the tag, its id
				// and the attribute is reported instead.
				StringBuffer attr = new StringBuffer();
				attr.append( name).append("=\"").append(value).append("\"");
				StringBuffer element = new StringBuffer();
				element.append( getTag().getTagName());
				String id = getId();
				if (id != null && !id.equals( ""))
				{
					element.append(" ").append("id").append("=\"").append(id).append("\"");
				}
				Format format = new MessageFormat(resources.getString("f"));
				String message = format.format( new Object[] { element, attr});
				reportMessage( 2, 0,
					message, getTag(), name);
			}
			// Handled either way, so true is returned even when the region was rejected.
			return true;
		}
		if ("hasOD".equals(name))
		{
			// Only the exact strings "true" and "false" change the flag; any other value leaves it
			// as it was and still counts as handled.
			if (value.equals("true"))
			{
				hasOd = true;
			}
			else if (value.equals("false"))
			{
				hasOd = false;
			}
			return true;
		}
		return result;
	}

	/**
	 * Cache for computeOdState; once analyzed is true, later changes to the tree are not seen.
	 */
	private boolean analyzed = false;
	private boolean insideTextContent = false;
	private boolean directlyInsideTextContent = false;

	public void computeOdState()
	{
		if (analyzed)
		{
			return;
		}
		// Set before the walk, so the result is computed only once per element.
		analyzed = true;
		insideTextContent = false;
		directlyInsideTextContent = false;
		TreeNode current = getParent();
		// Direct parent is a text content element
		if (current != null && current instanceof TextContentElement)
		{
			// directlyInsideTextContent is true only in this direct-parent case; a deeper ancestor
			// sets insideTextContent alone.
			insideTextContent = true;
			directlyInsideTextContent = true;
			return;
		}
		// Some further ancestor is a text content element
		while (current != null)
		{
			if (current instanceof TextContentElement)
			{
				insideTextContent = true;
				return;
			}
			current = current.getParent();
		}
	}
    /**
     * Returns true if any ancestor is a text content element.
     */
	public boolean isInDefs()
	{
		if (!analyzed)
		{
			computeOdState();
		}
		return insideTextContent;
	}
}
