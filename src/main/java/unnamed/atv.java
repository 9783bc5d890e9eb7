package unnamed;

/**
 * The TextureTransform node; any field change asks for a repaint.
 */
public final class atv extends PropertyHolder implements FieldEventTarget, TypedElement {
	/**
	 * center and translation get no default arguments, while scale defaults to 1,1.
	 */
	public final VectorProperty center = new VectorProperty(this, 0,0,0,"center");
	/**
	 * Indices 0 to 3 match in every table, so reordering changes the coded numbers.
	 */
	public final FloatProperty rotation = new FloatProperty(this, 1,1,1,"rotation");
	public final VectorProperty scale = new VectorProperty(this, 2,2,2,"scale", new float[] {1, 1});
	public final VectorProperty translation = new VectorProperty(this, 3,3,3,"translation");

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
		return 91;
	}
}
