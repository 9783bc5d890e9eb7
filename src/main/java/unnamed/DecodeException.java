package unnamed;

/**
 * Raised when coded data (descriptors, scene or media headers) cannot be decoded or encoded.
 */
public class DecodeException extends DescriptorException {
    /**
     * A DescriptorException, so handlers of that type also catch it.
     */
    public DecodeException() {
    }

    public DecodeException(String message) {
        super(message);
    }
}
