package unnamed;

/**
 * The PointSet2D node; any field change asks for a repaint.
 */
public final class asj extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * Both fields are in every table, so each index equals its order: 0 and 1.
	 */
	public final NodeRef color = new NodeRef(this, 0,0,0,"color");
	public final NodeRef coord = new NodeRef(this, 1,1,1,"coord");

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
		return 72;
	}
}
