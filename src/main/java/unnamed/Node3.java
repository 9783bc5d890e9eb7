/*
 * Represents a scene node that is either a definition, with a type, an optional id and a fixed
 * array of field slots, or a USE reference holding only an id. readNode reads the USE bit, then
 * either builds a reference or reads the type, picks a class for it by reflection (falling back to
 * a plain Node3 without defaults), and lets readFields fill the slots. writeBody writes the same
 * layout back. A node with an id registers itself in the shared id table, and the context supplies
 * the id bit width and whether DEF names follow ids.
 */
package unnamed;

import java.util.Hashtable;

public class Node3 extends FieldValue {

	/**
	 * Selects the slot layout through NodeCodec. A USE node leaves it at 0.
	 */
	private int nodeType;
	/**
	 * A USE node keeps the referenced id in both refId and id and gets no field array.
	 */
	private boolean isUse;
	private int refId;
	private boolean hasId;
	private int id;
	private Context context;
	private Hashtable idTable;
	private Node3 parent;
	private int parentSlot;
	/**
	 * DEF name, read only when the context's useNodeNames is set.
	 */
	private String nameString;
	
	/**
	 * Slot count from NodeCodec.typeSlots for nodeType; fields has this length.
	 */
	private int fieldCount;
	
	/**
	 * Per-slot defaults compared by isChanged. They are null for a node built through the fallback
	 * in readNode.
	 */
	private Field[] defaults;
	
	/**
	 * Explicitly set values. A null entry means the slot holds its default.
	 */
	public Field[] fields;
	
	/**
	 * The context and id table stay null until readFields or init supplies them.
	 */
	public Node3(int nodeType, Field[] defaultSlots) {
		isUse = false;
		this.nodeType = nodeType;
		this.hasId = false;
		fieldCount = NodeCodec.typeSlots(this.nodeType);
		fields = new Field[fieldCount];
		defaults = defaultSlots;
	}
	
	public Node3(int nodeType, Field[] defaultSlots, int id, Context context, Hashtable idTable) {
		isUse = false;
		this.nodeType = nodeType;
		this.hasId = true;
		this.id = id;
		fieldCount = NodeCodec.typeSlots(this.nodeType);
		fields = new Field[fieldCount];
		defaults = defaultSlots;
		this.context = context;
		// The node is registered in idTable under its id as soon as it is built.
		idTable.put(new Integer(this.id), this);
	}
	
	public Node3(int id, Context context, Hashtable idTable, Node3 parent, int parentSlot) {
		isUse = true;
		refId = id;
		this.id = id;
		this.context = context;
		this.idTable = idTable;
		this.parent = parent;
		this.parentSlot = parentSlot;
	}
	
	/**
	 * Layout: a USE bit, then for a USE only the id in context.nodeIdBits bits. Otherwise it
	 * writes the node type coded against the parent slot, an id flag with the id, and a mode bit
	 * before the slots.
	 */
	public void writeBody(BitStream b) {
		b.writeBit(isUse);
		if (!isUse) {
			// parentSlot selects the coding and nodeType is the value, matching readNodeSlot in
			// readNode.
			NodeCodec.writeSlotIndex(b, parentSlot, nodeType);
			b.writeBit(hasId);
			if (hasId) {
				b.writeBits(this.id, this.context.nodeIdBits);
			}
			// verbose is fixed to true, so every slot that exists for the type gets one presence
			// bit, followed by its value when set.
			boolean verbose = true;
			b.writeBit(verbose);
			if (verbose) {
				for (int i = 0; i < fieldCount; ++i) {
					// Slots missing from the type carry no bit, as in readFields, so both sides
					// stay aligned only while they agree on hasSlot.
					if (NodeCodec.hasSlot(nodeType, i)) {
						if (isChanged(i)) {
							b.writeBit(true);
							int slotIndex = NodeCodec.slotOffset(nodeType, i);
							// The child receives the coded slot offset, not the array index, as
							// its parent slot.
							fields[i].writeTo(b, this, slotIndex);
						} else {
							b.writeBit(false);
						}
					}
				}
			} else {
				for (int i = 0; i < fieldCount; ++i) {
					if (NodeCodec.hasSlot(nodeType, i) && isChanged(i)) {
						NodeCodec.writeSlotValue(b, nodeType, 0, i);
						b.writeBit(false);
						int slotIndex = NodeCodec.slotOffset(nodeType, i);
						fields[i].writeTo(b, this, slotIndex);
					}
				}
				b.writeBit(true);
			}
		} else {
			b.writeBits(refId, this.context.nodeIdBits);
		}
	}
	
