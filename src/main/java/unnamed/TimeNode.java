package unnamed;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * TimeNode is the base node of the timing tree.
 */
public class TimeNode {

    // Used for temporary debugging information
    private static boolean debug = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Constructs a node with no parent and a level of -1.
     */
    public TimeNode() {
        // Without a listener, logWriter, errorWriter and context stay null, so getRoot() and any
        // debug output on such a node throw NullPointerException.
        this(null, new Integer(-1), null);
    }

    /**
     * Constructs a node with the specified parent and level.
     * 
     * @param listener
     *            Used to access the tree and display errors
     * @param level
     *            Needed to display debug info in recursive calls
     * @param parent
     *            Who this node is a child of
     */
    public TimeNode(TimeGraphListener listener, Integer level, TimeNode parent) {
        this.context = listener;
        this.parent = parent;
        this.children = new Vector();
        this.level = level;

        // A node can be built without a listener, so the writers are only looked up when one is
        // given.
        if (this.context != null) {
            // Setup the debug PrintWriters for displaying errors and debugging
            // information
            this.logWriter = this.context.getErrorOut();
            this.errorWriter = this.context.getDebugOut();
        }
    }

    /**
     * Adds a child to the node's list of children
     * 
     * @param child
     *            TimeNode to add as child
     */
    public void addChild(TimeNode child) {
        // Vector.contains uses equals, so adding a child twice is ignored and does not reset its
        // parent.
        if (!this.children.contains(child)) {
            this.children.addElement(child);
            // The parent is set only after the child is appended. The child is not removed from
            // any earlier parent's list, so it can stay listed under both.
            child.setParent(this);
        }
    }

    /**
     * Returns an enumeration of the children
     * 
     * @return the children as a Enumeration
     */
    public Enumeration getChildren() {
        return this.children.elements();
    }

    /**
     * Finds the first common ancestor of this node and another node
     * 
     * @param p2
     *            the other node
     * @return the first common ancestor of these two nodes
     */
    public TimeNode commonAncestor(TimeNode p2) {
        TimeNode p1 = this; // For readability
        // Holds every node seen on either path to the root. The first node met a second time is
        // the nearest node on both paths. The values are never read; only the keys matter.
        Hashtable table = new Hashtable();
        TimeNode commonNode = null;
        TimeNode lastRoot = null;

        // Walk up the tree from each node and find the first ancestor that is
        // in both path-to-root lists.
        while (p1 != null || p2 != null) {
            // The two paths advance one step each per pass. For example, with this at depth 3 and
            // p2 at depth 1 under the same root, the root is entered by p2 first and then found
            // again by p1.
            if (p1 != null) {
                // Check if the node is already in the table. If not add it and
                // continue.
                if (!table.containsKey(p1)) {
                    table.put(p1, "");
                } else {
                    commonNode = p1;
                    break;
                }
                // Grab the parent before the current gets set to null
                TimeNode parent1 = p1.getParent();
                if (parent1 == null) {
                    // Records the root of whichever path reached its top last. It is only used
                    // when the paths never meet.
                    lastRoot = p1;
                }
                p1 = parent1;
            }
            if (p2 != null) {
                if (!table.containsKey(p2)) {
                    table.put(p2, "");
                } else {
                    commonNode = p2;
                    break;
                }
                TimeNode parent2 = p2.getParent();
                if (parent2 == null) {
                    lastRoot = p2;
                }
                p2 = parent2;
            }
        }
        // This is null only when the two nodes are in separate trees. The root reached last is
        // returned then, which is an ancestor of only one of them.
        if (commonNode == null) {
            // The nodes have different roots; fall back to the last root
            // that was reached.
            commonNode = lastRoot;
        }
        return commonNode;
    }

    /**
     * Returns the node's level.
     * 
     * @return the level of this node
     */
    public Integer getLevel() {
        return this.level;
    }

    /**
     * Returns the parent of this node. If the node has no parent then it will
     * return null and the node is probably the root of a tree structure.
     * 
     * @return the parent of this node, or null if there is no parent
     * @see TimeNode#getRoot()
     */
    public TimeNode getParent() {
        return this.parent;
    }

    /**
     * Returns the specified child's previous sibling
     * 
     * @param child
     *            The TimeNode to find the sibling of
     * @return The sibling or null if the child is the first child of this node
     */
    public TimeNode getPreviousSibling(TimeNode child) {
        if (child == null) {
            return null;
        }
        int index = this.children.indexOf(child);
        // indexOf gives -1 for a node that is not a child and 0 for the first child. Both give
        // null.
        if (index < 1) {
            return null;
        }
        TimeNode sibling = (TimeNode)this.children.elementAt(index - 1);
        return sibling;
    }

    /**
     * Gets the root node of the tree from the listener.
     * 
     * @return this nodes root node.
     * @see TimeNode#getParent()
     */
    public TimeNode getRoot() {
        // The root comes from the listener, not from walking getParent(). It throws
        // NullPointerException when the node has no listener.
        return this.context.getNode();
    }

    /**
     * Returns the node's listener.
     * 
     * @return the listener for the whole document
     * @see TimeNode#getRoot()
     */
    public TimeGraphListener getContext() {
        return this.context;
    }

    /**
     * Whether or not the node is an ancestor of the specified node
     * 
     * @param other
     *            The child to check if it is in this ancestors scope
     * @return <code>boolean</code> whether or not this node is in the
     *         ancestor path of <code>other</code>
     */
    public boolean isAncestorOf(TimeNode other) {
        boolean rc = false;
        // The loop starts at other itself, so a node counts as its own ancestor.
        while (other != null) {
            if (other == this) {
                rc = true;
                break;
            }
            other = other.getParent();
        }
        return rc;
    }

    /**
     * Checks to see if this node is the common ancestor of two nodes
     * 
     * @param p1
     *            parent node
     * @param p2
     *            parent node
     * @return <code>boolean</code> If this node is an ancestor of both nodes
     */
    public boolean isAncestorOfBoth(TimeNode p1, TimeNode p2) {
        if (p1 == null || p2 == null) {
            return false;
        }
        // Never null here, since p1 is non-null and commonAncestor falls back to a root.
        TimeNode node = p1.commonAncestor(p2);
        return this.isAncestorOf(node);
    }

    /**
     * Set this nodes parent
     * 
     * @param parent
     *            the new parent for this node
     */
    public void setParent(TimeNode parent) {
        this.parent = parent;
    }

    private TimeNode parent;

    private Vector children;

    private Integer level;

    public PrintWriter logWriter;

    public PrintWriter errorWriter;

    // Provides access to the tree, and displays debug info and errors
    private TimeGraphListener context;
}
