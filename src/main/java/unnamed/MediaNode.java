package unnamed;

/**
 * MediaNode is a time node for a media object whose intrinsic duration is
 * read from its source.
 */

public class MediaNode extends TimeContainer {
    // Used for temporary debugging information
    private static boolean debug = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Constructs a node with no parent and a level of -1.
     */
    public MediaNode() {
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
    public MediaNode(TimeGraphBuilder listener, Integer level, TimeNode parent) {
        super(listener, level, parent);
        // A media node starts with dur type 0.
        setDurType(0);
    }

    /**
     * Computes the implicit duration depending on the sync type.
     */
    public TimeValue computeImplicitDur() {
        // Once resolved, the implicit duration is cached and never recomputed here.
        if (this.getImplicitDur().isResolved()) {
            return this.getImplicitDur();
        }
        TimeValue currentTime = this.getCachedOffset(this.getCurrentTime());

        int syncType = this.getSyncType();

        // Sync type 0 takes the intrinsic duration directly. Types 1 and 2 resolve only after the
        // sync container has ended and the media is no longer than the current time. Type 3 takes
        // the intrinsic duration when it fits, or else the current time once the container has
        // ended. Type 4 waits for the container to end. Any other type, or an unmet condition,
        // leaves the duration unresolved.
        switch (syncType) {
            case 0:
                this.setImplicitDur(this.getIntrinsicDur());
                break;
            case 1:
            case 2:
                if (this.isSyncContainerEnded()
                        && (this.getIntrinsicDur().isLessOrEqual(currentTime))) {
                    this.setImplicitDur(currentTime);
                }
                break;
            case 3:
                if (this.getIntrinsicDur().isLessOrEqual(currentTime)) {
                    // media is shorter than the parent
                    this.setImplicitDur(this.getIntrinsicDur());
                }
                // media is longer than it's parent
                else if (this.isSyncContainerEnded()) {
                    this.setImplicitDur(currentTime);
                }
                break;
            case 4:
                if (this.isSyncContainerEnded()) {
                    this.setImplicitDur(currentTime);
                }
                break;
            default:
                break;
        }

        return this.getImplicitDur();
    }

    /**
     * Gets the intrinsic duration of the media file from the decoder. If the
     * media's type is unknown, the intrinsic duration is set to zero.
     * 
     * @return The MediaNode's intrinsic duration
     */
    public TimeValue getIntrinsicDur() {
        // Return the cached intrinsic duration
        if (this.getIntrinsicDurValue().isResolved()) {
            return this.getIntrinsicDurValue();
        }

        String fileName = this.src;
        if (debug) {
            // logWriter is null when the node has no listener, so debug output would throw.
            this.logWriter.println(this.getLevel() + " media src=" + fileName);
        }

        // The file is examined only on the first call. After that the resolved value is returned
        // from the cache.
        DecoderConfig decoderConfig = new DecoderConfig(fileName);
        int type = decoderConfig.getMediaCategory();
        if (type != 0) {
            long duration = decoderConfig.getDuration();
            this.setIntrinsicDur(new TimeValue(duration));
            if (debug) {
                this.logWriter.println(this.getLevel()
                        + " media intrinsic dur="
                        + this.getIntrinsicDurValue());
            }
        } else {
            // An unknown media category resolves to 0 rather than staying unresolved, so the file
            // is not examined again.
            this.setIntrinsicDur(new TimeValue(0L)); // unknown duration
            if (debug) {
                this.logWriter.println(this.getLevel()
                        + " unknown media type. intrinsic dur="
                        + this.getIntrinsicDurValue());
            }
        }
        return this.getIntrinsicDurValue();
    }

    /**
     * Sets the source of this media node.
     * @param src The src attribute of the media tag
     */
    public void setSrc(String src) {
        this.src = src;
    }

    private String src = null;
}
