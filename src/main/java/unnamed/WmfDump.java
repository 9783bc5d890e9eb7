package unnamed;

/**
 * Debug printer of the metafile headers and records that WmfFileReader reads.
 */
public class WmfDump {
    //turn on debugging messages for development
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    private WmfDump() {
    }

    public static void dump(Object o) {
        // Prints through the object's toString, and only while debug is on. Debug starts off.
        if (debug)
            System.out.println(o);
    }
}
