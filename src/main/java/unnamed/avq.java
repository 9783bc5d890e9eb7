package unnamed;

/**
 * The ImageTexture node; any field change asks for a repaint.
 */
public final class avq extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final ArrayField url = new ArrayField(this, 0,0,0,"url");
	/**
	 * repeatS and repeatT appear only in the first table; url has index 0 in all three.
	 */
	public final BooleanProperty repeatS = new BooleanProperty(this, 1,-1,-1,"repeatS", true);
	public final BooleanProperty repeatT = new BooleanProperty(this, 2,-1,-1,"repeatT", true);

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
		return 47;
	}
}
