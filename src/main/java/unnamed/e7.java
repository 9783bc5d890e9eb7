/*
 * Holds one node-insertion command. readBody and writeBody code the same fields in the same order:
 * the target id in context.nodeIdBits bits, a 2-bit mode, an 8-bit index only for mode 0, then the
 * node as an SFWorldNode. The two print methods render the command as VRML or XML text.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 0/0 (NodeInsertion): inserts a node into the children of a DEF'd node, at a position
 * (mode 0), at the beginning (mode 2) or at the end (mode 3).
 */
public class e7 extends Command {
	private int targetId;
	private int insertMode;
	private int insertIndex;
	private Node3 node;

	public e7() {
		super(0, 0);
	}

	public Node3 getNode() {
		return node;
	}

	public int getTargetId() {
		return targetId;
	}

	public int getInsertMode() {
		return insertMode;
	}

	public int getInsertIndex() {
		return insertIndex;
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		targetId = b.readBits(context.nodeIdBits);
		insertMode = b.readBits(2);
		if (insertMode == 0) {
			// Eight bits limit the index to 0 to 255. Other modes read no index, so insertIndex
			// keeps its previous value, which is 0 on a fresh command.
			insertIndex = b.readBits(8);
		}
		node = Node3.readNode(b, context, nodesById, null, ScenePrinter.SFWORLDNODE);
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) {
		// This must mirror readBody bit for bit; changing a width or the order on one side alone
		// would misalign every field that follows.
		b.writeBits(targetId, context.nodeIdBits);
		b.writeBits(insertMode, 2);
		if (insertMode == 0) {
			b.writeBits(insertIndex, 8);
		}
		// Only readBody assigns node, so a command that was never read has a null node here.
		node.writeTo(b, null, ScenePrinter.SFWORLDNODE);
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.print("INSERT AT ID" + targetId + ".children" + ScenePrinter.position(insertMode, insertIndex, "[", "]") + " ");
		ScenePrinter.printVrml(node, indent + 2, p, c);
		p.println();
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("<Insert atNode=\"ID" + targetId + "\" position=\"" + ScenePrinter.position(insertMode, insertIndex, "", "") + "\">");
		ScenePrinter.printNode(node, indent + 4, p, c);
		indent(indent + 2, p);
		p.println("</Insert>");
	}
}
