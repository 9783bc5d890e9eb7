package unnamed;

/**
 * The IndexedLineSet2D node; any field change asks for a repaint.
 */
public final class asi extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * The set_ fields have only a middle index, -1 in the other two tables.
	 */
	public final ListContainer setColorIndex = new ListContainer(this, -1,0,-1,"set_colorIndex");
	public final ListContainer setCoordIndex = new ListContainer(this, -1,1,-1,"set_coordIndex");
	/**
	 * The middle index starts at 2 after the two set_ fields; colorIndex, colorPerVertex and
	 * coordIndex appear only in the first table.
	 */
	public final NodeRef color = new NodeRef(this, 0,2,0,"color");
	public final NodeRef coord = new NodeRef(this, 1,3,1,"coord");
	public final ListContainer colorIndex = new ListContainer(this, 2,-1,-1,"colorIndex");
	public final BooleanProperty colorPerVertex = new BooleanProperty(this, 3,-1,-1,"colorPerVertex", true);
	public final ListContainer coordIndex = new ListContainer(this, 4,-1,-1,"coordIndex");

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
		return 51;
	}
}
