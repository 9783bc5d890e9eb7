package unnamed;

/**
 * The Text node; any field change asks for a repaint.
 */
public final class asl extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * Each field keeps the same index, 0 to 3, in all tables; reordering them changes the coded
	 * field numbers.
	 */
	public final StringListProperty string = new StringListProperty(this, 0,0,0,"string");
	public final FloatListProperty length = new FloatListProperty(this, 1,1,1,"length");
	public final NodeRef fontStyle = new NodeRef(this, 2,2,2,"fontStyle");
	/**
	 * Built without a default argument, unlike the others with one.
	 */
	public final FloatProperty maxExtent = new FloatProperty(this, 3,3,3,"maxExtent");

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
		return 89;
	}
}
