/*
 * Holds an SFString value, empty by default, which is set from a StringValue field, from another
 * NodeSource or by setValue. It prints the value raw, XML-escaped or in double quotes.
 */
package unnamed;

import java.io.PrintStream;

/**
 * An SFString field.
 */
public final class StringProperty extends DataField implements NodeSource {
    private String value = "";

    public StringProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    public StringProperty(PropertyHolder owner, int typeCode, int slot, int portIndex, String name, String value) {
        super(owner, typeCode, slot, portIndex, name);
        this.value = value;
    }

    /**
     * Other field kinds leave the value unchanged.
     */
    public void load(Field value) {
        if (value instanceof StringValue) {
            this.value = ((StringValue) value).getText();
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Any NodeSource can be the source, not only another StringProperty.
     */
    public void assign(Value source) {
        value = ((NodeSource) source).getValue();
    }

    public void printTo(int nesting, PrintStream out) {
        out.print(value);
    }

    public void printInline(int nesting, PrintStream out) {
        out.print(ScenePrinter.escape(value));
    }

    public void printValue(int nesting, PrintStream out) {
        // Quotes inside the value are printed as they are.
        out.print('"' + value + '"');
    }
}
