package unnamed;

public abstract class DefsAwareElement extends TimingElement implements DefsAware {
  
  /**
   * The flags are computed once on first use; later moves in the tree are not seen.
   */
  private boolean checked = false;

  private boolean inDefs = false;

  private boolean parentIsDefs = false;

  /**
  * Returns the defs id. 
  * @return A id representing the defs properties.
  */
  public abstract String getXmtaDefsId();

  /**
   * caches results in the private values inDefs and parentIsDefs.
   * walks up the tree until in defs is found
   */
  public void updateDefsState() {
    if (checked){
      // redundant call
      return;
    }
    checked = true;
    inDefs = false;
    parentIsDefs = false;
    
    //  parentIsDefs
    TreeNode parent = getParent();
    // A direct TextContentElement parent sets both flags; a more distant one sets only inDefs.
    if ( (null != parent) && (parent instanceof TextContentElement) ) {
      inDefs = true;
      parentIsDefs = true;
      return;
    }

    //  inDefs
    while (null != parent) {
      if (parent instanceof TextContentElement) {
        inDefs = true;
        return;
      }
      parent = parent.getParent();
    }
  }

  /**
  * Returns true if an ancestor is a TextContentElement.
  */
  public boolean isInDefs() {
    if(!checked)
      updateDefsState();
    return inDefs;
  }
}
