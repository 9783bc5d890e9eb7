package unnamed;

import java.io.PrintStream;

/**
 * Prints a command buffer as the commands it holds, decoded with the context and DEF'd nodes of
 * the command list being printed.
 */
public class OutputContext implements Visitor {
	private CommandList list;

	public OutputContext(CommandList list) {
		this.list = list;
	}

	public void visit(byte[] buffer) {
	}

	public void print(int indent, PrintStream p, byte[] buffer) {
		// An empty buffer prints nothing.
		if (buffer.length == 0) {
			return;
		}
		// A new list shares the context and the DEF'd nodes, so node references inside the buffer
		// resolve.
		CommandList commands = new CommandList(list.getContext(), list.getNodesById());
		try {
			commands.read(new BitStream(buffer));
		} catch (Exception e) {
			PropertyHolder.indent(indent, p);
			p.println("<!-- undecodable command buffer -->");
			return;
		}
		Command[] all = commands.getCommands();
		for (int i = 0; i < all.length; i++) {
			// The commands print at indent minus 2.
			all[i].printXml(indent - 2, p, this);
		}
	}

	public void printTail(int indent, PrintStream p, byte[] buffer) {
	}
}
