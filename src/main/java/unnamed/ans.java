/*
 * Carries the replacement of a node known by id with a newly coded node. The id is read at
 * nodeIdBits width, and a complete node follows it in the stream.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 2/0 (NodeReplacement): replaces a DEF'd node by another node.
 */
public class ans extends Command {
	private int nodeId;
	private Node3 node;

	public ans() {
		super(2, 0);
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		nodeId = b.readBits(context.nodeIdBits);
		// The new node is decoded with no parent and the SFWORLDNODE type. writeBody passes the
		// same null parent and type, so reading and writing stay symmetric.
		node = Node3.readNode(b, context, nodesById, null, ScenePrinter.SFWORLDNODE);
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) {
		b.writeBits(nodeId, context.nodeIdBits);
		node.writeTo(b, null, ScenePrinter.SFWORLDNODE);
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.print("REPLACE ID" + nodeId + " BY ");
		ScenePrinter.printVrml(node, indent + 2, p, c);
		p.println();
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("<Replace atNode=\"ID" + nodeId + "\">");
		ScenePrinter.printNode(node, indent + 4, p, c);
		indent(indent + 2, p);
		p.println("</Replace>");
	}
}