	/**
	 * A slot is written only when it is set and not equal to its default by equals. An unset slot
	 * is always left out.
	 */
	private boolean isChanged(int slotIndex) {
		if (fields[slotIndex] == null) {
			return false;
		}
		return !fields[slotIndex].equals(defaults[slotIndex]);
	}
	
	public Context getContext() {
		return context;
	}
	
	public int getParentSlot() {
		return parentSlot;
	}
	
	public int getId() {
		return id;
	}
	
	public int getNodeId() {
		return id;
	}
	
	public boolean isUse() {
		return isUse;
	}
	
	public int getNodeType() {
		return nodeType;
	}
	
	public boolean hasIdFlag() {
		return hasId;
	}
	
	public Hashtable getIdTable() {
		return idTable;
	}
	
	public static Node3 readNode(BitStream b, Context context, Hashtable idTable, Node3 parent, int parentSlot) throws DecodeException {
		// a leading set bit marks a USE
		boolean isUse = b.readBit();
		if (isUse) {
			// read as a USE
			return new Node3(b.readBits(context.nodeIdBits), context, idTable, parent, parentSlot);
		}
		// read the node type
		int nodeType = NodeCodec.readNodeSlot(b, parentSlot);
		//try to locate a special class that can read that node
		Class nodeClass = null;
		// Type codes with no case, or whose class cannot be loaded or instantiated, leave node
		// null. They fall back to a plain Node3 below, so decoding carries on.
		try {
			switch (nodeType) {
				case 0:
					nodeClass = Class.forName("apw");
					break;
				case 1:
					nodeClass = Class.forName("apx");
					break;
				case 2:
					nodeClass = Class.forName("unnamed.AudioCodec");
					break;
				case 3:
					nodeClass = Class.forName("apy");
					break;
				case 4:
					nodeClass = Class.forName("apz");
					break;
				case 5:
					nodeClass = Class.forName("ap0");
					break;
				case 6:
					nodeClass = Class.forName("ap1");
					break;
				case 7:
					nodeClass = Class.forName("ap2");
					break;
				case 8:
					nodeClass = Class.forName("unnamed.SampleSettings");
					break;
				case 9:
					nodeClass = Class.forName("ap3");
					break;
				case 11:
					nodeClass = Class.forName("ap4");
					break;
				case 13:
					nodeClass = Class.forName("unnamed.AudioOutput");
					break;
				case 15:
					nodeClass = Class.forName("ap5");
					break;
				case 17:
					nodeClass = Class.forName("ap6");
					break;
				case 18:
					nodeClass = Class.forName("ap7");
					break;
				case 21:
					nodeClass = Class.forName("ap8");
					break;
				case 24:
					nodeClass = Class.forName("ap9");
					break;
				case 26:
					nodeClass = Class.forName("aqa");
					break;
				case 27:
					nodeClass = Class.forName("aqb");
					break;
				case 31:
					nodeClass = Class.forName("aqc");
					break;
				case 43:
					nodeClass = Class.forName("ae7");
					break;
				case 44:
					nodeClass = Class.forName("aqd");
					break;
				case 45:
					nodeClass = Class.forName("aqe");
					break;
				case 46:
					nodeClass = Class.forName("unnamed.PcmSource");
					break;
				case 48:
					nodeClass = Class.forName("aqf");
					break;
				case 50:
					nodeClass = Class.forName("aqg");
					break;
				case 51:
					nodeClass = Class.forName("aqh");
					break;
				case 53:
					nodeClass = Class.forName("aqj");
					break;
				case 55:
					nodeClass = Class.forName("aqk");
					break;
				case 56:
					nodeClass = Class.forName("aql");
					break;
				case 57:
					nodeClass = Class.forName("aqm");
					break;
				case 59:
					nodeClass = Class.forName("ae4");
					break;
				case 60:
					nodeClass = Class.forName("unnamed.GsmSource");
					break;
				case 64:
					nodeClass = Class.forName("unnamed.eo");
					break;
				case 66:
					nodeClass = Class.forName("aqr");
					break;
				case 68:
					nodeClass = Class.forName("aqs");
					break;
				case 71:
					nodeClass = Class.forName("aqt");
					break;
				case 73:
					nodeClass = Class.forName("aqu");
					break;
				case 74:
					nodeClass = Class.forName("aqv");
					break;
				case 77:
					nodeClass = Class.forName("aqw");
					break;
				case 78:
					nodeClass = Class.forName("aqx");
					break;
				case 80:
					nodeClass = Class.forName("unnamed.AudioEncoder");
					break;
				case 82:
					nodeClass = Class.forName("unnamed.VideoEncoder");
					break;
				case 86:
					nodeClass = Class.forName("aqz");
					break;
				case 87:
					nodeClass = Class.forName("aq2");
					break;
				case 88:
					nodeClass = Class.forName("ae8");
					break;
				case 89:
					nodeClass = Class.forName("aq3");
					break;
				case 90:
					nodeClass = Class.forName("aq4");
					break;
				case 91:
					nodeClass = Class.forName("aq5");
					break;
				case 92:
					nodeClass = Class.forName("aq6");
					break;
				case 94:
					nodeClass = Class.forName("aq7");
					break;
				case 95:
					nodeClass = Class.forName("aq8");
					break;
				case 99:
					nodeClass = Class.forName("aq9");
					break;
				case 110:
					nodeClass = Class.forName("aqn");
					break;
				case 112:
					nodeClass = Class.forName("aq1");
					break;
				case 113:
					nodeClass = Class.forName("aq0");
					break;
				case 114:
					nodeClass = Class.forName("aqy");
					break;
				case 115:
					nodeClass = Class.forName("aqi");
					break;
				case 116:
					nodeClass = Class.forName("aqo");
					break;
				case 118:
					nodeClass = Class.forName("aqp");
					break;
				case 119:
					nodeClass = Class.forName("aqq");
					break;
			}
		} catch (Exception e) {}
		Node3 node = null;
		if (nodeClass != null) {
			try {
				node = (Node3)nodeClass.newInstance();
			} catch (Exception e) {}
		}
		if (node == null) {
			node = new Node3(nodeType, null);
		}
		// A reflectively built node's no-argument constructor sets its type and defaults; eo, for
		// example, sets type 64.
		node.readFields(b, context, idTable, parent, parentSlot);
		return node;
	}
	
