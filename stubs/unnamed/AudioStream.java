package unnamed;

/**
 * STAND-IN for the player's audio decoder stream over the native codec (amm). The player's decoders and devices are not part of this
 * project: this stream decodes nothing.
 */
public class AudioStream implements Stream {
    public AudioStream(Input input, Content config, StreamContext context, ComponentHost host) {
    }

    public static void initialize() {
    }
}
