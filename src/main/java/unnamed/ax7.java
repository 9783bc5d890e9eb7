/*
 * Holds a touch sensor's fields. Only enabled is settable, with index 0 in all three numberings;
 * the six outputs have third indices 1 to 6.
 */
package unnamed;

/**
 * The TouchSensor node; fields only, every event is accepted without action.
 */
public final class ax7 extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final BooleanProperty enabled = new BooleanProperty(this, 0,0,0,"enabled", true);
	/**
	 * new float[3] is zero-filled, so hitNormal_changed and hitPoint_changed start at the origin,
	 * while hitTexCoord_changed gets no explicit default.
	 */
	public final VectorProperty hitNormalChanged = new VectorProperty(this, -1,-1,1,"hitNormal_changed", new float[3]);
	public final VectorProperty hitPointChanged = new VectorProperty(this, -1,-1,2,"hitPoint_changed", new float[3]);
	public final VectorProperty hitTexCoordChanged = new VectorProperty(this, -1,-1,3,"hitTexCoord_changed");
	public final BooleanProperty isActive = new BooleanProperty(this, -1,-1,4,"isActive");
	public final BooleanProperty isOver = new BooleanProperty(this, -1,-1,5,"isOver");
	public final DoubleValueNode touchTime = new DoubleValueNode(this, -1,-1,6,"touchTime");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		return true;
	}

	@Override
	public int getType() {
		return 93;
	}
}
