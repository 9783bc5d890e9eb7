/*
 * Scene element of type 12 with four fields whose items come from the url field. Field events are
 * reported to the SceneListener installed during traversal, and a change to url also looks the
 * editor result up again.
 */
package unnamed;

import java.util.Vector;

public final class ObjectElement extends OwnedElement implements Bindable, UrlNode {

    // fields

    public final BooleanProperty bind;

    public final ColorField backColor;

    public final ArrayField url;

    public final BooleanProperty isBound;

    // constructors

    public ObjectElement() {
        super();
        // The third argument is the slot that getField and handleEvent match: bind 0, backColor 1,
        // url 2, isBound -1.
        bind = new BooleanProperty(this, -1, 0, -1, "bind");
        backColor = new ColorField(this, 0, 1, 0, "backColor");
        url = new ArrayField(this, 1, 2, 1, "url");
        isBound = new BooleanProperty(this, -1, -1, 2, "isBound");
    }

    // instance methods

    public boolean handleEvent(int index, DataField field) {
        switch (field.getSlot()) {
            case 0 :
                // target stays null until traverse sees bit 4 of n, so earlier events notify no
                // one.
                if (target != null)
                    target.onItemAdded(this);
                break;
            case 2 :
                // Slot 2 is url, which supplies getItems, so the first item's reference id may
                // have changed.
                refreshResult(true);
                if (target != null)
                    target.onItemDeselected(this);
                break;
            default:
                if (target != null)
                    target.onItemSelected(this);
                break;
        }
        return true;
    }

    public int getType() {
        return 12;
    }

    public Vector getItems() {
        return url.getItems();
    }

    public void traverse(FlagDispatcher child,
                              int flags,
                              int n,
                              int n3,
                              Projector trs,
                              ClipRegion td,
                              boolean ok,
                              SceneListener engine,
                              long time,
                              GroupBase pi,
                              Projector market) {

        super.traverse(child, flags, n, n3, trs, td, ok, engine, time, pi, market);
        
        // Runs after the base traversal, so flag 0x2000 is dispatched before 0x10 and 0x100.
        if ((flags & 0x10) != 0)
                child.dispatchFlags(this, 16, n3, trs, td, ok, pi, market);

        if ((flags & 0x100) != 0)
                child.dispatchFlags(this, 256, n3, trs, td, ok, pi, market);

    }
}
