package unnamed;

/**
 * A Bitmap node (type 13) at its default scale.
 */
public class AudioOutput extends Node3 {
	/**
	 * Field 0 is scale; (-1, -1) is the default value the class comment refers to.
	 */
	private final static Field[] defaults = { new VectorValue(new float[] { -1, -1 }) };

	public AudioOutput() {
		super(13, defaults);
	}
}
