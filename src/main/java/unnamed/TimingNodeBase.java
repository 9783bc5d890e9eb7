/*
 * Base tree node that keeps the TimingTreeBuilder context and takes both print writers from it.
 */
package unnamed;


import org.w3c.dom.Node;
import java.io.PrintWriter;

public class TimingNodeBase extends TimeNode {
	private static boolean debug = false;

	private TimingTreeBuilder context3 = null;
    public PrintWriter log;
    public PrintWriter errorLog;

	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	public TimingNodeBase() {
		this(null, new Integer(-1), null);
	}
	
	public TimingNodeBase(TimingTreeBuilder context, Integer level, TimeNode parent) {
		super(null, level, parent);
		context3 = context;
		// Without a context, log and errorLog stay null and getRoot returns null.
		if (context != null) {
			log = context.getErrorOut();
			errorLog = context.getDebugOut();
		}
	}

	public TimeNode getRoot() {
		return context3 != null ? context3.getNode() : null;
	}

	public TimingTreeBuilder getContext2() {
		return context3;
	}
}
