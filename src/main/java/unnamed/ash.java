/*
 * Holds the IndexedFaceSet2D fields, each as a property object built with this holder and its
 * field name, and reports type 49. handleEvent ignores the time and which field changed. So any
 * change, the set_ index events included, marks rendering dirty when a target is attached, and the
 * method always returns true.
 */
package unnamed;

/**
 * The IndexedFaceSet2D node; any field change asks for a repaint.
 */
public final class ash extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final ListContainer setColorIndex = new ListContainer(this, -1,0,-1,"set_colorIndex");
	public final ListContainer setCoordIndex = new ListContainer(this, -1,1,-1,"set_coordIndex");
	public final ListContainer setTexCoordIndex = new ListContainer(this, -1,2,-1,"set_texCoordIndex");
	public final NodeRef color = new NodeRef(this, 0,3,0,"color");
	public final NodeRef coord = new NodeRef(this, 1,4,1,"coord");
	public final NodeRef texCoord = new NodeRef(this, 2,5,2,"texCoord");
	public final ListContainer colorIndex = new ListContainer(this, 3,-1,-1,"colorIndex");
	/**
	 * colorPerVertex and convex are the only fields given an explicit default, and both default to
	 * true.
	 */
	public final BooleanProperty colorPerVertex = new BooleanProperty(this, 4,-1,-1,"colorPerVertex", true);
	public final BooleanProperty convex = new BooleanProperty(this, 5,-1,-1,"convex", true);
	public final ListContainer coordIndex = new ListContainer(this, 6,-1,-1,"coordIndex");
	public final ListContainer texCoordIndex = new ListContainer(this, 7,-1,-1,"texCoordIndex");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// Only attached to a scene manager is there anything to repaint.
		if (target != null) {
			target.markRenderDirty();
		}
		return true;
	}

	@Override
	public int getType() {
		return 49;
	}
}
