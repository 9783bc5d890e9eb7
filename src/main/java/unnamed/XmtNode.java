package unnamed;

/**
 * The <code>XmtNode</code> interface represents a single node in a
 * document tree.
 */
public interface XmtNode
{

	/**
	 * The name of this node, depending on its type.
	 * @return the name of this node, depending on its type.
	 */
	public String getNodeName();

	/**
	 * The value of this node, depending on its type.
	 * @return the value of this node, depending on its type.
	 * @throws NodeException indicating an error.
	 */
	public String getNodeValue() throws NodeException;

	/**
	 * The value of this node, depending on its type.
	 * @param nodeValue the value of this node, depending on its type.
	 * @throws NodeException indicating an error.
	 */
	public void setNodeValue(String nodeValue) throws NodeException;

	/**
	 * A code representing the type of the underlying object.
	 * @return a code representing the type of the underlying object.
	 */
	public short getNodeType();

	/**
	 * The parent of this node, or null if there is none.
	 * @return The parent of this node.
	 */
	public XmtNode getParentNode();

	/**
	 * Returns the node list associated with this node.
	 * @return the node list associated with this node.
	 */
	public NodeList getOwnerDocument();

	/**
	 * The node immediately following this node. If there is no such node, this
	 * returns null.
	 * @return the node immediately following this node.
	 */
	public XmtNode getNextSibling();

	/**
	 * The node immediately preceding this node. If there is no such node, this
	 * returns null.
	 * @return the node immediately preceding this node.
	 */
	public XmtNode getPreviousSibling();

	/**
	 * The first child of this node. If there is no such node, this is null.
	 * @return the first child of this node.
	 */
	public XmtNode getFirstChild();

	/**
	 * The last child of this node. If there is no such node, this is null.
	 * @return the last child of this node.
	 */
	public XmtNode getLastChild();

	/**
	 * The attributes of this node.
	 * @return the attributes of this node.
	 */
	public AttributeSet getAttributes();

	/**
	 * Returns the document object associated with this node.
	 * @return the document object associated with this node.
	 */
	public NodeFactory getDocument();

	/**
	 * Inserts the node newChild before the existing child node refChild.
	 * @param newChild the node to insert.
	 * @param refChild the reference node before which the new node must
	 * be inserted.
	 * @return The node being inserted.
	 * @throws NodeException indicating an error.
	 */
	public XmtNode insertBefore(XmtNode newChild, XmtNode refChild) throws NodeException;

	/**
	 * Replaces the child node oldChild with newChild in the list of children, and
	 * returns the oldChild node.
	 * @param newChild the new node to put in the child list.
	 * @param oldChild the node being replaced in the list.
	 * @return the node replaced.
	 * @throws NodeException indicating an error.
	 */
	public XmtNode replaceChild(
		XmtNode newChild,
		XmtNode oldChild)
		throws NodeException;

	/**
	 * Adds the node newChild to the end of the list of children of this node.
	 * @param newChild the node to add.
	 * @return the node added.
	 * @throws NodeException indicating an error.
	 */
	public XmtNode appendChild(XmtNode newChild) throws NodeException;

	/**
	 * Removes the child node indicated by oldChild from the list of children, and
	 * returns it.
	 * @param oldChild the node being removed.
	 * @return the node removed.
	 * @throws NodeException indicating an error.
	 */
	public XmtNode removeChild(XmtNode oldChild) throws NodeException;

	/**
	 * Returns whether this node has any children.
	 * @return true if this node has any children, false otherwise.
	 */
	public boolean hasChildNodes();

	/**
	 * Returns a duplicate of this node.
	 * @param deep If true, recursively clone the subtree under the specified node;
	 * if false, clone only the node itself.
	 * @return the duplicate node.
	 */
	public XmtNode cloneNode(boolean deep);

	/**
	 * The namespace URI of this node, or null if it is unspecified.
	 * @return the namespace URI of this node, or null if it is unspecified.
	 */
	public String getNamespaceURI();

	/**
	 * The namespace prefix of this node, or null if it is unspecified.
	 * @return the namespace prefix of this node, or null if it is unspecified.
	 */
	public String getPrefix();

	/**
	 * Returns the local part of the qualified name of this node.
	 * @return the local part of the qualified name of this node.
	 */
	public String getLocalName();

	/**
	 * Returns whether this node has any attributes.
	 * @return true if this node has any attributes, false otherwise.
	 */
	public boolean hasAttributes();

	/**
	 * The base URI of this node or null if there is none.
	 * @return a string representing the base URI of this node or null.
	 */
	public String getBaseURI();

}
