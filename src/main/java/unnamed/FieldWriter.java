package unnamed;

/**
 * Receives the url field a node hands on (PropertyHolder.setHandler).
 */
public interface FieldWriter {
    /**
     * Called with the url field of the node that set this writer.
     */
    void write(ReferenceField field);
}
