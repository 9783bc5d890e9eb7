/*
 * Registers SystemTestPruner as the handler for seven node classes, in this order: MediaObject,
 * ClickElement, TreeContainer, TreeBackdrop, TreeSwitch, ConditionalElement and TreeGroup. Each
 * name pair is resolved by reflection inside its own try block, so one unloadable class costs only
 * its own entry. The base walk then gives every node that is an instance of any listed class a new
 * SystemTestPruner, and gives nodes of other classes none. The node classes match those of the
 * custom-test pruning mapper; only the handler class differs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class PruneSystemTestMapper extends AnimationMapper {

    /**
     * Separate from the base class flag; because initializeClassLists runs inside the constructor,
     * it must be enabled before construction for the logs below to appear.
     */
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public PruneSystemTestMapper(
        AlroFenConverter2 context,
        Hashtable refQueue,
        Hashtable idQueue,
        XmlElement rootNode) {
        super(context, refQueue, idQueue, rootNode);

    }

    public void initializeClassLists(Vector treeClasses, Vector mapClasses) {

        // Declared once outside the blocks so each try can assign them again.
        Class treeClass;
        Class mpClass;

        try {

            treeClass = Class.forName("unnamed.MediaObject");
            mpClass = Class.forName("unnamed.SystemTestPruner");
            // Both vectors grow together or not at all, so the pairing by index stays intact.
            if (treeClass != null && mpClass != null) {
                treeClasses.add(treeClass);
                mapClasses.add(mpClass);
            }
        }
        catch (Exception e) {
            // Only Exception subclasses are caught here; the pair is skipped, silently unless
            // debug is on.
            if (debug)
                log(
                    1,
                    0,
                    "PruneSystemTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        // Same pattern as the block above; with only MediaObject unloadable, for example,
        // ClickElement takes index 0 and the lists hold six pairs.
        try {
            treeClass = Class.forName("unnamed.ClickElement");
            mpClass = Class.forName("unnamed.SystemTestPruner");
            if (treeClass != null && mpClass != null) {
                treeClasses.add(treeClass);
                mapClasses.add(mpClass);
            }
        }
        catch (Exception e) {
            if (debug)
                log(
                    1,
                    0,
                    "PruneSystemTest.initializeClassLists() - Unable to create classes for layout exception="
                        + e);
        }

        try {
            treeClass = Class.forName("unnamed.TreeContainer");
            mpClass = Class.forName("unnamed.SystemTestPruner");
            if (treeClass != null && mpClass != null) {
                treeClasses.add(treeClass);
                mapClasses.add(mpClass);
            }
        }
        catch (Exception e) {
            if (debug)
                log(
                    1,
                    0,
                    "PruneCustomTest.initializeClassLists() - Unable to create classes for topLayout exception="
                        + e);
        }

        try {
            treeClass = Class.forName("unnamed.TreeBackdrop");
            mpClass = Class.forName("unnamed.SystemTestPruner");
            if (treeClass != null && mpClass != null) {
                treeClasses.add(treeClass);
                mapClasses.add(mpClass);
            }
        }
        catch (Exception e) {
            if (debug)
                log(
                    1,
                    0,
                    "PruneSystemTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        try {
            treeClass = Class.forName("unnamed.TreeSwitch");
            mpClass = Class.forName("unnamed.SystemTestPruner");
            if (treeClass != null && mpClass != null) {
                treeClasses.add(treeClass);
                mapClasses.add(mpClass);
            }
        }
        catch (Exception e) {
            if (debug)
                log(
                    1,
                    0,
                    "PruneSystemTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        // ConditionalElement comes after TreeSwitch, so a node that is an instance of both matches
        // through the TreeSwitch entry, though both entries give the same handler class.
        try {
            treeClass = Class.forName("unnamed.ConditionalElement");
            mpClass = Class.forName("unnamed.SystemTestPruner");
            if (treeClass != null && mpClass != null) {
                treeClasses.add(treeClass);
                mapClasses.add(mpClass);
            }
        }
        catch (Exception e) {
            if (debug)
                log(
                    1,
                    0,
                    "PruneSystemTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        try {
            treeClass = Class.forName("unnamed.TreeGroup");
            mpClass = Class.forName("unnamed.SystemTestPruner");
            if (treeClass != null && mpClass != null) {
                treeClasses.add(treeClass);
                mapClasses.add(mpClass);
            }
        }
        catch (Exception e) {
            if (debug)
                log(
                    1,
                    0,
                    "PruneSystemTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        // Logs one line per registered pair, for example seven lines numbered 0 to 6 when every
        // class resolved.
        if (debug) {
            for (int i = 0; i < treeClasses.size(); i++) {
                Class cls = (Class) treeClasses.get(i);
                Class cmClass = (Class) mapClasses.get(i);
                log(
                    1,
                    0,
                    "PruneSystemTest.initializeClassLists() - Created treeClass["
                        + i
                        + "]="
                        + cls
                        + ""
                        + " mpClass["
                        + i
                        + "]="
                        + cmClass);
            }

        }
    }
}
