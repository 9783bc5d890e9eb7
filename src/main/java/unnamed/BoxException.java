package unnamed;

import java.io.IOException;

/**
 * Raised for a box that cannot be read, built or written. It is an IOException because the
 * callers of the box model catch only that.
 */
public class BoxException extends IOException {
    public BoxException() {
    }

    /**
     * The message names the offending box type or track id.
     */
    public BoxException(String message) {
        super(message);
    }
}
