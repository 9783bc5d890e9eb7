/*
 * Sets up the tree walk so that nodes of seven node classes get a CustomTestPruner handler:
 * MediaObject, ClickElement, TreeContainer, TreeBackdrop, TreeSwitch, ConditionalElement and
 * TreeGroup. Each pair is resolved by name in its own try block, so a class that cannot be loaded
 * drops only its own pair and the rest still register. All seven entries share one handler class,
 * so a node that is an instance of several listed classes gets the same kind of handler whichever
 * entry matches first.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class PruneCustomTestMapper extends AnimationMapper {

    /**
     * Hides rather than shares the base class flag; because initializeClassLists runs inside the
     * constructor, it must be enabled before a mapper is built for these logs to appear.
     */
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public PruneCustomTestMapper(
        AlroFenConverter2 context,
        Hashtable refQueue,
        Hashtable idQueue,
        XmlElement rootNode) {
        super(context, refQueue, idQueue, rootNode);

    }

    public void initializeClassLists(Vector treeClasses, Vector mapClasses) {

        // Reused by each block; a block's values are used only when both lookups in it succeed.
        Class treeClass;
        Class mpClass;

        try {

            treeClass = Class.forName("unnamed.MediaObject");
            mpClass = Class.forName("unnamed.CustomTestPruner");

            // Adding to both vectors in one step keeps index i of treeClasses paired with index i
            // of mapClasses.
            if (treeClass != null && mpClass != null) {
                treeClasses.add(treeClass);
                mapClasses.add(mpClass);
            }
        }
        catch (Exception e) {
            // Only Exception subclasses are caught; the pair is skipped, and with debug off
            // nothing is reported.
            if (debug)
                log(
                    1,
                    0,
                    "PruneCustomTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        // Each remaining block repeats the pattern for one more node class; if ClickElement is
        // missing, for example, TreeContainer takes index 1 and the lists end with six pairs.
        try {
            treeClass = Class.forName("unnamed.ClickElement");
            mpClass = Class.forName("unnamed.CustomTestPruner");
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
                    "PruneCustomTest.initializeClassLists() - Unable to create classes for layout exception="
                        + e);
        }

        try {
            treeClass = Class.forName("unnamed.TreeContainer");
            mpClass = Class.forName("unnamed.CustomTestPruner");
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
            mpClass = Class.forName("unnamed.CustomTestPruner");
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
                    "PruneCustomTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        try {
            treeClass = Class.forName("unnamed.TreeSwitch");
            mpClass = Class.forName("unnamed.CustomTestPruner");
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
                    "PruneCustomTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        try {
            treeClass = Class.forName("unnamed.ConditionalElement");
            mpClass = Class.forName("unnamed.CustomTestPruner");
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
                    "PruneCustomTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        // TreeGroup is added last, so a node that is also an instance of an earlier listed class
        // matches that earlier entry first.
        try {
            treeClass = Class.forName("unnamed.TreeGroup");
            mpClass = Class.forName("unnamed.CustomTestPruner");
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
                    "PruneCustomTest.initializeClassLists() - Unable to create classes for XMTO exception="
                        + e);
        }

        // Reads both vectors at the same index, which their equal length allows; with all seven
        // classes present it logs indices 0 to 6.
        if (debug) {
            for (int i = 0; i < treeClasses.size(); i++) {
                Class cls = (Class) treeClasses.get(i);
                Class cmClass = (Class) mapClasses.get(i);
                log(
                    1,
                    0,
                    "PruneCustomTest.initializeClassLists() - Created treeClass["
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
