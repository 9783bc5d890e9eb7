package unnamed;

/**
 * A MovieTexture node (type 60) playing the object descriptor given as stream number.
 */
public class GsmSource extends Node3 {
	/**
	 * Slots 4, 7 and 8 default to null; the stream constructor fills slot 4.
	 */
	private final static Field[] defaults = { new BoolData(false), new FloatValue(1.0f), new DoubleValue(0.0), new DoubleValue(0.0), null, new BoolData(true), new BoolData(true), null, null };

	public GsmSource() {
		super(60, defaults);
	}

	public GsmSource(int streamNumber) {
		super(60, defaults);
		fields[4] = new MultiField(new StreamId(streamNumber));
	}
}
