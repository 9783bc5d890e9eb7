package unnamed;

/**
 * A "uuid" box (a box with an extended type) kept as read.
 */
public class ExtBox extends OtherBox {
    public ExtBox() throws BoxException {
        // The box type is always uuid.
        super("uuid");
    }
}
