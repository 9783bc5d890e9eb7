package unnamed;

/**
 * The TextureCoordinate node; any field change asks for a repaint.
 */
public final class ax5 extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final VectorListProperty point = new VectorListProperty(this, 0,0,0,"point");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// Only attached to a scene manager is there anything to repaint.
		if (target != null) {
			target.markRenderDirty();
		}
		// Accepted whether attached or not; a point list change on a detached node is simply
		// dropped.
		return true;
	}

	@Override
	public int getType() {
		return 90;
	}
}
