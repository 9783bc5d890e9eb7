package unnamed;

/**
 * The bits a FrameParser reads a picture header from; empty when made without a stream.
 */
public class BitSource {
    private final BitStream stream;

    public BitSource() {
        // getStream then returns null.
        this(null);
    }

    public BitSource(BitStream stream) {
        this.stream = stream;
    }

    public BitStream getStream() {
        return stream;
    }
}
