package unnamed;

/**
 * An Appearance node (type 2) whose texture is the given texture node.
 */
public class AudioCodec extends Node3 {
	private final static Field[] defaults = { null, null, null };

	public AudioCodec() {
		super(2, defaults);
	}

	public AudioCodec(Node3 texture) {
		super(2, defaults);
		// Only field 1 (texture) is set here; material and texture transform stay as given by
		// defaults.
		fields[1] = texture;
	}
}
