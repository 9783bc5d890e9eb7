package unnamed;

import java.io.PrintStream;

/**
 * Handles the command buffers (SFCommandBuffer values) met while a scene is run or printed.
 */
public interface Visitor {
	void visit(byte[] buffer);

	/**
	 * Both print methods write the buffer to p at the given indent.
	 */
	void print(int indent, PrintStream p, byte[] buffer);

	void printTail(int indent, PrintStream p, byte[] buffer);
}
