/*
 * Sets up the tree walk so that only TreeSwitch nodes receive a handler, a new SwitchSelector for
 * each one, and every other node is left without one. If either class name cannot be resolved, the
 * lists stay empty and the walk creates no handlers.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class StructureMapper extends AnimationMapper {

    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public StructureMapper(
        AlroFenConverter2 context,
        Hashtable refQueue,
        Hashtable idQueue,
        XmlElement rootNode) {
        super(context, refQueue, idQueue, rootNode);

    }

    public void initializeClassLists(Vector treeClasses, Vector mapClasses) {

        try {

            Class treeClass = Class.forName("unnamed.TreeSwitch");
            Class mpClass = Class.forName("unnamed.SwitchSelector");
            // Both classes are added together, so the single pair lands at index 0 of each list.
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
                    "StructureMapper.initializeClassLists() - Unable to create classes for SwitchElement exception="
                        + e);
        }

        // Runs while the base constructor is still executing; with one successful lookup it logs
        // only index 0.
        if (debug) {
            for (int i = 0; i < treeClasses.size(); i++) {
                Class cls = (Class) treeClasses.get(i);
                Class cmClass = (Class) mapClasses.get(i);
                log(
                    1,
                    0,
                    "PruneMapper.initializeClassLists() - Created treeClass["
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
