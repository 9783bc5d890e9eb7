package unnamed;

/**
 * The Rectangle node; any field change asks for a repaint.
 */
public final class ask extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * Size defaults to 2 by 2; its only field has index 0 in every table.
	 */
	public final VectorProperty size = new VectorProperty(this, 0,0,0,"size", new float[] {2, 2});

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
		return 78;
	}
}
