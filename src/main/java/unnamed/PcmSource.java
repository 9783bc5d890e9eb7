package unnamed;

/**
 * An ImageTexture node (type 46) showing the object descriptor given as stream number.
 */
public class PcmSource extends Node3 {
	private final static Field[] defaults = { null, new BoolData(true), new BoolData(true) };

	public PcmSource() {
		super(46, defaults);
	}

	public PcmSource(int streamNumber) {
		super(46, defaults);
		// Field 0, which is null in the defaults, gets the stream number as a one-value multi
		// field.
		fields[0] = new MultiField(new StreamId(streamNumber));
	}
}
