package unnamed;

import java.io.IOException;

/**
 * Creates the player streams of one object descriptor. DecoderFactory and AltDecoderFactory pick
 * the factory by object type and set it up with init.
 */
public abstract class StreamFactory {
    protected Entry entry;
    protected StreamOptions options;
    protected StreamContext context;
    protected ComponentHost host;

    /**
     * The protected fields stay null until init runs.
     */
    public void init(Entry entry, StreamOptions options, StreamContext context, ComponentHost host) {
        this.entry = entry;
        this.options = options;
        this.context = context;
        this.host = host;
    }

    /**
     * Takes its own context and host, separate from the ones given to init.
     */
    public abstract Stream createStream(int type, Input input, StreamContext context, BitStringElement stream, ComponentHost host) throws IOException;
}
