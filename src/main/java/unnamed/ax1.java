/*
 * Holds a 2D proximity sensor's fields. center, size and enabled share one index in all three
 * numberings, while the five outputs have only the third index (3 to 7).
 */
package unnamed;

/**
 * The ProximitySensor2D node; fields only, every event is accepted without action.
 */
public final class ax1 extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final VectorProperty center = new VectorProperty(this, 0,0,0,"center");
	public final VectorProperty size = new VectorProperty(this, 1,1,1,"size");
	public final BooleanProperty enabled = new BooleanProperty(this, 2,2,2,"enabled", true);
	public final BooleanProperty isActive = new BooleanProperty(this, -1,-1,3,"isActive");
	public final VectorProperty positionChanged = new VectorProperty(this, -1,-1,4,"position_changed");
	public final FloatProperty orientationChanged = new FloatProperty(this, -1,-1,5,"orientation_changed");
	public final DoubleValueNode enterTime = new DoubleValueNode(this, -1,-1,6,"enterTime");
	public final DoubleValueNode exitTime = new DoubleValueNode(this, -1,-1,7,"exitTime");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// Returns true without touching target, so a change here neither requests a repaint nor
		// reports an altered node, unlike the Shape or Switch nodes.
		return true;
	}

	@Override
	public int getType() {
		return 75;
	}
}
