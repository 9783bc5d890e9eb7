/*
 * Declares font style fields that carry only the first of the three indices (0 to 8), with -1 in
 * the other two. Scalar defaults are passed to each property, while the two string-list defaults
 * are set once in the constructor.
 */
package unnamed;

/**
 * The FontStyle node; any field change asks for a repaint.
 */
public final class awu extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final StringListProperty family = new StringListProperty(this, 0,-1,-1,"family");
	public final BooleanProperty horizontal = new BooleanProperty(this, 1,-1,-1,"horizontal", true);
	public final StringListProperty justify = new StringListProperty(this, 2,-1,-1,"justify");
	public final StringProperty language = new StringProperty(this, 3,-1,-1,"language");
	public final BooleanProperty leftToRight = new BooleanProperty(this, 4,-1,-1,"leftToRight", true);
	public final FloatProperty size = new FloatProperty(this, 5,-1,-1,"size", 1.0f);
	public final FloatProperty spacing = new FloatProperty(this, 6,-1,-1,"spacing", 1.0f);
	public final StringProperty style = new StringProperty(this, 7,-1,-1,"style", "PLAIN");
	public final BooleanProperty topToBottom = new BooleanProperty(this, 8,-1,-1,"topToBottom", true);

	/**
	 * The list properties take no default argument here, so a new node gets family SERIF and
	 * justify BEGIN through setValues instead.
	 */
	public awu() {
		family.setValues(new String[] {"SERIF"});
		justify.setValues(new String[] {"BEGIN"});
	}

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
		return 44;
	}
}
