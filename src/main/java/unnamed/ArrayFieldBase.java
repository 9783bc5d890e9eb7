package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * ArrayFieldBase is the abstract base for Fields containing multiple values.
 */
public abstract class ArrayFieldBase
    extends DataField {

    public ArrayFieldBase(
        PropertyHolder owner,
        int typeCode,
        int slot,
        int portIndex,
        String name) {

        super(owner, typeCode, slot, portIndex, name);
    }

    /**
     * Factory method to create a child <code>DataField</code> for this
     * array.
     *
     * @param src the (optional) field from which to load the value
     *            of the child; may be null
     * @return the new field.
     */
    public abstract DataField createChild(Field src);

    /**
     * Only codes 0, 2 and 3 act; any other code is ignored, as is an index past the end.
     */
    public void onEdit(int type, int idx) {
        Vector vec = getItems();
        switch (type) {
            case 0 :
                // Delete at the given index.
                if (idx < vec.size()) {
                    vec.removeElementAt(idx);
                }
                break;
            case 2 :
                // Delete the first element.
                if (vec.size() > 0) {
                    vec.removeElementAt(0);
                }
                break;
            case 3 :
                // Delete the last element.
                if (vec.size() > 0) {
                    vec.removeElementAt(getItems().size() - 1);
                }
                break;
            default :
                break;
        }
    }

    public void printTo(int indentDepth, PrintStream stream) {

        if (getItems().size() == 0) {
            return;
        }

        // Separate (new line) from parent element.
        stream.println();

        int idx = 0;
        final Enumeration e = getItems().elements();

        // Print each element inside an indexed-value tag.
        while (e.hasMoreElements()) {

            // Each child is printed at indent plus 6 inside a tag indented by 4; the closing
            // indent of plus 2 leaves the parent's closing tag aligned.
            PropertyHolder.indent(indentDepth + 4, stream);
            stream.print("<indexed-value index=\"");
            stream.print(idx++);
            stream.print("\">");

            ((DataField)e.nextElement()).printTo(indentDepth + 6, stream);
            stream.println("</indexed-value>");
        }

        PropertyHolder.indent(indentDepth + 2, stream);
    }

    public abstract Vector getItems();

    public void onInsert(int type, int at, Field src) {

        final Vector dst = getItems();
        final DataField element = createChild(src);

        switch (type) {
            case 0 :
                // Insert at the index, or append if the index is past the end.
                if (dst.size() < at) {
                    dst.addElement(element);
                } else {
                    dst.insertElementAt(element, at);
                }
                break;
            case 2 :
                // Always add to beginning of the list.
                dst.insertElementAt(element, 0);
                break;
            case 3 :
                // Always add to end of the list.
                dst.addElement(element);
                break;
            default :
                break;
        }
    }

    public void onReplace(int type, int ref, Field src) {

        Vector dst = getItems();
        final DataField element = createChild(src);

        switch (type) {
            case 0 :
                // Replace at the index, or append if the index is past the end.
                if (dst.size() <= ref) {
                    dst.addElement(element);
                } else {
                    dst.setElementAt(element, ref);
                }
                break;
            case 2 :
                if (dst.size() > 0) {
                    dst.setElementAt(element, 0);
                }
                break;
            case 3 :
                if (dst.size() > 0) {
                    dst.setElementAt(element, dst.size() - 1);
                }
                break;
            default :
                break;
        }
    }

    public void printValue(int indentDepth, PrintStream stream) {

        // Print the elements as a bracketed, comma-separated list.
        if (getItems().size() == 0) {
            stream.print("[]");
        } else {
            stream.print("[ ");
            Enumeration e = getItems().elements();
            while (e.hasMoreElements()) {
                ((DataField)e.nextElement()).printValue(
                    indentDepth + 4, stream);
                if (e.hasMoreElements()) {
                    stream.print(", ");
                }
            }
            stream.print(" ]");
        }
    }

    public void printLinks(int indentDepth, PrintStream stream) {

        super.printLinks(indentDepth, stream);

        final Enumeration e = getItems().elements();
        while (e.hasMoreElements()) {
            ((DataField)e.nextElement()).printLinks(indentDepth, stream);
        }
    }

    public void printInline(int indentDepth, PrintStream stream) {

        if (getItems().size() == 0) {
            return;
        }

        // Iterate through the items at this level.
        final Enumeration e = getItems().elements();
        while (e.hasMoreElements()) {
            final DataField field = (DataField)e.nextElement();

            field.printInline(indentDepth + 2, stream);

            // Separate with a space, except after a RefProperty.
            if (!(field instanceof RefProperty)) {
                stream.print(" ");
            }
        }
    }
}
