package unnamed;

/**
 * The Appearance node; any field change asks for a repaint.
 */
public final class avt extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * material, texture and textureTransform are node references; a change to any of them asks for
	 * the same repaint.
	 */
	public final NodeRef material = new NodeRef(this, 0,0,0,"material");
	public final NodeRef texture = new NodeRef(this, 1,1,1,"texture");
	public final NodeRef textureTransform = new NodeRef(this, 2,2,2,"textureTransform");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// Only attached to a scene manager is there anything to repaint.
		if (target != null) {
			target.markRenderDirty();
		}
		// Returned even when detached, so the event is handled either way.
		return true;
	}

	@Override
	public int getType() {
		return 3;
	}
}
