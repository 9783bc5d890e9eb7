/*
 * Carries the deletion of one value from a multi-valued field of a node known by id. Its layout is
 * that of ann without the value: the id, the field index, a 2-bit mode and, for mode 0 only, a
 * 16-bit position.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 1/2 (IndexedValueDeletion): deletes one value of an MF field of a DEF'd node.
 */
public class anq extends Command {
	private int nodeId;
	private int nodeType;
	private int field;
	private int mode;
	private int position;

	public anq() {
		super(1, 2);
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		nodeId = b.readBits(context.nodeIdBits);
		// The node must already be in nodesById. Only its type is kept, since the type decides how
		// the field index is coded and named.
		nodeType = ScenePrinter.findNode(nodesById, nodeId).getNodeType();
		field = NodeCodec.readNextSlot(b, nodeType, 1);
		mode = b.readBits(2);
		if (mode == 0) {
			position = b.readBits(16);
		}
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) {
		b.writeBits(nodeId, context.nodeIdBits);
		NodeCodec.writeSlotValue(b, nodeType, 1, field);
		b.writeBits(mode, 2);
		// Mode 0 is the only case with a position, as in readBody, so any other mode writes its
		// two bits and stops.
		if (mode == 0) {
			b.writeBits(position, 16);
		}
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("DELETE ID" + nodeId + "." + BitTables.fieldName(nodeType, field) + ScenePrinter.position(mode, position, "[", "]"));
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("<Delete atNode=\"ID" + nodeId + "\" atField=\"" + BitTables.fieldName(nodeType, field) + "\" position=\"" + ScenePrinter.position(mode, position, "", "") + "\"/>");
	}
}
