package unnamed;

/**
 * The PixelTexture node; any field change asks for a repaint.
 */
public final class qh extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final ImageProperty image = new ImageProperty(this, 0,0,0,"image");
	/**
	 * repeatS and repeatT both start true.
	 */
	public final BooleanProperty repeatS = new BooleanProperty(this, 1,-1,-1,"repeatS", true);
	public final BooleanProperty repeatT = new BooleanProperty(this, 2,-1,-1,"repeatT", true);

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		// Only attached to a scene manager is there anything to repaint.
		if (target != null) {
			// When detached, the image change is dropped and no repaint is queued.
			target.markRenderDirty();
		}
		return true;
	}

	@Override
	public int getType() {
		return 67;
	}
}
