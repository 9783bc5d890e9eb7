/*
 * Sets up the tree walk so each node that is an instance of ValidatingElement gets a new
 * CustomTestBuilder handler, and nodes of any other class get none. Both classes are looked up by
 * name at runtime; if either lookup throws, the lists stay empty and the failure is logged only
 * when debug is on.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class CustomTestMapper extends AnimationMapper {

    /**
     * Static and separate from the base class flag; initializeClassLists runs inside the
     * constructor, so this must be set before construction for its logging to appear.
     */
    private static boolean debug = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public CustomTestMapper(
        AlroFenConverter2 context,
        Hashtable refQueue,
        Hashtable idQueue,
        XmlElement rootNode) {
        super(context, refQueue, idQueue, rootNode);

    }

    public void initializeClassLists(Vector treeClasses, Vector mapClasses) {
        try {
            
            Class treeClass = Class.forName("unnamed.ValidatingElement");
            Class mpClass = Class.forName("unnamed.CustomTestBuilder");
            
            
            
            // The two classes are added together, which keeps the vectors the same length and
            // aligned by index.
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
                    "BuildCustomTestMapper.initializeClassLists() - Unable to create classes for CustomTest exception="
                        + e);
        }

        // Lists each registered pair by index, for example a single line for index 0 when both
        // lookups succeeded.
        if (debug) {
            for (int i = 0; i < treeClasses.size(); i++) {
                Class cls = (Class) treeClasses.get(i);
                Class cmClass = (Class) mapClasses.get(i);
                log(
                    1,
                    0,
                    "BuildCustomTestMapper.initializeClassLists() - Created treeClass["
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
