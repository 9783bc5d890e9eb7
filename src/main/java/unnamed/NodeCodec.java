/*
 * Codes slot and node-type numbers through the tables in BitTables. A field index is read or
 * written as a single code within its node type. A node type within a parent slot uses escape
 * levels, where a zero code at one depth moves on to the next. Most methods forward to BitTables.
 * Those that compare their first argument with maxDepth are passed a depth by findSlotRead and
 * writeSlotAt, whatever the parameter is called, and throw IllegalArgumentException beyond it.
 */
package unnamed;

public class NodeCodec {
	public static int readGroupBits(BitStream bitReader, int nodeType, int fieldType) {
		return bitReader.readBits(slotGroup(nodeType, fieldType));
	}

	/**
	 * Reads slotGroup(nodeType, fieldType) bits and maps the code to a field index through
	 * slotValueAt; Node3 passes fieldType 0. writeSlotValue writes a code of the same width.
	 */
	public static int readNextSlot(BitStream bitReader, int nodeType, int fieldType) {
		return slotValueAt(nodeType, bitReader.readBits(slotGroup(nodeType, fieldType)), fieldType);
	}
	
	// a zero value read at one depth moves the search on to the next depth
	private static int findSlotRead(int depth, BitStream bitReader, int nodeType) {
		// Going past maxDepth ends in IllegalArgumentException, so a run of zero codes cannot
		// recurse without limit.
		if (depth > maxDepth()) {
			throw new IllegalArgumentException();
		}
		// Here nodeType is the parent slot passed from readNodeSlot. Example: a 0 code at depth 1
		// moves on to depth 2, while a nonzero code i at depth 1 maps through slotIndexOf(1,
		// nodeType, i).
		int i = bitReader.readBits(slotDefault(depth, nodeType));
		return i == 0 ? findSlotRead(depth + 1, bitReader, nodeType) : slotIndexOf(depth, nodeType, i);
	}

	public static int readNodeSlot(BitStream bitReader, int nodeType) {
		return findSlotRead(1, bitReader, nodeType);
	}

	public static void writeSlotValue(BitStream bitReader, int nodeType, int fieldType, int slmformat) {
		int slotBits = slotGroup(nodeType, fieldType);
		bitReader.writeBits(slotBitsAt(nodeType, slmformat, fieldType), slotBits);
	}
	
	/**
	 * Mirror of findSlotRead: a value at or above typeSlotBits(depth) writes a zero escape in this
	 * depth's width and retries at the next depth. Otherwise slotValue gives the code, and -1,
	 * meaning no code, throws IllegalArgumentException.
	 */
	private static void writeSlotAt(int depth, BitStream bitReader, int nodeType, int slmformat) {
		if (depth > maxDepth()) {
			throw new IllegalArgumentException();
		} else if (slmformat >= typeSlotBits(depth)) {
			bitReader.writeBits(0, slotDefault(depth, nodeType));
			writeSlotAt(depth + 1, bitReader, nodeType, slmformat);
		} else {
			int slotBits = slotDefault(depth, nodeType);
			int slotValue = slotValue(depth, nodeType, slmformat);
			if (slotValue == -1) {
				throw new IllegalArgumentException();
			} else {
				bitReader.writeBits(slotValue, slotBits);
			}
		}
	}
	
	public static void writeSlotIndex(BitStream bitReader, int nodeType, int slmformat) {
		writeSlotAt(1, bitReader, nodeType, slmformat);
	}
	
	public static int slotBits(int nodeType, int fieldType) {
		return BitTables.slotBits(nodeType, fieldType);
	}

	public static int slotBitsAt(int nodeType, int slmformat, int fieldType) {
		return BitTables.slotBitsAt(nodeType, slmformat, fieldType);
	}
	
	public static int slotCount(int nodeType, int fieldType) {
		return BitTables.slotCount(nodeType, fieldType);
	}
	
	public static int slotValueAt(int nodeType, int slotValue, int fieldType) {
		return BitTables.slotValueAt(nodeType, slotValue, fieldType);
	}
	
	/**
	 * The slot number handed to children is BitTables.slotBits for the node type and field index.
	 */
	public static int slotOffset(int nodeType, int fieldType) {
		return slotBits(nodeType, fieldType);
	}
	
	public static int slotValue(int nodeType, int slmformat, int fieldType) {
		if (nodeType > maxDepth()) {
			throw new IllegalArgumentException();
		} else {
			return BitTables.slotValue(slmformat, fieldType);
		}
	}
	
	public static int slotIndexOf(int nodeType, int fieldType, int slotValue) {
		if (nodeType > maxDepth()) {
			throw new IllegalArgumentException();
		} else {
			return BitTables.slotIndexOf(nodeType, fieldType, slotValue);
		}
	}
	
	public static int slotKind(int nodeType, int fieldType) {
		if (nodeType > maxDepth()) {
			throw new IllegalArgumentException();
		} else {
			return BitTables.slotKind(nodeType, fieldType);
		}
	}	
	
	public static int slotLimit(int nodeType, int fieldType) {
		if (nodeType > maxDepth()) {
			throw new IllegalArgumentException();
		} else {
			return BitTables.slotLimit(nodeType, fieldType);
		}
	}
	
	/**
	 * Bit width for a depth and parent slot. A parent slot in range uses slotKind, except that
	 * kind 0 at depth 2 becomes 1. A slot out of range gives 0 at every depth except 2, which
	 * gives 1, so depth 2 never gets width 0.
	 */
	public static int slotDefault(int nodeType, int fieldType) {
		if (fieldType >= 0 && fieldType < typeSlotCount(nodeType)) {
			int slotDefault = slotKind(nodeType, fieldType);
			if (nodeType != 2 || slotDefault != 0) {
				return slotDefault;
			} else {
				return 1;
			}
		} else {
			return nodeType != 2 ? 0 : 1;
		}
	}
	
	public static int slotGroup(int nodeType, int fieldType) {
		return BitTables.slotGroup(nodeType, fieldType);
	}
	
	public static int typeSlots(int nodeType) {
		return BitTables.typeSlots(nodeType);
	}
	
	public static int typeSlotCount(int nodeType) {
		if (nodeType > maxDepth()) {
			throw new IllegalArgumentException();
		} else {
			return BitTables.typeSlotCount(nodeType);
		}
	}
	
	public static int typeSlotBits(int nodeType) {
		if (nodeType > maxDepth()) {
			throw new IllegalArgumentException();
		} else {
			return BitTables.typeSlotBits(nodeType);
		}
	}
	
	public static int maxDepth() {
		return BitTables.maxDepth();
	}
	
	/**
	 * A slot exists when slotBitsAt gives a code other than -1. Node3 checks this both when
	 * reading and when writing, so presence bits stay aligned.
	 */
	public static boolean hasSlot(int nodeType, int fieldType) {
		return slotBitsAt(nodeType, fieldType, 0) != -1;
	}
	
	/**
	 * Chooses between a FieldValue and a MultiField in Field.readField.
	 */
	public static boolean isSingleField(int nodeType, int fieldType) {
		return BitTables.isSingleField(nodeType, fieldType);
	}
	
}
