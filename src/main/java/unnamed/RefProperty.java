package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An SFNode field, or one item of an MFNode field: it builds the runtime node of a decoded node
 * (NodeLoader.decodeNode) and finds the node already built for a USE. A DEF'd node prints as
 * DEF ID<n> and as USE ID<n> where it is used again.
 */
public abstract class RefProperty extends DataField {
    /** The runtime node built for each decoded DEF node, so that a USE shares it. */
    private static final Map built = new WeakHashMap();

    private DataField list;
    private PropertyHolder node;
    /**
     * An id of -1 means the node has no DEF id; use marks a USE of a node defined elsewhere.
     */
    private int id = -1;
    private boolean use;

    public RefProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    /** An item of the MFNode field list. */
    public RefProperty(Component3 list) {
        super(null, -1, -1, -1, null);
        this.list = list;
    }

    /** Builds the runtime node of def, or finds the one built for the node a USE names. */
    public PropertyHolder resolveNode(Node3 def) {
        // All three are reset so that nothing carries over from the node previously resolved by
        // this property.
        node = null;
        id = -1;
        use = false;
        if (def == null) {
            return null;
        }
        if (def.isUse()) {
            use = true;
            id = def.getNodeId();
            Hashtable table = def.getIdTable();
            // The id table maps the id to its decoded DEF node, and built maps that node to its
            // runtime node. Either lookup can miss: an id not in the table, a DEF decoded without
            // a built node, or a weak entry dropped once its decoded node became unreachable. Each
            // of these gives null.
            Object defined = table == null ? null : table.get(new Integer(id));
            node = defined == null ? null : (PropertyHolder) built.get(defined);
            return node;
        }
        node = NodeLoader.decodeNode(def);
        // Only nodes with the id flag are recorded; others keep id -1 and cannot be shared.
        if (node != null && def.hasIdFlag()) {
            id = def.getNodeId();
            built.put(def, node);
            node.setExtra(this);
        }
        return node;
    }

    /** The MFNode field this item is put into. */
    public void attachTo(DataField list) {
        this.list = list;
    }

    public int getId() {
        return id;
    }

    public void traverse(FlagDispatcher s, int flags, int n, int n3, Projector bounds, ClipRegion clip, boolean ok,
            SceneListener listener, long time, GroupBase owner, Projector rb) {
        // A USE is not traversed here, because its node is traversed where it was defined.
        if (node != null && !use) {
            node.traverse(s, flags, n, n3, bounds, clip, ok, listener, time, owner, rb);
        }
    }

    public void printValue(int nesting, PrintStream out) {
        // A USE whose node was not found also prints NULL.
        if (node == null) {
            out.print("NULL");
        } else if (use) {
            out.print("USE ID" + id);
        } else {
            if (id != -1) {
                out.print("DEF ID" + id + " ");
            }
            node.printTree(nesting, out);
        }
    }

    public void printInline(int nesting, PrintStream out) {
        if (node == null) {
            return;
        }
        out.println();
        PropertyHolder.indent(nesting, out);
        out.print("<" + node.getTypeName());
        if (use) {
            // A USE is written as an empty element without fields.
            out.println(" USE=\"ID" + id + "\"/>");
            return;
        }
        if (id != -1) {
            out.print(" DEF=\"ID" + id + "\"");
        }
        node.printXmlFields(nesting, out);
        PropertyHolder.indent(nesting, out);
        out.println("</" + node.getTypeName() + ">");
    }
}
