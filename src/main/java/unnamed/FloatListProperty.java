/*
 * Stores an MFFloat as a plain float array, filled by load, setValues or assign, and hands out
 * items as new ownerless FloatProperty objects.
 */
package unnamed;

import java.io.PrintStream;

/**
 * An MFFloat field; its items are FloatProperty values.
 */
public final class FloatListProperty extends DataField {
    private float[] values = new float[0];

    public FloatListProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    public void load(Field value) {
        // Anything but a MultiField leaves the values unchanged; each item must be a FloatValue or
        // the cast fails.
        if (value instanceof MultiField) {
            MultiField list = (MultiField) value;
            values = new float[list.getCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = ((FloatValue) list.getValue(i)).getValue();
            }
        }
    }

    public FloatProperty[] getItems() {
        FloatProperty[] items = new FloatProperty[values.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new FloatProperty(null, -1, -1, -1, null, values[i]);
        }
        return items;
    }

    public FloatProperty[] toArray() {
        return getItems();
    }

    /**
     * A copy, so callers cannot change the stored values; setValues and assign instead keep the
     * given array.
     */
    public float[] toFloatArray() {
        return (float[]) values.clone();
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public void assign(Value source) {
        values = ((FloatListProperty) source).values;
    }

    public void printTo(int nesting, PrintStream out) {
        printInline(nesting, out);
    }

    public void printInline(int nesting, PrintStream out) {
        for (int i = 0; i < values.length; i++) {
            // Separated by single spaces: 1 and 2.5 give "1.0 2.5".
            out.print((i > 0 ? " " : "") + values[i]);
        }
    }

    public void printValue(int nesting, PrintStream out) {
        // Values 1 and 2.5 print as "[ 1.0, 2.5 ]"; with none it prints "[ ]".
        out.print("[");
        for (int i = 0; i < values.length; i++) {
            out.print((i > 0 ? ", " : " ") + values[i]);
        }
        out.print(" ]");
    }
}
