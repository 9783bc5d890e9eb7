/*
 * Presents a fixed number of ElementPart objects as one flat, indexed list, computing the total
 * count and the combined array lazily and caching both.
 */
package unnamed;

public class ItemGroup implements ItemSource {
   
   public static final ItemSource EMPTY = new ItemSource() {
      
      public int getCount() {
         return 0;
      }
      
      public Element getItem(int position) {
         return null;
      }
   };
   public String[] names;
   public int count;
   public ElementPart[] parts;
   public Element[] items = null;
   /**
    * -1 means the total has not been computed yet.
    */
   public int cachedSize = -1;
   public ElementInfo monitor = new ElementInfo();
   
   public ItemGroup(String[] categories, ElementPart[] parts, int count) {
      this.names = categories;
      this.parts = parts;
      this.count = count;
   }
   
   public synchronized int getCount() {
      // Sums the parts once; later calls return the cached total.
      if (cachedSize == -1) {
         cachedSize = 0;
         for (int i = 0; i < count; i++) {
            cachedSize += parts[i].getCount();
         }
      }
      return cachedSize;
   }
   
   public synchronized Element getItem(int position) {
      // Each part's fill writes its elements from the given index and returns how many it wrote,
      // so limit advances part by part. Out-of-range positions give null.
      if (items == null) {
         getCount();
         items = new Element[cachedSize];
         int limit = 0;
         for (int i = 0; i < count; i++) {
            limit += parts[i].fill(items, limit);
         }
      }
      return (position >= 0 && position < cachedSize) ? items[position] : null;
   }
   
}
