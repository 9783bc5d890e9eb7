/*
 * Holds one SFInt32 field of a node as a plain int. load fills it from a decoded IntValue, assign
 * copies it from another IntHolder, and each print method writes the bare decimal number.
 */
package unnamed;

import java.io.PrintStream;

/**
 * An SFInt32 field.
 */
public final class IntProperty extends DataField implements IntHolder {
    private int value;

    public IntProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    public IntProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name, int value) {
        super(owner, typeCode, slot, portIndex, name);
        this.value = value;
    }

    public void load(Field value) {
        // A value of any other type is ignored and the current value stays.
        if (value instanceof IntValue) {
            this.value = ((IntValue) value).getValue();
        }
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void assign(Value source) {
        // source must implement IntHolder, otherwise the cast throws ClassCastException.
        value = ((IntHolder) source).getValue();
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
