/*
 * Holds the AudioSource fields as property objects bound to this holder and reports type 9.
 * handleEvent ignores the time and the changed field and returns true, so nothing reacts when a
 * field changes.
 */
package unnamed;

/**
 * The AudioSource node; fields only, every event is accepted without action.
 */
public final class avk extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final ObjectListNode addChildren = new ObjectListNode(this, -1,0,-1,"addChildren");
	public final ObjectListNode removeChildren = new ObjectListNode(this, -1,1,-1,"removeChildren");
	public final ObjectListNode children = new ObjectListNode(this, 0,2,0,"children");
	public final ArrayField url = new ArrayField(this, 1,3,1,"url");
	/**
	 * pitch and speed default to 1.0 and numChan to 1. The other fields take no explicit default
	 * here.
	 */
	public final FloatProperty pitch = new FloatProperty(this, 2,4,2,"pitch", 1.0f);
	public final FloatProperty speed = new FloatProperty(this, 3,5,3,"speed", 1.0f);
	public final DoubleValueNode startTime = new DoubleValueNode(this, 4,6,4,"startTime");
	public final DoubleValueNode stopTime = new DoubleValueNode(this, 5,7,5,"stopTime");
	public final IntProperty numChan = new IntProperty(this, 6,-1,-1,"numChan", 1);
	public final ListContainer phaseGroup = new ListContainer(this, 7,-1,-1,"phaseGroup");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		return true;
	}

	@Override
	public int getType() {
		return 9;
	}
}
