/*
 * Base for scene elements that keep their fields as DataFields in the properties vector. Fields
 * are found by port index with findField or by slot with getField, routed between holders, loaded
 * from a positional defaults array and printed as text or XML-like markup. Traversal can install
 * the SceneListener that subclasses notify and set a start offset in seconds, which transformTime
 * subtracts after any time transform. A result is looked up through the editor from the reference
 * id of the first item a subclass returns from getItems.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class PropertyHolder implements SceneElement, FieldContainer, Item, NodeTarget {

    /**
     * Set by the first addTransform, so timeOffset passes through a transform only once.
     */
    private boolean exported = false;

    //SceneListener
    public SceneListener target;

    private FieldWriter writer;

    private Indexable editor;

    public RefProperty extra;
    public double scale;
    public TimeTransform transform;
    public double timeOffset;

    private ComponentHost result;

    //list of all fields.
    public Vector properties = new Vector();

    //byte listener
    private Visitor listener;

    public RefProperty getExtra() {
        return extra;
    }

    public void setExtra(RefProperty extra) {
        this.extra = extra;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }

    public final double transformTime(double time) {
        // With no transform, time 5.0 and timeOffset 1.5 give 3.5.
        return transformValue(time) - timeOffset;
    }

    public final double transformValue(double value) {
        if (transform != null)
            return transform.apply(value);
        return value;
    }

    public final void setEditor(Indexable editor) {
        this.editor = editor;
        // A new editor forces the result to be looked up again.
        refreshResult(true);
    }

    public final void setHandler(ReferenceField writer) {
        // Ignored until setWriter has supplied a writer.
        if (this.writer != null)
            this.writer.write(writer);
    }

    public final void setWriter(FieldWriter writer) {
        this.writer = writer;
    }

    public final void setListener(Visitor listener) {
        this.listener = listener;
    }

    public final void writeBytes(byte[] bytes) {
        if (listener != null)
            listener.visit(bytes);
    }

    public void printBytes(int nesting, PrintStream out, byte[] bytes) {
        if (listener != null)
            listener.print(nesting, out, bytes);
    }

    public void printBytesTail(int nesting, PrintStream out, byte[] bytes) {
        if (listener != null)
            listener.printTail(nesting, out, bytes);
    }

    public int resolveFlag(DataField property, Value src, Field data) {
        // Subclasses may override this; the base accepts every value.
        return 1; //OK by default
    }

    public final void refreshResult(boolean ok) {
        // A lookup needs an editor; with ok true it always runs, with false only while no result
        // exists yet.
        if (editor != null && (result == null || ok)) {
            try {
                result = editor.childAt(getFirstValue());
            } catch (Exception ex) {
            }
        }
    }

    public final ComponentHost getResult() {
        return result;
    }

    public final int getFirstValue() {
        // firstElement throws NoSuchElementException on an empty vector; a null first item, or one
        // that is not a reference, is reported as ArrayIndexOutOfBoundsException.
        ReferenceField field = (ReferenceField) getItems().firstElement();
        if (field == null)
            throw new ArrayIndexOutOfBoundsException();
        ItemValue x = field.getValue();
        if (!x.isReference)
            throw new ArrayIndexOutOfBoundsException();
        return x.refId;
    }

    public void load(Field[] defaults) {
        int n = 0;
        Enumeration en = properties.elements();
        while (en.hasMoreElements()) {
            DataField p = (DataField) en.nextElement();
            // defaults is matched by position, so it needs at least one entry per property, in
            // property order.
            p.load(defaults[n++]);
        }
    }

    public abstract boolean handleEvent(int index, DataField field);

    /**
    *   get indexed field
    */
    public DataField findField(int index) throws FieldNotFoundException {
        Enumeration en = properties.elements();
        while (en.hasMoreElements()) {
            DataField fld = (DataField) en.nextElement();
            // The first field with that port index wins; no match throws instead of returning
            // null.
            if (fld.getPortIndex() == index)
                return fld;
        }
        throw new FieldNotFoundException();
    }

    /**
    *   Get data field
    */
    public DataField getField(int index) throws FieldNotFoundException {
        if (properties == null)
            throw new FieldNotFoundException();
        Enumeration en = properties.elements();
        while (en.hasMoreElements()) {
            DataField fld = (DataField) en.nextElement();
            // Matches on slot, not port index, so one number can pick different fields here and in
            // findField.
            if (fld.getSlot() == index)
                return fld;
        }
        throw new FieldNotFoundException();
    }

    /**
    *   Must return all child elements; the first one is used by getFirstValue.
    */
    public Vector getItems() {
        // Subclasses that rely on getFirstValue, refreshResult or setEditor must override this.
        throw new NoSuchMethodError();
    }

    /**
    *   Must return 1-based object type
    */
    public abstract int getType();

    public String getTypeName() {
        try {
            // getType is 1-based, so type 12 looks up name 11; any failure prints "?".
            return BitTables.nameOf(getType() - 1);
        } catch (Exception ex) {
            return "?";
        }
    }

    public void release() throws FieldNotFoundException {
        if (properties == null)
            return;
        Enumeration en = properties.elements();
        while (en.hasMoreElements()) {
            DataField property = (DataField) en.nextElement();
            // Each field is locked before the list is dropped; isReleased then reports true and a
            // second call returns at once.
            property.lock();
        }
        properties = null;
    }

    public void linkField(int src, PropertyHolder target, int trg, boolean emit, int cap) throws FieldNotFoundException {
        DataField s_field = findField(src);
        // The source is found by port index and the target by slot; findField throws when the
        // source is missing.
        if (s_field != null)
            s_field.addRoute(target.getField(trg), emit, cap);
    }

    public void onExtraChanged(int type, int value, RefProperty newExtra) {}

    public void bindField(int src, PropertyHolder target, int trg, boolean emit, int cap) throws FieldNotFoundException {
        DataField s_field = findField(src);
        if (s_field == null)
            throw new FieldNotFoundException();
        // Removes the matching route rather than adding one, using the same lookups as linkField.
        s_field.removeRoute(target.getField(trg), emit, cap);
    }

    public void addProperty(DataField field) {
        properties.addElement(field);
    }

    public boolean isReleased() {
        return (properties == null);
    }

    public void printTo(int nesting, PrintStream out) {
        Enumeration en = properties.elements();
        while (en.hasMoreElements()) {
            DataField p = (DataField) en.nextElement();
            // Only detached fields are printed; def-id is left out when the type code is -1.
            if (p.isDetached()) {
                indent(nesting + 2, out);
                out.print("<field name=\"" + p.getName() + "\"");
                if (p.getTypeCode() != -1)
                    out.print(" def-id=\"" + p.getTypeCode() + "\"");
                out.print(">");
                p.printTo(nesting + 4, out);
                out.println("</field>");
            }
        }
    }

    public void printTree(int nesting, PrintStream out) {
        out.println(getTypeName() + " {");
        Enumeration e = properties.elements();
        while (e.hasMoreElements()) {
            DataField p = (DataField) e.nextElement();
            if (p.isDetached()) {
                indent(nesting + 2, out);
                out.print(p.getName() + " ");
                p.printValue(nesting + 2, out);
                out.println();
            }
        }
        indent(nesting, out);
        out.println("}");
    }

    public void printValues(int nesting, PrintStream out) {
        Enumeration en = properties.elements();
        while (en.hasMoreElements()) {
            DataField p = (DataField) en.nextElement();
            p.printRoutes(nesting, out);
        }
    }

    public void printFields(int nesting, PrintStream out) {
        Enumeration en = properties.elements();
        while (en.hasMoreElements()) {
            DataField p = (DataField) en.nextElement();
            p.printLinks(nesting, out);
        }
    }

    public void printDetails(int nesting, PrintStream out) {
        Enumeration en = properties.elements();
        while (en.hasMoreElements()) {
            DataField p = (DataField) en.nextElement();
            p.printRouteTags(nesting, out);
        }
    }

    public void printXmlFields(int nesting, PrintStream out) {
        Enumeration e = properties.elements();
        while (e.hasMoreElements()) {
            DataField p = (DataField) e.nextElement();
            // The first pass writes plain fields as attributes and must finish before the ">" that
            // closes the opening tag.
            if (p.isDetached() && (p instanceof RefProperty == false && p instanceof Component3 == false && !p.isExpandable())) {
                out.println();
                indent(nesting + 4, out);
                out.print(p.getName() + "=\"");
                p.printInline(nesting + 4, out);
                out.print("\"");
            }
        }
        out.println(">");

        e = properties.elements();
        while (e.hasMoreElements()) {
            DataField p = (DataField) e.nextElement();
            // Second pass: references, Component3 fields and expandable fields become child
            // elements, and expandable ones get their closing tag indented.
            if (p.isDetached() && (p instanceof RefProperty || p instanceof Component3 || p.isExpandable())) {
                indent(nesting + 2, out);
                out.print("<" + p.getName() + ">");
                p.printInline(nesting + 4, out);
                if (p.isExpandable())
                    indent(nesting + 2, out);
                out.println("</" + p.getName() + ">");
            }
        }
    }

    //print leading spaces on the current line
    public static void indent(int nesting, PrintStream out) {
        for (int nt = 0; nt < nesting; ++nt)
            out.print(' ');
    }

    public final void addTransform(TimeTransform transform) {
        if (this.transform == null) {
            // The first transform is stored; later ones are appended to it.
            this.transform = transform;
        } else {
            this.transform.append(transform);
        }
        if (!exported) {
            // Runs once per holder, on the first call, so the offset passes only through the first
            // transform.
            timeOffset = this.transform.apply(timeOffset);
            exported = true;
        }
    }

    public void traverse(FlagDispatcher child,
                              int flags,
                              int n,
                              int n3,
                              Projector trs,
                              ClipRegion td,
                              boolean ok,
                              SceneListener engine,
                              long time,
                              GroupBase pi,
                              Projector market) {

        //set listener
        if ((n & 4) != 0)
            this.target = engine;

        //set begin offset
        if ((n & 8) != 0)
            this.timeOffset = ((double)time) / 1000.0;

        // 0x2000 is 8192, so the flag is passed on unchanged; the offset set just above turns
        // milliseconds into seconds, 1500 giving 1.5.
        if ((flags & 0x2000) != 0) {
            child.dispatchFlags(this, 8192, n3, trs, td, ok, pi, market);
        }
    }
}
