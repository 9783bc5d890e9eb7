/*
 * Keeps the bytes of a command buffer field, taken from a BufferValue, from text or from another
 * BufferField, and hands them to the owner's printBytes for each print form.
 */
package unnamed;

import java.io.PrintStream;

/**
 * An SFCommandBuffer field: the bytes of a BIFS command buffer (Conditional, InputSensor), which
 * the node hands to its Visitor to decode and print.
 */
public final class BufferField extends DataField {
    private byte[] content = new byte[0];

    public BufferField(PropertyHolder owner, int typeCode, int slot, int portIndex, String name) {
        super(owner, typeCode, slot, portIndex, name);
    }

    public BufferField(PropertyHolder owner, int typeCode, int slot, int portIndex, String name, String value) {
        super(owner, typeCode, slot, portIndex, name);
        // The text becomes bytes in the platform default charset.
        content = value.getBytes();
    }

    public void load(Field value) {
        // Any other value kind is ignored, leaving the current bytes unchanged.
        if (value instanceof BufferValue) {
            content = ((BufferValue) value).getContent();
        }
    }

    public byte[] getContent() {
        return content;
    }

    public void assign(Value source) {
        // Shares the source's array instead of copying it; a source that is not a BufferField
        // throws ClassCastException.
        content = ((BufferField) source).content;
    }

    public boolean isExpandable() {
        return true;
    }

    public void printTo(int nesting, PrintStream out) {
        getOwner().printBytes(nesting, out, content);
    }

    public void printInline(int nesting, PrintStream out) {
        getOwner().printBytes(nesting, out, content);
    }

    public void printValue(int nesting, PrintStream out) {
        // Only this form wraps the bytes in braces.
        out.print("{");
        getOwner().printBytes(nesting, out, content);
        out.print("}");
    }
}
