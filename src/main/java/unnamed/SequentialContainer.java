package unnamed;

/**
 * SequentialContainer is a sequence time container.
 */

public class SequentialContainer extends TimeContainer {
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
    public SequentialContainer() {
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
    public SequentialContainer(TimeGraphBuilder listener, Integer level,
            TimeNode parent) {
        super(listener, level, parent);
        // Calls the superclass directly because this class's own setSync override discards every
        // call. Sync type 2 is therefore fixed at construction.
        super.setSync(2, new Integer(-1));
    }

    /**
     * Discards the call so that later attribute parsing cannot change the sequence's sync
     * behaviour.
     */
    public void setDurType(int durType) {
        // ignored for seq
        if (debug) {
            this.logWriter.println("ignored seq setendsyncrule");
        }
    }

    public void setSync(int endSync, Integer syncTime) {
        // ignored for seq
        if (debug) {
            this.logWriter.println("ignored seq setendsyncrule");
        }
    }

    /**
     * Set the fill mode. Fill mode 4 is ignored.
     * 
     * @param newFill
     *            The new fill mode.
     */
    public void setFillMode(int newFill) {
        // Fill mode 4 is dropped. Every other value is passed on unchanged.
        if (newFill == 4) {
            if (debug) {
                this.logWriter.println(this.getLevel()
                        + " fill transition ignored for par");
            }
        } else {
            super.setFillMode(newFill);
        }
    }

    /**
     * Set the fill default mode. Fill mode 4 is ignored.
     * 
     * @param newFillDefault
     *            The new fill default mode.
     */
    public void setFillDefault(int newFillDefault) {
        if (newFillDefault == 4) {
            if (debug) {
                this.logWriter.println(this.getLevel()
                        + " fill default transition ignored for par");
            }
        } else {
            super.setFillDefault(newFillDefault);
        }
    }
}
