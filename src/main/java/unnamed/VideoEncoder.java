package unnamed;

/**
 * A Sound2D node (type 82) that plays the audio source it is built with.
 */
public class VideoEncoder extends Node3 {
	/**
	 * Field 2, the source, has no default; the second constructor fills it in.
	 */
	private final static Field[] defaults = { new FloatValue(1.0f), new VectorValue(new float[] { 0, 0 }), null, new BoolData(true) };

	public VideoEncoder() {
		super(82, defaults);
	}

	public VideoEncoder(SampleSettings source) {
		super(82, defaults);
		// Sets the source in this instance's fields array, in field slot 2.
		fields[2] = source;
	}
}
