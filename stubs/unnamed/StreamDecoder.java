package unnamed;

/**
 * STAND-IN for the player's PNG image decoder stream (amk). The player's decoders and devices are not part of this
 * project: this stream decodes nothing.
 */
public class StreamDecoder implements Stream {
    public StreamDecoder(Input input, StreamContext context, ComponentHost host) {
    }

    public static void initialize() {
    }
}
