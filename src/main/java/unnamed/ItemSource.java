/*
 * Indexed read access to a list of elements: a count and lookup by position.
 */
package unnamed;

public interface ItemSource {
   
   public int getCount();
   
   public Element getItem(int position);
   
}
