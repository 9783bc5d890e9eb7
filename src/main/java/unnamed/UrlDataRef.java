package unnamed;

/**
 * A "url " data reference entry.
 */
public class UrlDataRef extends DataRef {
    public UrlDataRef() throws BoxException {
        // The four-character type "url " ends in a space.
        init(null, "url ", null);
    }
}
