package unnamed;

/**
 * STAND-IN for the player's JPEG image decoder stream (amj). The player's decoders and devices are not part of this
 * project: this stream decodes nothing.
 */
public class SceneDecoder implements Stream {
    public SceneDecoder(Input input, StreamContext context, ComponentHost host) {
    }

    public static void initialize() {
    }
}
