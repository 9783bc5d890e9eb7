package unnamed;

/**
 * The PositionInterpolator2D node; each set_fraction event produces a value_changed point
 * interpolated linearly between the keys.
 */
public final class ax0 extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final FloatProperty setFraction = new FloatProperty(this, -1,0,-1,"set_fraction");
	public final FloatListProperty key = new FloatListProperty(this, 0,1,0,"key");
	public final VectorListProperty keyValue = new VectorListProperty(this, 1,2,1,"keyValue");
	public final VectorProperty valueChanged = new VectorProperty(this, -1,-1,2,"value_changed");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		switch (fieldChanged.getSlot()) {
		case 0:
			// Slot 0 is set_fraction; one point per key.
			valueChanged.setValue(interpolate(setFraction.getValue(), key.toFloatArray(), keyValue.getPoints()));
			valueChanged.visit(time, null);
			break;
		}
		return true;
	}

	// Fractions outside the keys clamp to the first or last point; an empty key list throws.
	private static float[] interpolate(float fraction, float[] keys, Vec2Source[] values) {
		// At or below the first key gives the first point; with keys [0, 1], a fraction of -0.2
		// gives values[0].
		if (fraction <= keys[0]) {
			return values[0].getValue();
		}
		for (int i = 1; i < keys.length; i++) {
			// The first key above the fraction closes the segment, so a fraction equal to an inner
			// key starts the next segment.
			if (fraction < keys[i]) {
				return CoordinateInterpolator.interpolateRange(fraction, keys[i - 1], keys[i], values, i - 1, values, i, 1)[0];
			}
		}
		// At or past the last key gives the last key's point; a keyValue list shorter than key
		// throws here.
		return values[keys.length - 1].getValue();
	}

	@Override
	public int getType() {
		return 74;
	}
}
