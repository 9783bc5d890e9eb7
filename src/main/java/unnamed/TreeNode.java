package unnamed;

/**A TreeNode holds a vector of child tree nodes and a reference to its parent.*/

public abstract class TreeNode {

   private java.util.Vector children;
   private TreeNode parent;

  /**
  *  Appends the TreeNode node as a child to this one.
  */
  public void appendChild(TreeNode node) {
    if (children==null) {
      children = new java.util.Vector();
    }
    children.add(node);
    node.setParent(this);
  }
  /**
   * Returns a clone of the child node vector.
   */
  public java.util.Vector getChildren() {
    // Creating the vector here means callers always get a non-null, independent copy.
    if (children==null) {
      children = new java.util.Vector();
    }
    return (java.util.Vector) children.clone();
  }

  /**
   * Returns the parent node.
   */
  public TreeNode getParent() {
    return parent;
  }

  /**
   * Removes the node from the child vector.
   */
  public void removeChild(TreeNode node) {
    if (children!=null)  {
      children.remove(node);
    }
  }

  /**
  * Sets node to be its parent.
  */
  public void setParent(TreeNode node) {
    parent = node;
  }

  public String toString() {
    StringBuffer _string = new StringBuffer();
    if (children!=null) {
      java.util.Enumeration en = children.elements();
      while (en.hasMoreElements()) {
        _string.append(en.nextElement().toString());
      }
    }
    return _string.toString();
  }
}
