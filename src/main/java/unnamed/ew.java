/*
 * The type 3 command, which has no subtype and replaces the whole scene with one root node and an
 * optional scene body. readBody clears the shared id table, skips six bits, stores the names flag
 * in the context, builds a ReaderInit from the stream, then reads the root under parent slot 27.
 * writeBody writes the root under the same slot. Printing decodes the root through NodeLoader and
 * walks it with the visitor before printing.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class ew extends Command {

	private Node3 node;
	private SceneScope sceneBody;
	
	public ew() {
		super(3);
	}
	
	public ew(Node3 x) {
		super(3);
		node = x;
	}

	/**
	 * Without a scene body this gives 0 children, and getChildren gives null.
	 */
	public int getChildCount() {
		return sceneBody == null ? 0 : sceneBody.getChildCount();
	}
	
	public Node3 getNode() {
		return node;
	}

	public ChildNode[] getChildren() {
		return sceneBody == null ? null : sceneBody.getChildren();
	}
	
	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("REPLACE SCENE BY");
		indent(indent + 4, p);
		PropertyHolder node = NodeLoader.decodeNode(this.node);
		if (node != null) {
			node.traverse(new VisitorWrapper(c), 512, 16, 0, null, null, true, null, 0, null, null);
			node.printTree(indent + 3, p);
		} else {
			p.print("ERROR/INVALID");
		}
		if (sceneBody != null) {
			sceneBody.printVrml(indent + 4, p);
		}
	}
	
	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("<Replace>");
		indent(indent + 4, p);
		p.println("<Scene>");
		// DEF names are written as ID followed by the id: id 5 gives DEF="ID5".
		String tag = BitTables.nameOf(node.getNodeType());
		indent(indent + 6, p);
		p.print("<" + tag);
		if (node.hasIdFlag2()) {
			p.print(" DEF=\"ID" + node.getNodeId() + "\"");
		}
		PropertyHolder re = NodeLoader.decodeNode(node);
		if (re != null) {
			re.traverse(new VisitorWrapper(c), 512, 16, 0, null, null, true, null, 0, null, null);
			re.printXmlFields(indent + 6, p);
		} else {
			p.print("<!-- INTERNAL ERROR -->");
		}
		indent(indent + 6, p);
		p.println("</" + tag + ">");
		if (sceneBody != null) {
			sceneBody.printXml(indent + 4, p);
		}
		indent(indent + 4, p);
		p.println("</Scene>");
		indent(indent + 2, p);
		p.println("</Replace>");
	}
	
	public void writeBody(BitStream b, Context context, Hashtable nodesById) {
		// Slot 27 is the slot readBody reads the root under, so the node type is coded the same
		// way on both sides.
		node.setParent(null, 27);
		b.writeBits(0, 8);
		node.writeBody(b);
		if (sceneBody == null) {
			b.writeBit(false);
		} else {
			b.writeBit(true);
			sceneBody.write(b, context, nodesById);
		}
	}
	
	public void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		// Replacing the scene drops every id registered earlier in the table shared with
		// CommandList.
		nodesById.clear();
		b.readBits(6);
		// The flag stays in the shared context, so every later node read with it expects DEF names
		// after ids.
		context.useNodeNames = b.readBit();
		new ReaderInit(b, context);
		node = Node3.readNode(b, context, nodesById, null, 27);
		// Flag bit for the optional scene body; writeBody writes 0 when there is none.
		if (b.readBit()) {
			sceneBody = new SceneScope(b, context, nodesById);
		} else {
			sceneBody = null;
		}
	}

}
