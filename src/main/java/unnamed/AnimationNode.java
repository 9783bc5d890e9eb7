package unnamed;

/**
 * AnimationNode is a media node for an animation.
 */

public class AnimationNode extends MediaNode {
	/**
	 * Constructs a node with no parent and a level of -1.
	 */
	public AnimationNode() {
		this(null, new Integer(-1), null);
	}

	/**
	 * Constructs a node with the specified parent and level.
	 * 
	 * @param listener
	 *            Used to access the tree and display errors
	 * @param level
	 *            Needed to display debug info in recursive calls
	 * @param parent
	 *            Who this node is a child of
	 */
	public AnimationNode(TimeGraphBuilder listener, Integer level,
			TimeNode parent) {
		super(listener, level, parent);
	}

	/**
	 * Gets the intrinsic duration of the animation, which is indefinite
	 * unless it has already been resolved.
	 * 
	 * @return TimeValue The animation's intrinsic duration
	 */
	public TimeValue getIntrinsicDur() {
		// Return the cached intrinsic duration
		if (this.getIntrinsicDurValue().isResolved()) {
			return this.getIntrinsicDurValue();
		}

		// The intrinsic duration is always indefinite here. src is never read and no decoder is
		// consulted.
		this.setIntrinsicDur(new TimeValue("indefinite"));

		return this.getIntrinsicDurValue();
	}
}
