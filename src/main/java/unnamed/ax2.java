package unnamed;

/**
 * The ScalarInterpolator node; each set_fraction event produces a value_changed value interpolated
 * linearly between the keys.
 */
public final class ax2 extends PropertyHolder implements FieldEventTarget, TypedElement {
	public final FloatProperty setFraction = new FloatProperty(this, -1,0,-1,"set_fraction");
	public final FloatListProperty key = new FloatListProperty(this, 0,1,0,"key");
	public final FloatListProperty keyValue = new FloatListProperty(this, 1,2,1,"keyValue");
	public final FloatProperty valueChanged = new FloatProperty(this, -1,-1,2,"value_changed");

	@Override
	public boolean handleEvent(int time, DataField fieldChanged) {
		switch (fieldChanged.getSlot()) {
		case 0:
			// Slot 0 is set_fraction; key and keyValue changes alone send nothing until the next
			// fraction arrives.
			valueChanged.setValue(interpolate(setFraction.getValue(), key.toFloatArray(), keyValue.toFloatArray()));
			valueChanged.visit(time, null);
			break;
		}
		return true;
	}

	// Fractions outside the keys clamp to the first or last value; an empty key list throws.
	private static float interpolate(float fraction, float[] keys, float[] values) {
		// At or below the first key gives values[0]; with a single key, every fraction gives
		// values[0].
		if (fraction <= keys[0]) {
			return values[0];
		}
		for (int i = 1; i < keys.length; i++) {
			if (fraction < keys[i]) {
				// This is linear between neighbouring keys: keys [0, 1], values [10, 20] and
				// fraction 0.25 give 12.5.
				return CoordinateInterpolator.lerp(fraction, keys[i - 1], keys[i], values[i - 1], values[i]);
			}
		}
		// Reached at or past the last key; if keyValue has fewer entries than key, this index
		// throws.
		return values[keys.length - 1];
	}

	@Override
	public int getType() {
		return 79;
	}
}
