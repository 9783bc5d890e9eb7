package unnamed;

/**
 * An MFNode field: its items are RefProperty (ReferenceNode) fields.
 */
public abstract class Component3 extends ArrayFieldBase {
    public Component3(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        // Every argument goes to ArrayFieldBase unchanged; this class adds no state.
        super(owner, typeCode, slot, portIndex, name);
    }
}
