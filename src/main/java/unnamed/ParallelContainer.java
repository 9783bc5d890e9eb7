package unnamed;

/**
 * A parallel container that rejects duration type 0 and fill mode 4, always passing -1 as the sync
 * mode.
 */
public class ParallelContainer extends TimeContainer
{
	private static boolean debugEnabled = false;

	public static void setDebug(boolean enabled) {
		debugEnabled = enabled;
	}

	/**
	 * Construct an empty parallel container.
	 */
	public ParallelContainer() {
		// Level -1 with no graph or parent marks a placeholder container.
		super(null, new Integer(-1), null);
	}

	/**
	 * Construct a parallel container.
	 *
	 * @param graph  time graph that owns the container
	 * @param level  nesting level number
	 * @param parent <code>TimeNode</code> that parents the container
	 */
	public ParallelContainer(TimeGraphBuilder graph, Integer level, TimeNode parent) {
		super(graph, level, parent);
		// Sets duration type 1 by default.
		this.setDurType(1);
	}

	public void setDurType(int durType) {
		this.setSync(durType, new Integer(-1));
	}

	public void setSync(int durType, Integer mode) {
		// ignore duration type 0
		if (durType == 0) return;
		super.setSync(durType, mode);
	}

	public void setFillMode (int mode) {
		// ignore fill transition for par
		if (mode == 4) {
			if (ParallelContainer.debugEnabled) {
				logWriter.println(this.getLevel() + " fill transition ignored for par");
			}
		} else {
			super.setFillMode (mode);
		}
	}

	public void setFillDefault (int mode) {
		// ignore fill default transition for par
		if (mode == 4) {
			if (ParallelContainer.debugEnabled) {
				logWriter.println(this.getLevel() + " fill default transition ignored for par");
			}
		} else {
			super.setFillDefault (mode);
		}
	}

}
