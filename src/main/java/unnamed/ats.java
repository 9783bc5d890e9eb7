package unnamed;

/**
 * The Material2D node; any field change asks for a repaint.
 */
public final class ats extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * Emissive color defaults to 0.8 in each channel.
	 */
	public final ColorField emissiveColor = new ColorField(this, 0,0,0,"emissiveColor", 0.8f, 0.8f, 0.8f);
	/**
	 * Indices 0 to 3 match in every table; changing the order changes the coded field numbers.
	 */
	public final BooleanProperty filled = new BooleanProperty(this, 1,1,1,"filled");
	public final NodeRef lineProps = new NodeRef(this, 2,2,2,"lineProps");
	public final FloatProperty transparency = new FloatProperty(this, 3,3,3,"transparency");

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
		return 60;
	}
}
