/*
 * Boolean DataField that stores one value, takes its default from a BoolData, and copies from or
 * compares with BooleanSource values and BoolData fields. printInline and printTo write lowercase
 * true/false, while printValue, used by tree printing, writes uppercase.
 */
package unnamed;

import java.io.PrintStream;

public final class BooleanProperty extends DataField implements BooleanSource {

    private boolean value;

    public BooleanProperty(PropertyHolder owner,
                           int typeId,
                           int slotId,
                           int fieldId, String fieldName, boolean value) {
        super(owner, typeId, slotId, fieldId, fieldName);
        this.value = value;
    }

    public BooleanProperty(PropertyHolder owner,
                           int typeId,
                           int slotId,
                           int fieldId,
                           String fieldName) {
        // The value stays false until load, setValue or assign sets it.
        super(owner, typeId, slotId, fieldId, fieldName);
    }

    public void printInline(int nesting, PrintStream out) {
        out.print(value ? "true" : "false");
    }

    public void printTo(int nesting, PrintStream out) {
        out.print(value ? "true" : "false");
    }

    public void load(Field defaults) {
        // A null or non-BoolData default leaves the current value unchanged.
        if (defaults != null && defaults instanceof BoolData) {
            value = ((BoolData) defaults).booleanValue();
        }
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean state) {
        value = state;
    }

    public void assign(Value source) {
        // The cast throws ClassCastException when source is not a BooleanSource; sampleValue does
        // the same for fields that are not BoolData.
        value = ((BooleanSource) source).getValue();
    }

    public static boolean sampleValue(Field data) {
        return ((BoolData) data).booleanValue();
    }

    public static boolean sourceValue(Value source) {
        return ((BooleanSource) source).getValue();
    }

    public boolean matchesSource(Value source) {
        return (value == sourceValue(source));
    }

    public boolean matches(Field data) {
        return (value == sampleValue(data));
    }

    public void printValue(int nesting, PrintStream out) {
        out.print(value ? "TRUE" : "FALSE");
    }
}
