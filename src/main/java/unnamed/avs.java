package unnamed;

/**
 * The Shape node; any field change asks for a repaint.
 */
public final class avs extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * appearance and geometry are node references; a change to either arrives in handleEvent like
	 * any other field.
	 */
	public final NodeRef appearance = new NodeRef(this, 0,0,0,"appearance");
	public final NodeRef geometry = new NodeRef(this, 1,1,1,"geometry");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// Only attached to a scene manager is there anything to repaint.
		if (target != null) {
			target.markRenderDirty();
		}
		// The event counts as handled whether or not a repaint was asked for.
		return true;
	}

	@Override
	public int getType() {
		return 81;
	}
}
