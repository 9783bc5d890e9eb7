/*
 * Holds a list field as an array of float arrays, one per item. load fills it from a MultiField of
 * VectorValue items, toArray wraps each item in a detached VectorProperty, and the print methods
 * write the floats either flat or bracketed.
 */
package unnamed;

import java.io.PrintStream;

/**
 * An MFVec2f, MFVec3f, MFColor or MFRotation field; its items are VectorProperty values.
 */
public final class VectorListProperty extends DataField {
    /**
     * Starts empty so that toArray and the print methods work before any load.
     */
    private float[][] values = new float[0][];

    public VectorListProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    public void load(Field value) {
        // Any other Field kind leaves the current values unchanged; each list item must be a
        // VectorValue or the cast fails.
        if (value instanceof MultiField) {
            MultiField list = (MultiField) value;
            values = new float[list.getCount()][];
            for (int i = 0; i < values.length; i++) {
                values[i] = ((VectorValue) list.getValue(i)).getValues();
            }
        }
    }

    public VectorProperty[] toArray() {
        VectorProperty[] items = new VectorProperty[values.length];
        for (int i = 0; i < items.length; i++) {
            // Each wrapper has no owner, type code, slot, port or name, and shares the item's
            // array instead of copying it.
            items[i] = new VectorProperty(null, -1, -1, -1, null, values[i]);
        }
        return items;
    }

    public VectorProperty[] getPoints() {
        return toArray();
    }

    public VectorProperty[] getColors() {
        return toArray();
    }

    public void setValues(float[][] values) {
        this.values = values;
    }

    public void setPoints(float[][] values) {
        this.values = values;
    }

    public void assign(Value source) {
        // Shares the source's outer array, so edits to its items show in both fields.
        values = ((VectorListProperty) source).values;
    }

    public void printTo(int nesting, PrintStream out) {
        printInline(nesting, out);
    }

    public void printInline(int nesting, PrintStream out) {
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                // All items run together with single spaces, e.g. [[1,2],[3,4]] prints 1.0 2.0 3.0
                // 4.0.
                out.print((i > 0 || j > 0 ? " " : "") + values[i][j]);
            }
        }
    }

    public void printValue(int nesting, PrintStream out) {
        out.print("[");
        for (int i = 0; i < values.length; i++) {
            // Commas separate the items, e.g. [[1,2],[3,4]] prints [ 1.0 2.0, 3.0 4.0 ].
            out.print(i > 0 ? ", " : " ");
            for (int j = 0; j < values[i].length; j++) {
                out.print((j > 0 ? " " : "") + values[i][j]);
            }
        }
        out.print(" ]");
    }
}
