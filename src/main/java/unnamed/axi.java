/*
 * Container node whose children list drives traversal and whose url list supplies a handler on
 * demand. An event on the activate slot with a true value calls loadUrl, which passes the first
 * url entry, if non-null, to setHandler. applyChildren attaches a reference and inserts it into
 * children. traverse lets the base class run, may make this node the current container, dispatches
 * flag 2048 and then visits each child in list order.
 */
package unnamed;

import java.util.Enumeration;

public final class axi extends GroupBase implements FieldEventTarget, TypedElement, Drawable {
    public final ObjectListNode addChildren;
    public final StringProperty description;
    public final BooleanProperty activate;
    public final ObjectListNode children;
    public final ObjectListNode removeChildren;
    public final StringListProperty parameter;
    public final ArrayField url;

    /**
     * The input-only fields addChildren, removeChildren and activate take -1 in the first and
     * fourth arguments. activate's third argument, 6, matches the case in handleEvent.
     */
    public axi() {
        this.addChildren = new ObjectListNode(this, -1, 0, -1, "addChildren");
        this.removeChildren = new ObjectListNode(this, -1, 1, -1, "removeChildren");
        this.children = new ObjectListNode(this, 0, 2, 0, "children");
        this.description = new StringProperty(this, 1, 3, 1, "description");
        this.parameter = new StringListProperty(this, 2, 4, 2, "parameter");
        this.url = new ArrayField(this, 3, 5, 3, "url");
        this.activate = new BooleanProperty(this, -1, 6, -1, "activate");
    }

    public void loadUrl() {
        // An empty url list loads nothing; the null check covers a null entry.
        if (this.url.getItems().isEmpty()) {
            return;
        }
        // firstElement is cast to ReferenceField, so a url entry of another type throws here.
        ReferenceField link = (ReferenceField) this.url.getItems().firstElement();
        if (link != null) {
            setHandler(link);
        }
    }

    public void reset() {
    }

    public boolean handleEvent(int node, DataField port) {
        switch (port.getSlot()) {
            case 6:
                if (this.activate.getValue()) {
                    loadUrl();
                    break;
                }
                break;
        }
        return true;
    }

    public Enumeration getChildren() {
        return this.children.getItems().elements();
    }

    public int getType() {
        return 1;
    }

    /**
     * attachTo runs before the cast, so a RefProperty that is not a ReferenceNode is already
     * attached to children when the ClassCastException is thrown.
     */
    public void applyChildren(int node, int time, RefProperty field) {
        RefProperty child = field;
        child.attachTo(this.children);
        this.children.insertChild(node, time, (ReferenceNode) child);
    }

    public boolean isContainer() {
        return true;
    }

    public void release() {
    }

    public void finish() {
    }

    public void setBounds(float minX, float minY, float maxX, float maxY) {
    }

    public void traverse(FlagDispatcher s, int flags, int traversalState, int i, Projector transformMatrix, ClipRegion projectionMatrix, boolean z, SceneListener collector, long time, GroupBase currentContainer, Projector projectionBase) {
        GroupBase groupBase = currentContainer;
        Projector transform = projectionBase;
        super.traverse(s, flags, traversalState, i, transformMatrix, projectionMatrix, z, collector, time, groupBase, transform);
        // With bit 64 set in traversalState, this node becomes the container and transformMatrix
        // becomes the base for the dispatch and for every child. The base class call above still
        // sees the caller's values.
        if ((traversalState & 64) != 0) {
            groupBase = this;
            transform = transformMatrix;
        }
        if ((flags & 2048) != 0) {
            s.dispatchFlags(this, 2048, i, transformMatrix, projectionMatrix, z, groupBase, transform);
        }
        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            ((RefProperty) e.nextElement()).traverse(s, flags, traversalState, i, transformMatrix, projectionMatrix, z, collector, time, groupBase, transform);
        }
    }
}
