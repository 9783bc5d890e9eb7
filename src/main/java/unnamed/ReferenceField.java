package unnamed;

import java.io.PrintStream;

/**
 * ReferenceField is a simple <code>Field</code> class that stores an
 * {@link ItemValue}: either a text or a reference.
 */
public final class ReferenceField
    extends DataField {

    /**
     * The stored text or reference.
     */
    private ItemValue value;

    public ReferenceField(
        PropertyHolder parent,
        int typeCode,
        int fieldId,
        int paramNumber,
        String name) {

        super(parent, typeCode, fieldId, paramNumber, name);
    }

    /**
     * Creates a new <code>ReferenceField</code> instance.
     *
     * @param owner owning object of this field
     * @param typeCode data type identifier
     * @param slot slot in owning object, or -1.
     * @param portIndex index value used in routing
     * @param name name of the field
     * @param value the stored value
     */
    public ReferenceField(
        PropertyHolder owner,
        int typeCode,
        int slot,
        int portIndex,
        String name,
        ItemValue value) {

        super(owner, typeCode, slot, portIndex, name);

        this.value = value;
    }

    public void printTo(int indentDepth, PrintStream stream) {

        // Print the reference as an od:// URL, or the text.
        if (value != null) {
            if (value.isReference) {
                stream.print("od://");
                stream.print(value.refId);
            } else {
                stream.print(value.text);
            }
        }
    }

    public void load(Field fieldSrc) {

        if (fieldSrc != null) {
            final StreamId src = (StreamId)fieldSrc;
            value = new ItemValue(
                src.isReference(), src.getRefId(), src.getText());
        }
    }

    public ItemValue getValue() {

        return value;
    }

    public void assign(Value fieldSrc) {

        final ItemValue src = (ItemValue)fieldSrc;
        // The source must be an ItemValue; a new instance is built from it so later changes to the
        // source do not reach this field.
        value = new ItemValue(src);
    }

    public void printValue(int indentDepth, PrintStream stream) {

        // Print the value between quotes.
        stream.print('"');
        // The text is not escaped, so an embedded quote ends the quoted value early.
        printTo(indentDepth, stream);
        stream.print('"');
    }

    public void printInline(int indentDepth, PrintStream stream) {

        // References are quoted with &quot; entities.
        if (value != null) {
            // Only references get &quot; entities; plain text is written without quotes.
            if (value.isReference) {
                stream.print("&quot;");
                stream.print("od://");
                stream.print(value.refId);
                stream.print("&quot;");
            } else {
                stream.print(value.text);
            }
        }
    }
}
