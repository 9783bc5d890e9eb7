package unnamed;

/**
 * The TemporalGroup node. The node tables (BitTables) list no fields for it, so it holds none; every
 * event is accepted without action.
 */
public final class avv extends PropertyHolder implements FieldEventTarget, TypedElement {
	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// With no fields there is no state to update, so true is all that is left.
		return true;
	}

	@Override
	public int getType() {
		return 114;
	}
}