	/**
	 * Context, id table, parent and slot are stored first because the id width and the child field
	 * reads depend on them.
	 */
	public void readFields(BitStream b, Context context, Hashtable idTable, Node3 parent, int parentSlot) throws DecodeException {
		this.context = context;
		this.idTable = idTable;
		this.parent = parent;
		this.parentSlot = parentSlot;
		hasId = b.readBit();
		if (hasId) {
			id = b.readBits(this.context.nodeIdBits);
			// Hashtable.put replaces any node already stored under the same id, so a repeated id
			// points to the latest node.
			this.idTable.put(new Integer(id), this);
			if (this.context.useNodeNames) {
				nameString = b.readString();
			}
		}
		// A 1 bit gives one presence bit per existing slot, in slot order. A 0 bit gives a list
		// where each 0 bit precedes a slot code and its value, ended by a 1 bit. Example: 0, then
		// 0, a code for slot 3 and its value, then 1 sets only slot 3.
		if (b.readBit()) {
			for (int i = 0; i < fieldCount; ++i) {
				if (NodeCodec.hasSlot(nodeType, i)) {
					if (b.readBit()) {
						int slotIndex = NodeCodec.slotOffset(nodeType, i);
						fields[i] = Field.readField(b, context, this.idTable, this, slotIndex, i);
					}
				}
			}
		} else {
			while (!b.readBit()) {
				int i = NodeCodec.readNextSlot(b, nodeType, 0);
				int slotIndex = NodeCodec.slotOffset(nodeType, i);
				fields[i] = Field.readField(b, context, this.idTable, this, slotIndex, i);
			}
		}
	}
	
	public boolean hasIdFlag2() {
		return hasId;
	}
	
	/**
	 * Attaches a node built in memory, as IndexedNode does for added children, without reading
	 * anything.
	 */
	public void init(Context context, Hashtable idTable, Node3 parent, int parentSlot) {
		this.context = context;
		this.idTable = idTable;
		this.parent = parent;
		this.parentSlot = parentSlot;
	}
	
	/**
	 * Only parent and slot change. FieldValue.writeTo calls this before writing so the coded node
	 * type uses the current slot.
	 */
	public void setParent(Node3 parent, int parentSlot) {
		this.parent = parent;
		this.parentSlot = parentSlot;
	}
	
	public Field getField(int i) {
		if (fields[i] != null) {
			return fields[i];
		}
		// Slots that are not set report their default value, which may be null (a node read
		// with no defaults has none).
		return defaults == null ? null : defaults[i];
	}
	
}
