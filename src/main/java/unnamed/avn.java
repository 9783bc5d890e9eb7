/*
 * Holds the AudioClip fields as property objects bound to this holder and reports type 5.
 * handleEvent returns true without reading its arguments.
 */
package unnamed;

/**
 * The AudioClip node; fields only, every event is accepted without action.
 */
public final class avn extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final StringProperty description = new StringProperty(this, 0,0,0,"description");
	public final BooleanProperty loop = new BooleanProperty(this, 1,1,1,"loop");
	public final FloatProperty pitch = new FloatProperty(this, 2,2,2,"pitch", 1.0f);
	public final DoubleValueNode startTime = new DoubleValueNode(this, 3,3,3,"startTime");
	public final DoubleValueNode stopTime = new DoubleValueNode(this, 4,4,4,"stopTime");
	public final ArrayField url = new ArrayField(this, 5,5,5,"url");
	/**
	 * duration_changed and isActive are the only fields here with -1 in their first two index
	 * arguments. pitch, at 1.0, is the only explicit default.
	 */
	public final DoubleValueNode durationChanged = new DoubleValueNode(this, -1,-1,6,"duration_changed");
	public final BooleanProperty isActive = new BooleanProperty(this, -1,-1,7,"isActive");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		return true;
	}

	@Override
	public int getType() {
		return 5;
	}
}
