package unnamed;

/**
 * The object descriptor box (iods): its body holds the initial object descriptor.
 */
public class MetaBox extends BytesBox {
    /**
     * MovieModel.createBox makes one of these for each iods box read.
     */
    public MetaBox() throws BoxException {
        init(null, "iods", null);
    }
}
