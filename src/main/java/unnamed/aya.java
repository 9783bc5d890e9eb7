package unnamed;

/**
 * The WorldInfo node; fields only, every event is accepted without action.
 */
public final class aya extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final StringListProperty info = new StringListProperty(this, 0,-1,-1,"info");
	public final StringProperty title = new StringProperty(this, 1,-1,-1,"title");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// Accepting the event leaves info and title as they were.
		return true;
	}

	@Override
	public int getType() {
		return 100;
	}
}
