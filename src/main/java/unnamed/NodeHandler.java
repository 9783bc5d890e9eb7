package unnamed;

/**
 * Handlers are built with a no-argument constructor, then attached, then activated.
 */
public interface NodeHandler {
	
    /**
     * Binds the handler to the converter and the node it handles.
     */
    void attach(AlroFenConverter2 context, XmlElement node) throws Exception;
    
    /**
     * Called once, after attach has succeeded and the handler has been stored.
     */
    void activate();
}
