package unnamed;

/**
 * The LineProperties node; any field change asks for a repaint.
 */
public final class atu extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * lineColor takes no default arguments, while width defaults to 1.
	 */
	public final ColorField lineColor = new ColorField(this, 0,0,0,"lineColor");
	/**
	 * Indices equal the order in every table.
	 */
	public final IntProperty lineStyle = new IntProperty(this, 1,1,1,"lineStyle");
	public final FloatProperty width = new FloatProperty(this, 2,2,2,"width", 1.0f);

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
		return 57;
	}
}
