package unnamed;

/**
 * A Shape node (type 80) with an appearance and a geometry.
 */
public class AudioEncoder extends Node3 {
	private final static Field[] defaults = { null, null };

	public AudioEncoder() {
		super(80, defaults);
	}

	public AudioEncoder(AudioCodec appearance, AudioOutput geometry) {
		super(80, defaults);
		// Shape keeps its appearance in field 0 and its geometry in field 1.
		fields[0] = appearance;
		fields[1] = geometry;
	}
}
