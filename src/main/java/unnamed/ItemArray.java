/*
 * Element with tag 1 holding up to 255 Entry elements, and when read it accepts only tags 1 and
 * 17.
 */
package unnamed;

// It can hold 255 items
public class ItemArray extends Element2 {
	private static final int[] SUPPORTED_TYPES = { 1, 17 };

	private Entry[] entries;

	private int count;

	public ItemArray() {
		super(1);
		count = 0;
		entries = new Entry[255];
	}

	public ItemArray(Entry defaultValue) {
		super(1);
		count = 1;
		entries = new Entry[255];
		entries[0] = defaultValue;
	}

	public ItemArray(BitStream data) throws DecodeException {
		super(data, 1);
	}

	/**
	 * Built arrays have 255 slots, and a 256th entry throws; after readBody the array is exactly
	 * count long.
	 */
	public void addEntry(Entry entry) throws DecodeException {
		if (count == 255) {
			throw new DecodeException();
		}
		entries[count++] = entry;
	}

	public void readBody() throws DecodeException {
		entries = (Entry[]) readElementsOfTags(SUPPORTED_TYPES,
				1, 255);
		count = entries.length;
	}

	public void writeBody() {
		for (int i = 0; i < count; i++) {
			entries[i].write(stream);
		}
	}

	public int getCount() {
		return count;
	}

	public Entry getEntry(int index) {
		return entries[index];
	}

	public Entry[] getEntries() {
		// Returns the backing array, which can be longer than getCount, with null slots after the
		// used ones.
		return entries;
	}

	public int bodySize() {
		int size = 0;
		for (int i = 0; i < count; i++) {
			size += entries[i].computeSize();
		}
		return size;
	}
}
