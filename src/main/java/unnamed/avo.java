/*
 * Holds the Sound2D fields and reports type 83; intensity defaults to 1.0 and spatialize to true.
 * handleEvent returns true and reacts to no field change.
 */
package unnamed;

/**
 * The Sound2D node; fields only, every event is accepted without action.
 */
public final class avo extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final FloatProperty intensity = new FloatProperty(this, 0,0,0,"intensity", 1.0f);
	public final VectorProperty location = new VectorProperty(this, 1,1,1,"location");
	public final NodeRef source = new NodeRef(this, 2,2,2,"source");
	public final BooleanProperty spatialize = new BooleanProperty(this, 3,-1,-1,"spatialize", true);

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		return true;
	}

	@Override
	public int getType() {
		return 83;
	}
}
