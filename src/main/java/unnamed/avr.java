/*
 * Declares a movie texture node's fields, each registered with this holder under three indices. A
 * -1 marks a numbering the field is absent from, so outputs such as duration_changed have only the
 * third index. handleEvent treats every slot the same way.
 */
package unnamed;

/**
 * The MovieTexture node; any field change asks for a repaint.
 */
public final class avr extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final BooleanProperty loop = new BooleanProperty(this, 0,0,0,"loop");
	public final FloatProperty speed = new FloatProperty(this, 1,1,1,"speed", 1.0f);
	public final DoubleValueNode startTime = new DoubleValueNode(this, 2,2,2,"startTime");
	public final DoubleValueNode stopTime = new DoubleValueNode(this, 3,3,3,"stopTime");
	public final ArrayField url = new ArrayField(this, 4,4,4,"url");
	public final BooleanProperty repeatS = new BooleanProperty(this, 5,-1,-1,"repeatS", true);
	public final BooleanProperty repeatT = new BooleanProperty(this, 6,-1,-1,"repeatT", true);
	public final DoubleValueNode durationChanged = new DoubleValueNode(this, -1,-1,5,"duration_changed");
	public final BooleanProperty isActive = new BooleanProperty(this, -1,-1,6,"isActive");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// Only attached to a scene manager is there anything to repaint.
		if (target != null) {
			target.markRenderDirty();
		}
		// Returns true whether or not a repaint was requested, so every event counts as handled.
		return true;
	}

	@Override
	public int getType() {
		return 61;
	}
}
