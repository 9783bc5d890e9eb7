package unnamed;

/**
 * Raised for an MPEG-4 Systems descriptor that cannot be built or coded.
 */
public class DescriptorException extends Exception {
    /**
     * Base of DecodeException; catching this also catches decode failures.
     */
    public DescriptorException() {
    }

    public DescriptorException(String message) {
        super(message);
    }
}
