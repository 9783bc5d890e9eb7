package unnamed;

/**
 * The audio codec AltDecoderFactory opens for its decoders ("arx" native, "ary"; neither ships).
 */
public interface Codec {
    void open();

    void close();

    /**
     * Neither codec ships, so check this before open.
     */
    boolean isAvailable();
}
