package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * One ROUTE: an optional route id, and an OUT field of one DEF'd node routed to an IN field of
 * another.
 */
public class ChildNode {
	private boolean hasId;
	private int routeId;
	private int fromNode;
	private int fromType;
	private int fromField;
	private int toNode;
	private int toType;
	private int toField;

	/**
	 * Reads a route with its update flag and id, as in a scene or a RouteInsertion.
	 */
	public ChildNode(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		hasId = b.readBit();
		if (hasId) {
			routeId = b.readBits(context.routeIdBits);
			if (context.useNodeNames) {
				// The route name is read to keep the stream in step, then dropped; write never
				// emits it.
				StringValue.readString(b);
			}
		}
		readBody(b, context, nodesById);
	}

	/**
	 * Reads the body of a route whose id is already known, as in a RouteReplacement.
	 */
	public ChildNode(int routeId, BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		hasId = true;
		this.routeId = routeId;
		readBody(b, context, nodesById);
	}

	private void readBody(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		fromNode = b.readBits(context.nodeIdBits);
		// The node's type is needed to read its field index, so the from node must already be in
		// nodesById.
		fromType = ScenePrinter.findNode(nodesById, fromNode).getNodeType();
		// 2 selects among the OUT fields and 1 among the IN fields, matching write.
		fromField = NodeCodec.readNextSlot(b, fromType, 2);
		toNode = b.readBits(context.nodeIdBits);
		toType = ScenePrinter.findNode(nodesById, toNode).getNodeType();
		toField = NodeCodec.readNextSlot(b, toType, 1);
	}

	public void write(BitStream b, Context context, boolean withHeader) {
		// Without a header, the id and flag are left out, as in a RouteReplacement, whose id comes
		// before the body.
		if (withHeader) {
			b.writeBit(hasId);
			if (hasId) {
				b.writeBits(routeId, context.routeIdBits);
			}
		}
		b.writeBits(fromNode, context.nodeIdBits);
		NodeCodec.writeSlotValue(b, fromType, 2, fromField);
		b.writeBits(toNode, context.nodeIdBits);
		NodeCodec.writeSlotValue(b, toType, 1, toField);
	}

	public int getRouteId() {
		return routeId;
	}

	public void printVrml(int indent, PrintStream p) {
		PropertyHolder.indent(indent, p);
		// Nodes print as ID<n> and route ids as R<id>, e.g. "DEF R2 ROUTE ID3.<field> TO
		// ID5.<field>".
		p.println((hasId ? "DEF R" + routeId + " " : "") + "ROUTE ID" + fromNode + "." + BitTables.fieldName(fromType, fromField) + " TO ID" + toNode + "." + BitTables.fieldName(toType, toField));
	}

	public void printXml(int indent, PrintStream p) {
		PropertyHolder.indent(indent, p);
		p.println("<ROUTE" + (hasId ? " DEF=\"R" + routeId + "\"" : "") + " fromNode=\"ID" + fromNode + "\" fromField=\"" + BitTables.fieldName(fromType, fromField) + "\" toNode=\"ID" + toNode + "\" toField=\"" + BitTables.fieldName(toType, toField) + "\"/>");
	}
}
