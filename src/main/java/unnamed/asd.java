package unnamed;

/**
 * The Bitmap node; any field change asks for a repaint.
 */
public final class asd extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * Scale defaults to -1 in both components, not 0; its only field has index 0 in every table.
	 */
	public final VectorProperty scale = new VectorProperty(this, 0,0,0,"scale", new float[] {-1, -1});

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
		return 14;
	}
}
