package unnamed;

/**
 * The StringPool class essentially serves as a set of unique
 * Strings making it possible to quickly test if a string
 * (given as char[]) is equal to another specific string and in
 * case give the latter string.
 *
 * <p> The implementation leans on a hash index for performance reasons.
 *
 * @see java.lang.String#intern()
 */
public class StringPool {

  /**
   * Bucket used to index different Strings
   */
  protected static final class Entry {

    /** The actual String */
    public String value;

    /** The array of chars of the actual String.
     * Char sequence lookups and rehashing are done on this array.
     */
    public char[] chars;

    /** The next entry in the bucket */
    public Entry next;

    /**
     * The stored value is the JVM-interned copy, so two pools holding the same text hand out the
     * identical String object.
     */
    public Entry(String value, Entry next) {
      this.value = value.intern();
      // The chars are copied out so rehashing and char[] lookups never depend on the String's
      // internals.
      this.chars = new char[value.length()];
      value.getChars(0,this.chars.length,this.chars,0);
      this.next = next;
    }

    /**
     * The caller's array is copied, so later writes to it cannot alter a pooled entry.
     */
    public Entry(char[] chars, int offset, int length, Entry next) {
      this.chars = new char[length];
      System.arraycopy(chars, offset, this.chars, 0, length);
      this.value = new String(this.chars).intern();
      this.next = next;
    }
  }


  /** The bucket array of the hash table of Strings */
  public Entry buckets[] = null;

  /** The total number of entries in the hash table */
  public transient int count;

  /** Rehashes the table when count exceeds this threshold */
  public int threshold;

  /** The load factor for the hashtable */
  public float loadFactor;

  /** Capacity of the buckets array */
  public int capacity;

  /**
   * Constructs a new, empty StringPool with the specified
   * initial capacity and the specified load factor.
   *
   * @param      capacity the initial number of buckets
   * @param      loadFactor  defines the threshold for rehashing
   *               the pool into a bigger one.
   * @exception  IllegalArgumentException  If the capacity
   *               is less than zero, or if the load factor is <= 0.0
   */
  public StringPool(int capacity, float loadFactor) {
    // A capacity of zero is allowed here and raised to 1 below, so the modulo in the lookups never
    // divides by zero.
    if (capacity < 0)
      throw new IllegalArgumentException("Illegal Capacity: "+capacity);
    // NaN must be rejected explicitly because NaN <= 0.0 is false.
    if (loadFactor <= 0.0 || Float.isNaN(loadFactor))
      throw new IllegalArgumentException("Illegal Load: "+loadFactor);
    if (capacity==0)
      capacity = 1;
    this.loadFactor = loadFactor;
    this.capacity=capacity;
    buckets = new Entry[this.capacity];
    // With the defaults, 101 * 0.75 gives a threshold of 75, so the 76th distinct string triggers
    // a rehash.
    threshold = (int)(this.capacity * loadFactor);
    count = 0;
  }

  /**
   * Constructs a new, empty StringPool with a
   * default capacity (101) and load factor (0.75f).
   */
  public StringPool() {
    this(101, 0.75f);
  }

  /**
   * Looks for a String in the pool, and returns
   * either that String, or the String in the pool
   * which has the same char sequence as the given String.
   *
   * @param value the (not necessarily unique) String from which
   *      the corresponding (unique) String should be returned.
   */
  public String intern3(String value) {
    // Index must be computed the same way as in the char[] overload and in rehash, or an equal
    // string lands in a different bucket and is pooled twice.
    int index = hash(value) % capacity;
    for (Entry entry = buckets[index] ; entry != null ; entry = entry.next) {
      if (entry.value.equals(value)) {
        return entry.value;
      }
    }

    // Growth is checked only when a new entry is about to be added, so hits never rehash; the
    // index is recomputed because capacity changes.
    if (count >= threshold) {
      rehash();
      index = hash(value) % capacity;
    }

    // Creates the new entry.
    Entry entry = new Entry(value, buckets[index]);
    buckets[index] = entry;
    count++;
    return entry.value;
  }

  /**
   * Looks for a String in the pool, and returns
   * either that String, or the String in the pool
   * which has the same char sequence as the given String.
   *
   * @param chars the character sequence from which
   *      the corresponding (unique) String should be returned.
   * @param offset the offset at which the character sequence starts
   * @param length the length of the character sequence
   */
  public String intern2(char[] chars, int offset, int length) {
    int index = hash(chars, offset, length) % capacity;
    // The label lets a char mismatch skip straight to the next entry in the bucket instead of only
    // leaving the inner loop.
    nextEntry:
    for (Entry entry = buckets[index] ; entry != null ; entry = entry.next) {
      // Length comparison
      if ((length != entry.chars.length)) {
        continue;
      }
      // char sequence comparison
      for (int i = 0 ; i < length ; i++) {
        if (chars[offset + i] != entry.chars[i]) {
          continue nextEntry;
        }
      }

      return entry.value;
    }

    if (count >= threshold) {
      rehash();
      index = hash(chars, offset, length) % capacity;
    }

    // Creates the new entry.
    Entry entry = new Entry(chars, offset, length, buckets[index]);
    buckets[index] = entry;
    count++;
    return entry.value;
  }

  /**
   * Indexing of the separate strings.
   */
  public int hash(String value) {
    // The mask keeps the result non-negative so the modulo yields a valid bucket index; it clears
    // the top five bits, not just the sign bit.
    return (value.hashCode() & 0x7ffffff);
  }

  /**
   * Indexing of the separate char sequences.
   */
  public int hash(char[] chars, int offset, int length) {
    // This is the same 31-based polynomial as String.hashCode, so both overloads send equal text
    // to the same bucket.
    int hashcode = 0;
    for (int i = 0 ; i < length ; i++) {
      hashcode = (hashcode * 31) + chars[offset + i];
    }
    return (hashcode & 0x7ffffff);
  }

  /**
   * Rehashes the contents of the pool into a bigger one.
   */
  public void rehash() {
    int oldCapacity = buckets.length;
    Entry oldMap[] = buckets;

    // Capacity grows to 2n+1, keeping it odd: 101 becomes 203, then 407.
    int newCapacity = oldCapacity * 2 + 1;
    Entry newMap[] = new Entry[newCapacity];

    threshold = (int)(newCapacity * loadFactor);
    buckets = newMap;
    capacity = buckets.length;

    for (int i = oldCapacity ; i-- > 0 ;) {
      for (Entry old = oldMap[i] ; old != null ; ) {
        Entry e = old;
        old = old.next;

        // Entries are rehashed from their char arrays, which gives the same bucket as hash(String)
        // for the same text.
        int index = hash(e.chars, 0, e.chars.length) % newCapacity;
        // Entries are pushed to the front of their new bucket, so order within a bucket is not
        // preserved.
        e.next = newMap[index];
        newMap[index] = e;
      }
    }
  }
}
