/*
 * Group element whose getKey result is the nearest RootElement ancestor's ordered group id,
 * regardless of the key argument.
 */
package unnamed;

public class ParentKeyedElement extends GroupElement implements ContainerElement, TimeContainerElement {

  public String getKey(ElementRef key) {
    TreeNode parent = getParent();
    while ( null != parent ) {
      if ( parent instanceof RootElement ) {
        return ((RootElement)parent).getRootOrderedGroupId();
      }
      parent = parent.getParent();
    }
    // Reached only when no ancestor is a RootElement.
    return "";
  }
}
