/*
 * Walks a tree of XmlElement nodes from the root and, for each node, creates the handler class
 * paired with the first listed node class that the node is an instance of. Subclasses fill two
 * parallel vectors while this constructor runs, so entry i of treeClasses pairs with entry i of
 * mapClasses, and list order sets priority. Each handler is attached to the converter and node,
 * stored in mappings under the node's key, then activated. The walk is pre-order unless
 * setPreOrder(false) is called before map().
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AnimationMapper {

    /**
     * Subclasses declare their own static debug field, which hides this one, so this flag gates
     * only the logging in mapClass.
     */
    private static boolean debug = false;

    private AlroFenConverter2 context;
    private XmlElement rootNode;
    /**
     * Holds the handlers made during the walk, keyed by node key; a later node with an equal key
     * replaces the earlier entry.
     */
    private Hashtable mappings;
    private boolean preOrder;
    private Vector treeClasses, mapClasses;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public AnimationMapper(
        AlroFenConverter2 context,
        Hashtable refQueue,
        Hashtable idQueue,
        XmlElement rootNode) {

        mappings = new Hashtable(89);

        preOrder = true;

        treeClasses = new Vector();
        mapClasses = new Vector();

        // context is assigned before initializeClassLists runs because subclass implementations
        // may call log, which reads it.
        this.context = context;
        this.rootNode = rootNode;
        initializeClassLists(treeClasses, mapClasses);
    }

    public void map() {
        mapTree(rootNode);
    }

    public void log(int level, int code, String msg) {
        ConversionEvent e = new ConversionEvent(context, level, code, msg);
        context.fireEvent(e);
    }

    /**
     * Fills the parallel lists of node classes and the handler classes mapped to them.
     */
    public abstract void initializeClassLists(
        Vector treeClasses,
        Vector mapClasses);

    /**
     * Creates and activates a handler for the first node class the node is an instance of.
     */
    private void mapClass(XmlElement n) {
        for (int i = 0; i < treeClasses.size(); i++) {
            Class treeClass = (Class) treeClasses.get(i);

            if (treeClass.isInstance(n) == true) {

                Class mpClass = (Class) mapClasses.get(i);
                try {
                    // newInstance needs an accessible no-argument constructor; any failure here,
                    // in attach or in activate falls to the catch, and the loop goes on to the
                    // next matching class.
                    NodeHandler mp = (NodeHandler) mpClass.newInstance();
                    mp.attach(context, n);
                    mappings.put(n.getKey(), mp);
                    // The handler is stored before activate runs, so it stays in mappings even if
                    // activate throws.
                    mp.activate();
                    return;
                }
                catch (Exception e) {

                    if (debug) {
                        log(
                            1,
                            0,
                            "AnimationMapper.mapClass() - unable to create class="
                                + mpClass.getName()
                                + " exception="
                                + e);
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached when no entry matched or every matching handler failed; with empty lists this is
        // logged for every node.
        if (debug) {
            log(
                1,
                0,
                "AnimationMapper.mapClass() - unable to find class for node="
                    + n.getClass().getName());
        }

    }

    public void setPreOrder(boolean b) {
        preOrder = b;
    }

    /**
     * Maps the node and its children, in pre-order or post-order.
     */
    private void mapTree(XmlElement n) {
        Enumeration e;

        if (preOrder) {

            mapClass(n);

            e = n.getChildren().elements();
            while (e.hasMoreElements()) {
                XmlElement child = (XmlElement) e.nextElement();
                mapTree(child);
            }
            return;
        }

        // Post-order: all descendants get their handlers before the node itself.
        e = n.getChildren().elements();
        while (e.hasMoreElements()) {
            XmlElement child = (XmlElement) e.nextElement();
            mapTree(child);
        }

        mapClass(n);
    }
}
