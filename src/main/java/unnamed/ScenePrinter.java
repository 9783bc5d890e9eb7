package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * What the scene commands print beside the node model: the DEF'd node an id names, positions,
 * numbers and XML text; and a node or value of a command printed through the node model (a
 * DataField of DataFieldFactory, prepared as ew prepares the scene, so its command buffers print).
 */
public class ScenePrinter {
	/** The node data type of a node that may be any node (SFWorldNode). */
	public static final int SFWORLDNODE = 30;

	private ScenePrinter() {
	}

	public static Node3 findNode(Hashtable nodesById, int id) throws DecodeException {
		// Ids are looked up as Integer keys; an unknown id is a decode error rather than null.
		Node3 node = (Node3)nodesById.get(new Integer(id));
		if (node == null) {
			throw new DecodeException();
		}
		return node;
	}

	/** A position of an indexed command: the index for mode 0, BEGIN for 2 and END for 3. */
	public static String position(int mode, int index, String before, String after) {
		// Any mode other than 0 or 2 prints END; position(0, 3, "[", "]") gives "[3]".
		return mode == 0 ? before + index + after : mode == 2 ? "BEGIN" : "END";
	}

	public static String number(float f) {
		// Whole values print without a fraction: 2.0f prints 2 and 2.5f prints 2.5; beyond int
		// range the cast saturates, so 3e9f prints 3.0E9.
		return f == (int)f ? Integer.toString((int)f) : Float.toString(f);
	}

	public static String number(double d) {
		// The same rule for double, with long as the whole-number range.
		return d == (long)d ? Long.toString((long)d) : Double.toString(d);
	}

	public static String escape(String s) {
		// & is replaced first so the ampersands of the other entities are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The runtime nodes of a node or node list field traverse with the Visitor, as ew's scene does,
	 * so that their command buffers print.
	 */
	private static DataField prepare(DataField field, Visitor visitor) {
		if (field instanceof RefProperty) {
			((RefProperty)field).traverse(new VisitorWrapper(visitor), 512, 16, 0, null, null, true, null, 0, null, null);
		} else if (field instanceof Component3) {
			// Node lists are prepared item by item, recursing into nested lists.
			for (Enumeration e = ((Component3)field).getItems().elements(); e.hasMoreElements();) {
				prepare((DataField)e.nextElement(), visitor);
			}
		}
		return field;
	}

	/** Prints a node element (DEF, fields) or a USE of a DEF'd node. */
	public static void printNode(Node3 node, int indent, PrintStream p, Visitor visitor) {
		// The field is prepared before printing so the command buffers of its nodes print.
		prepare(DataFieldFactory.fromFieldValue(node), visitor).printInline(indent, p);
	}

	/** Prints a node or value in VRML form. */
	public static void printVrml(Field value, int indent, PrintStream p, Visitor visitor) {
		DataField field = prepare(DataFieldFactory.fromFieldValue(value), visitor);
		if (field instanceof BufferField) {
			// a value has no owning node to hand the Visitor to
			p.print("{");
			visitor.print(indent, p, ((BufferField)field).getContent());
			p.print("}");
		} else {
			// A plain value prints in VRML value form.
			field.printValue(indent, p);
		}
	}

	/**
	 * Ends the start tag of a command with the value it carries, as a node prints its fields: a
	 * value attribute for a plain value, or child elements for nodes and command buffers.
	 */
	public static void printValue(Field value, int indent, PrintStream p, Visitor visitor) {
		DataField field = prepare(DataFieldFactory.fromFieldValue(value), visitor);
		if (field instanceof BufferField) {
			// a value has no owning node to hand the Visitor to
			p.println(">");
			visitor.print(indent + 2, p, ((BufferField)field).getContent());
		} else if (field instanceof RefProperty || field instanceof Component3) {
			// Nodes and node lists close the start tag and print as child elements.
			p.print(">");
			field.printInline(indent + 2, p);
		} else {
			// A plain value becomes an attribute, and the tag is closed after it.
			p.print(" value=\"");
			field.printInline(indent, p);
			p.println("\">");
		}
	}
}
