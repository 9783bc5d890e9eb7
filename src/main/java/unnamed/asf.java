package unnamed;

/**
 * The Circle node; any field change asks for a repaint.
 */
public final class asf extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * Radius defaults to 1; the only field, it has index 0 in all three tables.
	 */
	public final FloatProperty radius = new FloatProperty(this, 0,0,0,"radius", 1.0f);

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
		return 16;
	}
}
