package unnamed;

/**
 * The Curve2D node; any field change asks for a repaint.
 */
public final class asg extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * Every field here has the same index in all three tables; reordering them changes the coded
	 * field numbers.
	 */
	public final NodeRef point = new NodeRef(this, 0,0,0,"point");
	public final FloatProperty fineness = new FloatProperty(this, 1,1,1,"fineness", 0.5f);
	public final ListContainer type = new ListContainer(this, 2,2,2,"type");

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
		return 28;
	}
}
