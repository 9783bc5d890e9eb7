package unnamed;

/**
 * The FlagDispatcher of a traversal that prepares a scene for printing (flag 0x200): each node
 * holding command buffers (Conditional) is handed the Visitor, which decodes and prints them.
 */
public class VisitorWrapper implements FlagDispatcher {
	private final Visitor visitor;

	public VisitorWrapper(Visitor visitor) {
		this.visitor = visitor;
	}

	public void dispatchFlags(Object target, int code, int subCode, Projector context, ClipRegion data,
			boolean flag, GroupBase renderable, Projector extra) {
		// Only the print-preparation flag 0x200 acts. The target must then be a PropertyHolder, or
		// the cast fails.
		if ((code & 0x200) != 0) {
			((PropertyHolder)target).setListener(visitor);
		}
	}
}
