package unnamed;

/**
 * Matches items against a copied slice of pattern items and kinds. Only kinds 0, 6, 7 and 8 are
 * tested, and all comparisons use references, not equals.
 */
public class SequenceMatcher implements Matcher
{
	private MatchItem[] items;
	// The kind of each pattern item.
	private int[] kinds;
	private int count;
	private boolean strict;

	/**
	 * Copies count entries starting at start, so both arrays must hold at least start + count
	 * entries.
	 */
	public SequenceMatcher(MatchItem[] items, int[] kinds, int start, int count, boolean strict)
	{
		this.count = count;
		this.items = new MatchItem[this.count];
		this.kinds = new int[this.count];
		
		for(int i = 0; i < this.count; i++)
		{
			this.items[i] = new MatchItem(items[start + i]);
			this.kinds[i] = kinds[start + i];
		}

		this.strict = strict;
	}

	public int match(MatchItem[] items, int start, int count)
	{
		if(strict)
		{
			// Items with a target are compared in order against the pattern; the first mismatch is returned.
			int itemPos = 0;
			for(int i = 0; i < count; i++)
			{
				// Items without a target are skipped and use up no pattern position. More targeted
				// items than pattern entries throw ArrayIndexOutOfBoundsException.
				if(items[start + i].target != null)
				{
					int kind = this.kinds[itemPos];
					if(kind == 0)
					{
						// The object values must be identical.
						if(this.items[itemPos].objectValue != items[start + i].objectValue)
							return i;
					}
					else if(kind == 6)
					{
						// A null pattern string matches anything, otherwise the strings must be identical.
						String str = this.items[itemPos].stringValue;
						if(str != null)
							if(str != items[start + i].stringValue)
								return i;
					}
					else if(kind == 8)
					{
						// The item's string must be null.
						if(items[start + i].stringValue != null)
							return i;
					}
					else if(kind == 7)
					{
						// The strings must differ.
						if(this.items[itemPos].stringValue == items[start + i].stringValue)
							return i;
					}
					// A kind other than the four above checks nothing here but still uses up a
					// pattern position.
					itemPos++;
				}
			}
		}
		else
		{
			// Each item with a target must match at least one pattern item; the first that matches none is returned.
			for(int i = 0; i < count; i++)
			{
				MatchItem item = items[start + i];
				if(item.target != null)
				{
					int j;
					for(j = 0; j < this.count; j++)
					{
						int kind = this.kinds[j];
						if(kind == 0)
						{
							// The object values are identical.
							if(item.objectValue == this.items[j].objectValue)
								break;
						}
						else if(kind == 6)
						{
							// A null pattern string matches anything, otherwise the strings are identical.
							String str = this.items[j].stringValue;
							if(str == null || str == item.stringValue)
								break;
						}
						else if(kind == 8)
						{
							// The item's string is null.
							if(item.stringValue == null)
								break;
						}
						else if(kind == 7)
						{
							// The strings differ.
							if(this.items[j].stringValue != item.stringValue)
								break;
						}
					}

					// A kind other than the four never breaks, so a pattern made only of such
					// kinds rejects every targeted item.
					if(j == this.count)
						return i;
				}
			}
		}

		// No mismatch found.
		return -1;
	}
}
