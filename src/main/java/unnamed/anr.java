/*
 * Carries the deletion of a route by id; the id is the whole body, read and written at the
 * context's routeIdBits width. Routes print with an R prefix, so id 3 gives DELETE ROUTE R3 or
 * atRoute="R3".
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command 1/3 (RouteDeletion): deletes a DEF'd route.
 */
public class anr extends Command {
	private int routeId;

	public anr() {
		super(1, 3);
	}

	public void readBody(BitStream b, Context context, Hashtable nodesById) {
		routeId = b.readBits(context.routeIdBits);
	}

	public void writeBody(BitStream b, Context context, Hashtable nodesById) {
		b.writeBits(routeId, context.routeIdBits);
	}

	public void printVrml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("DELETE ROUTE R" + routeId);
	}

	public void printXml(int indent, PrintStream p, Visitor c) {
		indent(indent + 2, p);
		p.println("<Delete atRoute=\"R" + routeId + "\"/>");
	}
}
