/*
 * Reference property that holds a single node typed as NodeTarget: load resolves it from the
 * definition through resolveNode, setNode stores one directly, getNode hands it back, and assign
 * ignores values.
 */
package unnamed;

public final class NodeRef extends RefProperty {
    private NodeTarget node;

    public NodeRef(PropertyHolder node, int slot, int inSlot, int outSlot, String name) {
        super(node, slot, inSlot, outSlot, name);
    }

    public void load(Field def) {
        this.node = (NodeTarget) resolveNode((Node3) def);
    }

    public void setNode(PropertyHolder node) {
        this.node = (NodeTarget) node;
    }

    public void assign(Value v) {
    }

    public PropertyHolder getNode() {
        return (PropertyHolder) this.node;
    }
}
