/*
 * Declares access to a debug writer, an error writer and a TimeNode.
 */
package unnamed;

import java.io.PrintWriter;

public interface TimeGraphListener {
    public PrintWriter getDebugOut();
    public PrintWriter getErrorOut();
	public TimeNode getNode();
}
