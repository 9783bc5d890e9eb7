package unnamed;

/**
 * STAND-IN for the player's MPEG-4 video decoder stream (ami). The player's decoders and devices are not part of this
 * project: this stream decodes nothing.
 */
public class VideoStream implements Stream {
    public VideoStream(Input input, StreamContext context, ComponentHost host, VideoConfig config) {
    }

    public static void initialize() {
    }
}
