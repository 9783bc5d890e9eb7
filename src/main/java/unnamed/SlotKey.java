package unnamed;

/**
 * A mutable key. Changing its fields while it is stored in a hash table loses the entry.
 */
public class SlotKey
{
	public short kind; // The kind. Defaults to -1.
	public Object first; // The first item. Defaults to null.
	public Object second; // The second item. Defaults to null.

	public SlotKey() { reset(); }
	
	// Reset all the public fields to their default values.
	public void reset()
	{
		kind = -1;
		first = null;
		second = null;
	}

	// Set all fields to the passed in values.
	public void set(short k, Object o1, Object o2)
	{
		kind = k;
		first = o1;
		second = o2;
	}

	// The hashCode method must be overridden as well.
	public int hashCode()
	{
		// Throws NullPointerException when first or second is null, which includes the state after
		// reset.
		return (kind << 16) | (first.hashCode() << 8) | (second.hashCode());
	}

	// Items are compared by identity.
	public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof SlotKey)) return false;

        SlotKey rhs = (SlotKey)obj;

        // Uses identity where hashCode uses the items' own hashes. This stays consistent because
        // identical objects always share a hash.
        return kind   == rhs.kind     &&
               first  == rhs.first    &&
               second == rhs.second;
    }
}
