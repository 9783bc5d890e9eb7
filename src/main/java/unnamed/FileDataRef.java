package unnamed;

/**
 * A "urn " data reference entry.
 */
public class FileDataRef extends DataRef {
    public FileDataRef() throws BoxException {
        // The type "urn " ends in a space; all four characters count.
        init(null, "urn ", null);
    }
}
