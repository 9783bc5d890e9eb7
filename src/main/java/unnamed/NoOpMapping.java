/*
 * Mapping whose construction and activation do nothing at all.
 */
package unnamed;

public class NoOpMapping extends NodeMappingBase
{
   public NoOpMapping()
   {
      // No op ...
   }

   public void activate()
   {}
}
