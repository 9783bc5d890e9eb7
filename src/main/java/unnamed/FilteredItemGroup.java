/*
 * Narrows an ItemGroup to the elements whose tag equals kind, computing and caching the filtered
 * list on first use.
 */
package unnamed;

public class FilteredItemGroup extends ItemGroup {
   
   public short kind;
   
   public FilteredItemGroup(String[] categories, ElementPart[] parts, int count, short kind) {
      super(categories, parts, count);
      this.kind = kind;
   }
   
   public synchronized int getCount() {
      // Gathers every part's elements into a temporary array, then copies the matching ones to the
      // front of items; each element must be a TaggedElement or the cast throws. Example: tags 2,
      // 5, 2 with kind 2 give cachedSize 2, and getItem(2) returns null.
      if (cachedSize == -1) {
         int capacity = 0;
         for (int i = 0; i < count; i++) {
            capacity += parts[i].getCount();
         }
         int limit = 0;
         Element[] items = new Element[capacity];
         for (int i = 0; i < count; i++) {
            limit += parts[i].fill(items, limit);
         }
         cachedSize = 0;
         this.items = new Element[capacity];
         for (int i = 0, j = 0; i < capacity; i++) {
            TaggedElement elem = (TaggedElement) items[i];
            if (elem.getTag() == kind) {
               this.items[j++] = elem;
               cachedSize++;
            }
         }
      }
      return cachedSize;
   }
   
   public synchronized Element getItem(int position) {
      if (items == null) {
         getCount();
      }
      return (position >= 0 && position < cachedSize) ? items[position] : null;
   }
}
