/*
 * Carries the deletion of a node by id. The id is the whole body, read and written at the
 * context's nodeIdBits width. It prints as ID plus the number, so id 7 gives DELETE ID7 or <Delete
 * atNode="ID7"/>.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 1/0 (NodeDeletion): deletes a DEF'd node.
 */
public class anp extends Command {
	private int nodeId;

	public anp() {
		super(1, 0);
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) {
		nodeId = b.readBits(context.nodeIdBits);
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) {
		b.writeBits(nodeId, context.nodeIdBits);
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("DELETE ID" + nodeId);
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("<Delete atNode=\"ID" + nodeId + "\"/>");
	}
}
