/*
 * Holds a time sensor's fields. The five settable ones are numbered 0 to 4 in every numbering, and
 * the four outputs are numbered 5 to 8 only in the third. cycleInterval defaults to 1.0 and
 * enabled to true.
 */
package unnamed;

/**
 * The TimeSensor node; fields only, every event is accepted without action.
 */
public final class ax6 extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final DoubleValueNode cycleInterval = new DoubleValueNode(this, 0,0,0,"cycleInterval", 1.0);
	public final BooleanProperty enabled = new BooleanProperty(this, 1,1,1,"enabled", true);
	public final BooleanProperty loop = new BooleanProperty(this, 2,2,2,"loop");
	public final DoubleValueNode startTime = new DoubleValueNode(this, 3,3,3,"startTime");
	public final DoubleValueNode stopTime = new DoubleValueNode(this, 4,4,4,"stopTime");
	public final DoubleValueNode cycleTime = new DoubleValueNode(this, -1,-1,5,"cycleTime");
	public final FloatProperty fractionChanged = new FloatProperty(this, -1,-1,6,"fraction_changed");
	public final BooleanProperty isActive = new BooleanProperty(this, -1,-1,7,"isActive");
	/**
	 * Inside handleEvent the int parameter named time hides this field, so code added there must
	 * write this.time to reach it.
	 */
	public final DoubleValueNode time = new DoubleValueNode(this, -1,-1,8,"time");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		return true;
	}

	@Override
	public int getType() {
		return 92;
	}
}
