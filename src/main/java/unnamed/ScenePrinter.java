package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Prints decoded BIFS nodes and field values as XMT-A: a node is an element named after its type
 * with a DEF of "ID" and its node id, its plain fields are attributes and its node fields are child
 * elements named after the field.
 */
public class ScenePrinter {
	/** The node data type of a node that may be any node (SFWorldNode). */
	public static final int SFWORLDNODE = 30;

	private ScenePrinter() {
	}

	public static Node3 findNode(Hashtable nodesById, int id) throws DecodeException {
		Node3 node = (Node3)nodesById.get(new Integer(id));
		if (node == null) {
			throw new DecodeException();
		}
		return node;
	}

	/** A position of an indexed command: the index for mode 0, BEGIN for 2 and END for 3. */
	public static String position(int mode, int index, String before, String after) {
		return mode == 0 ? before + index + after : mode == 2 ? "BEGIN" : "END";
	}

	public static void indent(int indent, PrintStream p) {
		for (int i = 0; i < indent; i++) {
			p.print(' ');
		}
	}

	public static String number(float f) {
		return f == (int)f ? Integer.toString((int)f) : Float.toString(f);
	}

	public static String number(double d) {
		return d == (long)d ? Long.toString((long)d) : Double.toString(d);
	}

	/**
	 * Prints a node element, or a USE of a DEF'd node as an empty element.
	 */
	public static void printNode(Node3 node, int indent, PrintStream p, Visitor visitor) {
		indent(indent, p);
		if (node.isUse()) {
			Node3 def = (Node3)node.getIdTable().get(new Integer(node.getId()));
			p.println("<" + (def == null ? "node" : BitTables.nameOf(def.getNodeType())) + " USE=\"ID" + node.getId() + "\"/>");
			return;
		}
		String tag = BitTables.nameOf(node.getNodeType());
		p.print("<" + tag);
		if (node.hasIdFlag2()) {
			p.print(" DEF=\"ID" + node.getNodeId() + "\"");
		}
		printFields(node, indent, p, visitor);
		indent(indent, p);
		p.println("</" + tag + ">");
	}

	/**
	 * Prints the plain fields of a node as attributes, closes the start tag and prints its node
	 * and command buffer fields as child elements.
	 */
	public static void printFields(Node3 node, int indent, PrintStream p, Visitor visitor) {
		int type = node.getNodeType();
		Field[] fields = node.fields;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null && !isElement(type, i)) {
				p.print(" " + BitTables.fieldName(type, i) + "=\"" + escape(valueText(fields[i])) + "\"");
			}
		}
		p.println(">");
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null && isElement(type, i)) {
				indent(indent + 2, p);
				p.println("<" + BitTables.fieldName(type, i) + ">");
				printChildren(fields[i], indent + 4, p, visitor);
				indent(indent + 2, p);
				p.println("</" + BitTables.fieldName(type, i) + ">");
			}
		}
	}

	private static boolean isElement(int type, int field) {
		int kind = BitTables.slotCount(type, field);
		return kind == BitTables.SFNODE || kind == BitTables.SFCOMMANDBUFFER;
	}

	private static void printChildren(Field value, int indent, PrintStream p, Visitor visitor) {
		if (value instanceof MultiField) {
			MultiField multi = (MultiField)value;
			for (int i = 0; i < multi.getCount(); i++) {
				printChildren(multi.getValue(i), indent, p, visitor);
			}
		} else if (value instanceof Node3) {
			printNode((Node3)value, indent, p, visitor);
		} else if (value instanceof BufferValue && visitor != null) {
			visitor.print(indent, p, ((BufferValue)value).getContent());
		}
	}

	/**
	 * Ends the start tag of a command with the value it carries: a value attribute for a plain
	 * value, or child elements for nodes.
	 */
	public static void printValue(Field value, int indent, PrintStream p, Visitor visitor) {
		if (value instanceof Node3 || value instanceof BufferValue
				|| (value instanceof MultiField && ((MultiField)value).getCount() > 0 && ((MultiField)value).getValue(0) instanceof Node3)) {
			p.println(">");
			printChildren(value, indent + 2, p, visitor);
		} else {
			p.println(" value=\"" + escape(valueText(value)) + "\">");
		}
	}

	/**
	 * The XMT-A text of a plain value: MF strings and urls are quoted item by item.
	 */
	public static String valueText(Field value) {
		if (!(value instanceof MultiField)) {
			return value.toString();
		}
		MultiField multi = (MultiField)value;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < multi.getCount(); i++) {
			FieldValue v = multi.getValue(i);
			boolean quoted = v instanceof StringValue || v instanceof StreamId;
			sb.append(i == 0 ? "" : " ").append(quoted ? "\"" + v + "\"" : v.toString());
		}
		return sb.toString();
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
