package unnamed;

/**
 * A GDI object that a metafile record creates: it takes one slot of WmfPlayer's object table
 * until it is deleted, and SelectObject selects it into the MetaContext by its slot index.
 */
public abstract class MetaRecord {
}
