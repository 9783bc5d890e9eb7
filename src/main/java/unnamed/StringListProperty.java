/*
 * Holds an MFString field's items as a String array, filled by load from a MultiField of
 * StringValue items or replaced by setValues and assign. It prints either as XML-escaped items in
 * &quot; entities or as a bracketed list of quoted items.
 */
package unnamed;

import java.io.PrintStream;

/**
 * An MFString field; its items are StringProperty values.
 */
public final class StringListProperty extends DataField {
    private String[] values = new String[0];

    public StringListProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    /**
     * Any other field kind leaves the current values as they were; each list item is cast to
     * StringValue.
     */
    public void load(Field value) {
        if (value instanceof MultiField) {
            MultiField list = (MultiField) value;
            values = new String[list.getCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = ((StringValue) list.getValue(i)).getText();
            }
        }
    }

    /**
     * Each item becomes a StringProperty with no owner, -1 codes and no name, so the copies belong
     * to no node.
     */
    public StringProperty[] toArray() {
        StringProperty[] items = new StringProperty[values.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new StringProperty(null, -1, -1, -1, null, values[i]);
        }
        return items;
    }

    /**
     * The array is shared with the caller, not copied.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    public void assign(Value source) {
        values = ((StringListProperty) source).values;
    }

    public void printTo(int nesting, PrintStream out) {
        printInline(nesting, out);
    }

    public void printInline(int nesting, PrintStream out) {
        for (int i = 0; i < values.length; i++) {
            // Items are separated by single spaces, and each is escaped before being wrapped in
            // &quot; entities.
            out.print((i > 0 ? " " : "") + "&quot;" + ScenePrinter.escape(values[i]) + "&quot;");
        }
    }

    public void printValue(int nesting, PrintStream out) {
        out.print("[");
        for (int i = 0; i < values.length; i++) {
            // Prints [ "a", "b" ] for items a and b, and [ ] for none; the items are not escaped
            // here.
            out.print((i > 0 ? ", \"" : " \"") + values[i] + "\"");
        }
        out.print(" ]");
    }
}
