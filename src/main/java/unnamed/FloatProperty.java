/*
 * Holds one SFFloat, zero until set, and prints it by PrintStream.print, so 1 prints as "1.0"; all
 * three print forms give the same text.
 */
package unnamed;

import java.io.PrintStream;

/**
 * An SFFloat field.
 */
public final class FloatProperty extends DataField implements FloatSource {
    private float value;

    public FloatProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    public FloatProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name, float value) {
        super(owner, typeCode, slot, portIndex, name);
        this.value = value;
    }

    public void load(Field value) {
        // A value of another kind is ignored and the old one kept.
        if (value instanceof FloatValue) {
            this.value = ((FloatValue) value).getValue();
        }
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void assign(Value source) {
        // Any FloatSource, such as another FloatProperty, may be the source; other values fail the
        // cast.
        value = ((FloatSource) source).getValue();
    }

    public void printTo(int nesting, PrintStream out) {
        out.print(value);
    }

    public void printInline(int nesting, PrintStream out) {
        out.print(value);
    }

    public void printValue(int nesting, PrintStream out) {
        out.print(value);
    }
}
