/*
 * Checks that a run of items fits an occurrence rule over one or two stored values, comparing
 * objectValue by reference. match returns -1 when the run fits, otherwise the offset from start
 * where it fails. The constructor copies both values and clears second when it is null.
 */
package unnamed;

public class OccurrenceMatcher implements Matcher
{
	private MatchItem first, second;
	private int occurrence;

	public OccurrenceMatcher(short occurrence, MatchItem first, MatchItem second)
	{
		this.first = new MatchItem();
		this.first.copyFrom(first);
		this.second = new MatchItem();
		if(second != null) 
			this.second.copyFrom(second);
		else
			this.second.clear();
		this.occurrence = occurrence;
	}

	public int match(MatchItem[] items, int start, int count)
	{
		int index = -1;

		switch(this.occurrence)
		{
			// Rule 0 requires exactly one matching item. No items or a mismatch gives 0, and an
			// extra item gives 1.
			case 0:
				if(count == 0)
				{
					index = 0;
					break;
				}
				else if(items[start].objectValue != this.first.objectValue)
				{
					index = 0;
					break;
				}

				if(count > 1)
				{
					index = 1;
					break;
				}

				break;

			// Rule 1 allows at most one matching item.
			case 1:
				if(count == 1)
				{
					if(items[start].objectValue != this.first.objectValue)
					{
						index = 0;
						break;
					}
				}

				if(count > 1)
				{
					index = 1;
					break;
				}

				break;

			// Rule 2 allows any number of matching items, so zero items pass.
			case 2:
				if(count > 0)
				{
					for(int i = 0; i < count; i++)
					{
						if(items[start + i].objectValue != this.first.objectValue)
						{
							index = i;
							break;
						}
					}
				}

				break;

			// Rule 3 requires one or more matching items.
			case 3:
				if(count == 0)
				{
					index = 0;
					break;
				}

				for(int i = 0; i < count; i++)
				{
					if(items[start + i].objectValue != this.first.objectValue)
					{
						index = i;
						break;
					}
				}

				break;

			// Rule 4 requires exactly one item equal to either stored value.
			case 4:
				if(count == 0)
				{
					index = 0;
					break;
				}

				if((items[start].objectValue != this.first.objectValue) && 
					(items[start].objectValue != this.second.objectValue))
				{
					index = 0;
					break;
				}

				if(count > 1)
				{
					index = 1;
					break;
				}

				break;

			// Rule 5 requires exactly first then second. For count 0 or 1, the missing position,
			// which is count itself, is returned.
			case 5:
				if(count == 2)
				{
					if(items[start].objectValue != this.first.objectValue)
					{
						index = 0;
						break;
					}

					if(items[start + 1].objectValue != this.second.objectValue)
					{
						index = 1;
						break;
					}
				}
				else if(count > 2)
					index = 2;
				else index = count;

				break;
			
			default:
				throw new RuntimeException("ImplementationMessages.VAL_CST");
		}

		return index;
	}
}
