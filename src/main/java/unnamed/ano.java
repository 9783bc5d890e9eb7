/*
 * Carries a route insertion. The whole route body is read by the ChildNode constructor and written
 * back by ChildNode.write. Both print forms wrap the route's own output in an INSERT keyword or an
 * Insert element.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 0/3 (RouteInsertion): adds a route.
 */
public class ano extends Command {
	private ChildNode route;

	public ano() {
		super(0, 3);
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		route = new ChildNode(b, context, nodesById);
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) {
		route.write(b, context, true);
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.print("INSERT ");
		route.printVrml(0, p);
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("<Insert>");
		route.printXml(indent + 4, p);
		indent(indent + 2, p);
		p.println("</Insert>");
	}
}
