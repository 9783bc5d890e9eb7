/*
 * Keeps an ordered list of commands and moves it to and from a bit stream. read replaces the list,
 * reading commands for as long as the bit after each one is 1. write first folds e7 commands into
 * the nodes they target, then writes each remaining command followed by a bit that is 1 except
 * after the last. The context and id table kept from construction go to Command.read, while write
 * uses the ones passed to it.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CommandList {

	/**
	 * Commands in stream order.
	 */
	private Vector commands;
	private long timestamp;
	private Context context;
	private Hashtable nodesById;
	
	public CommandList() {
		commands = new Vector();
	}
	
	public CommandList(Command x) {
		commands = new Vector();
		addCommand(x);
	}
	
	public CommandList(Context context, Hashtable nodesById) {
		commands = new Vector();
		this.context = context;
		this.nodesById = nodesById;
	}
	
	public void addCommand(Command x) {
		commands.addElement(x);
	}
	
	// Moves the node of each e7 command into the DEF'd node it targets,
	// searched in the nodes of the other commands.
	private void resolveRoutes() {
		for (int i1 = 0; i1 < commands.size(); ++i1) {
			Command c1 = (Command)commands.elementAt(i1);
			if (c1 instanceof e7) {
				Node3 n1 = ((e7)c1).getNode();
				int id = ((e7)c1).getTargetId();
				for (int i2 = 0; i2 < commands.size(); ++i2) {
					Command c2 = (Command)commands.elementAt(i2);
					Node3 n2 = null;
					if (c2 instanceof e7) {
						n2 = ((e7)c2).getNode();
					} else if (c2 instanceof ew) {
						n2 = ((ew)c2).getNode();
					}
					if (n2 != null) {
						n2 = findDefNode(n2, id);
						if (n2 != null) {
							// Mode 0 inserts at the e7's index, mode 2 at the front, and any other
							// mode appends. The found node is cast to IndexedNode.
							int how = ((e7)c1).getInsertMode();
							if (how == 0) {
								int index = ((e7)c1).getInsertIndex();
								((IndexedNode)n2).addChildAt(n1, index);
							} else if (how == 2) {
								((IndexedNode)n2).addChildAt(n1, 0);
							} else {
								((IndexedNode)n2).addChild(n1);
							}
							// Removing the e7 and stepping i1 back keeps the element shifted into
							// its place from being skipped. The break stops the search at the
							// first match, and an e7 with no match stays in the list.
							commands.removeElementAt(i1);
							--i1;
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * At least one command is always read. If Command.read throws, the list keeps the commands
	 * read so far.
	 */
	public void read(BitStream b) throws DecodeException {
		commands.removeAllElements();
		do {
			commands.addElement(Command.read(b, this.context, this.nodesById));
		} while (b.readBit());
	}
	
	public void printCommands(int indent, PrintStream p) {
		Enumeration e = commands.elements();
		while (e.hasMoreElements()) {
			((Command)e.nextElement()).printVrml(indent, p, new OutputContext(this));
		}
	}
	
	public void printSceneBody(int indent, PrintStream p) {
		p.println();
		Enumeration e = commands.elements();
		while (e.hasMoreElements()) {
			((Command)e.nextElement()).printXml(indent, p, new OutputContext(this));
		}
	}
	
	/**
	 * Because resolveRoutes changes the list, resolved e7 commands are not written. Example: three
	 * commands are followed by the bits 1, 1, 0, and an empty list writes nothing.
	 */
	public void write(BitStream b, Context context, Hashtable nodesById) throws DecodeException {
		resolveRoutes();
		int s = commands.size();
		int last = s - 1;
		for (int i = 0; i < s; ++i) {
			((Command)commands.elementAt(i)).write(b, context, nodesById);
			b.writeBit(i != last);
		}
	}
	
	/**
	 * Depth-first: start matches if it has an id equal to id. Otherwise each slot is read through
	 * getField, so defaults are searched too, descending into nodes in multi-fields and single
	 * node fields in slot order. The first match wins, and the result is null when none is found.
	 */
	private Node3 findDefNode(Node3 start, int id) {
		if (start.hasIdFlag2() && start.getId() == id) {
			return start;
		}
		Node3 n = start;
		int slotCount = NodeCodec.typeSlots(start.getNodeType());
		for (int i = 0; i < slotCount; ++i) {
			Field f = start.getField(i);
			if (f instanceof MultiField) {
				MultiField multi = (MultiField)f;
				int count = multi.getCount();
				for (int j = 0; j < count; ++j) {
					FieldValue v2 = multi.getValue(j);
					if (v2 instanceof Node3) {
						n = findDefNode((Node3)v2, id);
						if (n != null) {
							return n;
						}
					}
				}
			} else if (f instanceof Node3) {
				n = findDefNode((Node3)f, id);
				if (n != null) {
					return n;
				}
			}
		}
		return null;
	}
	
	public Command[] getCommands() {
		Command[] ret = new Command[commands.size()];
		commands.copyInto(ret);
		return ret;
	}
	
	public final long getTimestamp() {
		return timestamp;
	}
	
	public Context getContext() {
		return context;
	}

	public Hashtable getNodesById() {
		return nodesById;
	}
	
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
