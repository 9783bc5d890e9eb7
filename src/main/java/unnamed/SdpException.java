package unnamed;

/**
 * Raised for an SDP text that cannot be parsed.
 */
public class SdpException extends Exception {
    /**
     * Carries only a message, with no cause attached.
     */
    public SdpException(String message) {
        super(message);
    }
}
