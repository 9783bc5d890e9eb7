/*
 * Registers three pairs of tree class and mapper class, for body, group and region, into the
 * parallel lists that the parent mapper supplies. Each pair loads in its own try block, so one
 * missing class removes only its own pair, and later pairs still land at the next free index.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class GroupMapper2 extends AnimationMapper {

    private static boolean debug = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Default and only constructor. 
     */
    public GroupMapper2(AlroFenConverter2 mGenerator, Hashtable addClasses,
			   Hashtable addMpClasses, XmlElement xmlNode) {
	super(mGenerator, addClasses, addMpClasses, xmlNode);
    }

    public void initializeClassLists(Vector className, Vector mpClassName) {
	Class lClass = null;
	Class mpClass = null;
	try {
	    lClass = Class.forName("unnamed.ParentKeyedElement");  // XMTO body
	    // Here the body tree class pairs with a no-op mapping, while StructureMapper2 pairs the
	    // same tree class with BodyMapping, so which mapping applies depends on which mapper
	    // builds the list.
	    mpClass = Class.forName("unnamed.NoOpMapping");
	    // Adding both or neither keeps element i of className matched to element i of mpClassName.
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"GroupMapper.initializeClassLists() - Unable to create classes for body exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.TreeGroup");  // XMTO group
	    mpClass = Class.forName("unnamed.GroupMapper");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"GroupMapper.initializeClassLists() - Unable to create classes for group exception="+e);
	    }
	}
	
	try {
	    lClass = Class.forName("unnamed.TreeRegion");  // XMTO region
	    mpClass = Class.forName("unnamed.RegionMapper");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"GroupMapper.initializeClassLists() - Unable to create classes for region exception="+e);
	    }
	}

	if (debug) {
	    for (int i=0; i<className.size(); i++) {
		lClass = (Class) className.get(i);
		mpClass = (Class) mpClassName.get(i);
		log(1,0,"GroupMapper.initializeClassLists() - Created treeClass["+i+"]="+lClass+"" +
		    " mpClass["+i+"]="+mpClass);
	    }
	}
    }

}
