package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command that replaces one field value of an existing node, addressed by node id and field slot.
 */
public class ReplaceCommand extends Command {
	private int nodeId;

	private int index;

	private int bitOffset;

	private FieldValue field;

	private int position;

	private int mode;
	
	private int fieldId;
	
	public ReplaceCommand() {
		super(2, 2);
	}

	public ReplaceCommand(int nodeId, int bitOffset, FieldValue field,
			int position) {
		super(2, 2);
		this.nodeId = nodeId;
		this.bitOffset = bitOffset;
		this.field = field;
		this.position = position;
		this.mode = 0;
	}

	/**
	 * Prints this command as a vrml string.
	 * 
	 * @param indent
	 *            the indent level
	 * @param pw
	 *            the stream to print to
	 * @param visitor
	 *            a visitor
	 */
	public void printVrml(int indent, PrintStream pw, Visitor visitor) {
		indent(indent + 2, pw);
		pw.print("REPLACE ");
		// Mode 3 prints as LAST and mode 2 as index 0; only mode 0 carries an explicit position.
		if (mode == 3) {
			pw.print("LAST ");
		}
		pw.print("ID");
		pw.print(nodeId);
		pw.print(".");
		pw.print(BitTables.fieldName(fieldId, bitOffset));
		if (mode == 2 || mode == 0) {
			int pos = 0;
			if (mode == 0) {
				pos = position;
			}
			pw.print("[");
			pw.print(pos);
			pw.print("] ");
		}
		// A value with no printable form is still written, marked as unknown, so the line stays
		// complete.
		DataField dataField = DataFieldFactory.fromFieldValue(field);
		if (dataField != null) {
			dataField.printValue(indent + 3, pw);
		} else {
			pw.print("UNKNOWN FIELD " + field);
		}
		pw.println();
	}

	/**
	 * Prints this command as an xml string.
	 * 
	 * @param indent
	 *            the indent level
	 * @param pw
	 *            the stream to print to
	 * @param visitor
	 *            a visitor
	 */
	public void printXml(int indent, PrintStream pw, Visitor visitor) {
		indent(indent + 2, pw);
		pw.print("<Replace atNode=\"ID");
		pw.print(nodeId);
		pw.print("\" atField=\"");
		pw.print(BitTables.fieldName(fieldId, bitOffset));
		pw.print("\" position=\"");
		// Modes other than 0, 2 and 3 leave the position attribute empty.
		switch (mode) {
		case 0:
			pw.print(position);
			break;
		case 2:
			pw.print("BEGIN");
			break;
		case 3:
			pw.print("END");
			break;
		}
		pw.print("\" value=\"");
		DataField dataField = DataFieldFactory.fromFieldValue(field);
		if (dataField != null) {
			dataField.printInline(indent + 4, pw);
		} else {
			pw.print("UNKNOWN FIELD");
		}
		pw.println("\"/>");
	}

	/**
	 * Encodes this command into the bitstream.
	 * 
	 * @param bs
	 *            the bitstream to encode this command into
	 * @param context
	 *            the currently defined {@link Context}
	 * @param nodeDb
	 *            the currently defined nodes in the graph, used to match up
	 *            node types with node ids
	 * @throws DecodeException
	 *             if the node id is not known
	 */
	public void writeBody(BitStream bs, Context context, Hashtable nodeDb)
			throws DecodeException {
		// The node id goes out before the lookup, so on an unknown id the stream already holds
		// these bits when DecodeException is thrown.
		bs.writeBits(nodeId, context.nodeIdBits);
		Node3 nodeType = (Node3) nodeDb.get(new Integer(nodeId));
		if (nodeType == null) {
			throw new DecodeException();
		}
		// The node type selects the field-slot table used by both encoding and printing; printing
		// before an encode or decode sees fieldId 0.
		this.fieldId = nodeType.getNodeType();
		NodeCodec.writeSlotValue(bs, fieldId, 1, bitOffset);
		bs.writeBits(mode, 2);
		if (mode == 0) {
			// Position takes 16 bits, so only values 0 to 65535 survive a round trip.
			bs.writeBits(position, 16);
		}
		field.writeTo(bs, nodeType, NodeCodec.slotOffset(fieldId, bitOffset));
	}

	/**
	 * Returns the field value.
	 * 
	 * @return the field value
	 * @uml.property name="field"
	 */
	public FieldValue getField() {
		return field;
	}

	/**
	 * Returns the index.
	 * 
	 * @return the index
	 * @uml.property name="index"
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Returns the mode.
	 * 
	 * @return the mode
	 * @uml.property name="mode"
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Returns the node id.
	 * 
	 * @return the node id
	 */
	public int getNodeId() {
		return nodeId;
	}

	/**
	 * Returns the replace position.
	 * 
	 * @return the replace position
	 * @uml.property name="position"
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Decodes this command from the bitstream
	 * 
	 * @param bs
	 *            the bitstream to read from
	 * @param context
	 *            the current mpeg-4 context
	 * @param nodeDb
	 *            the current node database
	 * @throws DecodeException
	 *             if the node id is not known
	 */
	public void readBody(BitStream bs, Context context, Hashtable nodeDb)
			throws DecodeException {
		nodeId = bs.readBits(context.nodeIdBits);
		Node3 node = (Node3) nodeDb.get(new Integer(nodeId));
		if (node == null) {
			throw new DecodeException();
		}
		this.fieldId = node.getNodeType();
		// Field bit offset and slot offset both come from the index read here, so the index must
		// be decoded before the mode and value.
		index = NodeCodec.readGroupBits(bs, this.fieldId, 1);
		bitOffset = NodeCodec.slotValueAt(this.fieldId, index, 1);
		mode = bs.readBits(2);
		if (mode == 0) {
			// Position is present in the stream only in mode 0; otherwise it keeps its previous
			// value.
			position = bs.readBits(16);
		}
		field = (FieldValue) FieldValue.readField(bs, context, nodeDb, node, NodeCodec
				.slotOffset(this.fieldId, bitOffset), bitOffset);
	}
}
