/*
 * Two families of lazily filled fields work side by side. Each id getter draws one number from
 * IdManager on its first call and returns the same string afterwards, and each param getter
 * creates one "par" element and returns it on later calls. The two families are independent, so
 * asking for a param element assigns no id and asking for an id creates no element. A later
 * IdManager.reset does not clear the cached id strings. setAttribute also accepts namespace and
 * schema-location attributes.
 */
package unnamed;


import org.w3c.dom.Element;
/**
 * Root of the converted document; hands out lazily created, cached root group ids and creates,
 * once each, the fixed XMT-A elements (Header, BIFSConfig, commandStream and the root params).
 */
public class RootElement extends BaseElement
{
	/**
	 * Null until the matching getter runs; after that each holds one id such as
	 * "ROOT_ORDEREDGROUP_1".
	 */
	private String rootOrderedGroupIdValue;
	private String rootBackgroundGroupIdValue;
	private String rootDefsGroupIdValue;
	private String rootAnimationGroupIdValue;
	private String rootLayoutGroupIdValue;
	private String rootNullMediaGroupIdValue;
	
	/**
	 * Despite their names, these hold the "par" elements returned by the param getters, not ids.
	 */
	private Element rootAnimationGroupId;
	private Element rootBackgroundGroupId;
	private Element rootDefsGroupId;
	private Element rootLayoutGroupId;
	private Element rootOrderedGroupId;
	private Element rootNullMediaGroupId;
	private Element bifsConfig;
	private Element commandStream;
	private Element header;
     
	public String getRootAnimationGroupId()
	{
		if (rootAnimationGroupIdValue == null)
		{
			// The first call takes the next ROOT_ANIMATION_GROUP_ number; later calls return the
			// stored string without touching the counter. The other id getters below follow the
			// same pattern.
			rootAnimationGroupIdValue = IdManager.nextPrefixedId(IdManager.ROOT_ANIMATION_GROUP_ID);
		}
		return rootAnimationGroupIdValue;
	}

	public String getRootBackgroundGroupId()
	{
		if (rootBackgroundGroupIdValue == null)
		{
			rootBackgroundGroupIdValue = IdManager.nextPrefixedId(IdManager.ROOT_BACKGROUND_GROUP_ID);
		}
		return rootBackgroundGroupIdValue;
	}

	public String getRootDefsGroupId()
	{
		if (rootDefsGroupIdValue == null)
		{
			rootDefsGroupIdValue = IdManager.nextPrefixedId(IdManager.ROOT_DEFS_GROUP_ID);
		}
		return rootDefsGroupIdValue;
	}

	public String getRootLayoutGroupId()
	{
		if (rootLayoutGroupIdValue == null)
		{
			rootLayoutGroupIdValue = IdManager.nextPrefixedId(IdManager.ROOT_LAYOUT_GROUP_ID);
		}
		return rootLayoutGroupIdValue;
	}

	public String getRootOrderedGroupId()
	{
		if (rootOrderedGroupIdValue == null)
		{
			rootOrderedGroupIdValue = IdManager.nextPrefixedId(IdManager.ROOT_ORDERED_GROUP_ID);
		}
		return rootOrderedGroupIdValue;
	}
	public String getRootNullMediaGroupId()
	{
		if (rootNullMediaGroupIdValue == null)
		{
			// Uses the ROOT_NULLMEDIA_GROUP_ prefix, index 57.
			rootNullMediaGroupIdValue = IdManager.nextPrefixedId(IdManager.ROOT_NULLMEDIA_GROUP_ASSET_ID);
		}
		return rootNullMediaGroupIdValue;
	}

	public Element getBifsConfig()
	{
		if (bifsConfig == null)
		{
			// Created from the context document; this method only creates it and does not insert
			// it anywhere.
			bifsConfig = getContext().createElement("BIFSConfig");
		}
		return bifsConfig;
	}

	public Element getCommandStream()
	{
		if (commandStream == null)
		{
			commandStream = getContext().createElement("commandStream");
		}
		return commandStream;
	}

	public Element getHeader()
	{
		if (header == null)
		{
			header = getContext().createElement("Header");
		}
		return header;
	}

	/**
	 * Each of the six param getters creates its own "par" element on first use and caches it.
	 */
	public Element getDefsParam()
	{
		if (rootDefsGroupId == null)
		{
			rootDefsGroupId = getContext().createElement("par");
		}
		return rootDefsGroupId;
	}

	public Element getBackgroundParam()
	{
		if (rootBackgroundGroupId == null)
		{
			rootBackgroundGroupId = getContext().createElement("par");
		}
		return rootBackgroundGroupId;
	}

	public Element getLayoutParam()
	{
		if (rootLayoutGroupId == null)
		{
			rootLayoutGroupId = getContext().createElement("par");
		}
		return rootLayoutGroupId;
	}

	public Element getAnimationParam()
	{
		if (rootAnimationGroupId == null)
		{
			rootAnimationGroupId = getContext().createElement("par");
		}
		return rootAnimationGroupId;
	}

	public Element getOrderedParam()
	{
		if (rootOrderedGroupId == null)
		{
			rootOrderedGroupId = getContext().createElement("par");
		}
		return rootOrderedGroupId;
	}
	
	public Element getNullMediaParam()
	{
		
		if (rootNullMediaGroupId == null)
		{
			rootNullMediaGroupId = getContext().createElement("par");
		}
		return rootNullMediaGroupId;
	}

	public boolean setAttribute(String name, String value)
	{
		// The superclass still sees these attributes first; its result is returned for every other
		// name.
		boolean result = super.setAttribute(name, value);
		// Namespace and schema attributes are always accepted
		if ("xmlns".equals(name) || name.startsWith("xmlns:") || "xsi:schemaLocation".equals(name))
		{
			// Matches "xmlns" itself and any prefixed form such as "xmlns:xsi".
			return true;
		}
		return result;
	}

}
