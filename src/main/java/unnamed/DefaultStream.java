package unnamed;

/**
 * The stream DefaultStreamFactory makes for any stream no decoder takes: it describes the stream
 * (stream type, object type and the audio or visual object type of its decoder config) to its
 * host, which is an UnsupportedStream.
 */
public class DefaultStream implements Stream {
    private final BitStringElement stream;

    public DefaultStream(BitStringElement stream, Input input, StreamContext context, ComponentHost host) {
        this.stream = stream;
        if (host != null) {
            // The host gets this stream before the constructor returns; a null host is skipped,
            // and input is not kept.
            host.update2(context, this);
        }
    }

    public int getStreamType() {
        return stream.getStreamType();
    }

    public int getObjectType() {
        return stream.getObjectType();
    }

    /** The audio or visual object type of the decoder config, -1 when there is none. */
    public int getSpecificType() {
        FrameBuffer config = stream.getFrameBuffer();
        // A missing decoder config or content gives -1, as does any other content kind.
        Content content = config == null ? null : config.getContent();
        if (content instanceof AudioConfig) {
            return ((AudioConfig) content).getObjectTypeIndication();
        }
        if (content instanceof VideoConfig) {
            return ((VideoConfig) content).getObjectTypeIndication();
        }
        return -1;
    }
}
