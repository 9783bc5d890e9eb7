/*
 * Carries the replacement of an existing route. The route id is read here at routeIdBits width and
 * handed to the ChildNode constructor, which reads the rest.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 2/3 (RouteReplacement): replaces a DEF'd route by another.
 */
public class anu extends Command {
	private ChildNode route;

	public anu() {
		super(2, 3);
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		route = new ChildNode(b.readBits(context.routeIdBits), b, context, nodesById);
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) {
		// This class writes the id before the route body and then calls write with false. The
		// insertion command instead passes true and writes no separate id.
		b.writeBits(route.getRouteId(), context.routeIdBits);
		route.write(b, context, false);
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.print("REPLACE ROUTE R" + route.getRouteId() + " BY ");
		route.printVrml(0, p);
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("<Replace atRoute=\"R" + route.getRouteId() + "\">");
		route.printXml(indent + 4, p);
		indent(indent + 2, p);
		p.println("</Replace>");
	}
}
