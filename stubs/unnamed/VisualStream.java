package unnamed;

/**
 * STAND-IN for the player's AAC audio decoder stream (amn). The player's decoders and devices are not part of this
 * project: this stream decodes nothing.
 */
public class VisualStream implements Stream {
    public VisualStream(Input input, Content config, StreamContext context, ComponentHost host) {
    }

    public static void initialize() {
    }
}
