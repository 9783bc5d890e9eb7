/*
 * Decodes, re-encodes and prints the insertion of one value into a multi-valued field of a node
 * that is already known by id. readBody must run first, because it fills every field that
 * writeBody and the two print methods use. writeBody emits the same items in the same order, so a
 * read followed by a write reproduces the bits.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 0/2 (IndexedValueInsertion): inserts one value into an MF field of a DEF'd node.
 */
public class ann extends Command {
	private int nodeId;
	private int nodeType;
	private int field;
	private int mode;
	private int position;
	private FieldValue value;

	public ann() {
		super(0, 2);
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		nodeId = b.readBits(context.nodeIdBits);
		// The node must already be in nodesById, because its type decides how the field index and
		// the value are decoded.
		Node3 node = ScenePrinter.findNode(nodesById, nodeId);
		nodeType = node.getNodeType();
		field = NodeCodec.readNextSlot(b, nodeType, 1);
		mode = b.readBits(2);
		// Only mode 0 carries an explicit 16-bit position, from 0 to 65535. Other modes read no
		// position, so on a fresh instance it stays 0.
		if (mode == 0) {
			position = b.readBits(16);
		}
		value = (FieldValue)FieldValue.readField(b, context, nodesById, node, NodeCodec.slotOffset(nodeType, field), field);
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		b.writeBits(nodeId, context.nodeIdBits);
		// nodeType from readBody is reused, but the node is looked up again, so it must still be
		// registered under nodeId.
		Node3 node = ScenePrinter.findNode(nodesById, nodeId);
		NodeCodec.writeSlotValue(b, nodeType, 1, field);
		b.writeBits(mode, 2);
		if (mode == 0) {
			b.writeBits(position, 16);
		}
		value.writeTo(b, node, NodeCodec.slotOffset(nodeType, field));
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.print("INSERT AT ID" + nodeId + "." + BitTables.fieldName(nodeType, field) + ScenePrinter.position(mode, position, "[", "]") + " ");
		ScenePrinter.printVrml(value, indent + 2, p, c);
		p.println();
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.print("<Insert atNode=\"ID" + nodeId + "\" atField=\"" + BitTables.fieldName(nodeType, field) + "\" position=\"" + ScenePrinter.position(mode, position, "", "") + "\"");
		ScenePrinter.printValue(value, indent + 2, p, c);
		indent(indent + 2, p);
		p.println("</Insert>");
	}
}
