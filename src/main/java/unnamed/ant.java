/*
 * Carries the replacement of a whole field value of a node known by id. The body holds the id,
 * then the field index coded against the node's type, then the field value. It has none of the
 * mode and position that the indexed commands use.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 2/1 (FieldReplacement): replaces the whole value of a field of a DEF'd node.
 */
public class ant extends Command {
	private int nodeId;
	private int nodeType;
	private int field;
	private Field value;

	public ant() {
		super(2, 1);
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		nodeId = b.readBits(context.nodeIdBits);
		// This lookup must succeed, since the node type selects both the field coding and the
		// value's offset through NodeCodec.slotOffset.
		Node3 node = ScenePrinter.findNode(nodesById, nodeId);
		nodeType = node.getNodeType();
		field = NodeCodec.readNextSlot(b, nodeType, 1);
		value = Field.readField(b, context, nodesById, node, NodeCodec.slotOffset(nodeType, field), field);
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		b.writeBits(nodeId, context.nodeIdBits);
		NodeCodec.writeSlotValue(b, nodeType, 1, field);
		// The node is fetched again from nodesById instead of being stored, so writing needs the
		// node still registered under the same id.
		value.writeTo(b, ScenePrinter.findNode(nodesById, nodeId), NodeCodec.slotOffset(nodeType, field));
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.print("REPLACE ID" + nodeId + "." + BitTables.fieldName(nodeType, field) + " BY ");
		ScenePrinter.printVrml(value, indent + 2, p, c);
		p.println();
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.print("<Replace atNode=\"ID" + nodeId + "\" atField=\"" + BitTables.fieldName(nodeType, field) + "\"");
		ScenePrinter.printValue(value, indent + 2, p, c);
		indent(indent + 2, p);
		p.println("</Replace>");
	}
}
