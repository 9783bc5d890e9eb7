package unnamed;

import java.util.Vector;

/**
 * ArrayField stores an array of {@link ReferenceField} children, each
 * holding either a text or a reference.
 */
public final class ArrayField
    extends ArrayFieldBase {

    /**
     * Store child Fields.  Each element is a {@link ReferenceField}.
     */
    private final Vector items = new Vector();

    public ArrayField(
        PropertyHolder parent,
        int typeCode,
        int slot,
        int portIndex,
        String name) {

        super(parent, typeCode, slot, portIndex, name);
    }

    /**
     * Returns null, so onInsert and onReplace in ArrayFieldBase store null elements in this array.
     */
    public DataField createChild(Field src) {

        return null;
    }

    /**
     * Old items are cleared before the null check, so a null source leaves the array empty. Each
     * child is built with no owner, slot or port, so children never register with an owner.
     */
    public void load(Field fieldSrc) {

        final MultiField src = (MultiField)fieldSrc;

        // Remove all previous items.
        items.removeAllElements();

        // Return if no source.
        if (src == null) {
            return;
        }
        

        // Create a child for each entry in the src.
        final int addcnt = src.getCount();
        for (int i = 0; i < addcnt; i++) {

            final StreamId currSrc = (StreamId)src.getValue(i);
            final ItemValue currColumn = new ItemValue(
                currSrc.isReference(), currSrc.getRefId(), currSrc.getText());
            final ReferenceField child = new ReferenceField(
                null,
                -1,
                -1,
                -1,
                null,
                currColumn);

            items.addElement(child);
        }
    }

    public Vector getItems() {

        return items;
    }

    /**
     * Assignment by route does nothing, so routed values never change the items.
     */
    public void assign(Value value) {
    }
}
