/*
 * Registers four pairs of classes for the parent mapper, each coupling a tree element class with
 * the mapper class that handles it, by appending them to two parallel lists passed in by the
 * caller. Each pair is loaded by name in its own try block, so a class that cannot be found drops
 * only that pair and the rest still register. A debug flag private to this class controls only
 * logging.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AnimationMapper2 extends AnimationMapper {

    /**
     * Static, so one setting covers every instance of this class, while each of the other mapper
     * classes keeps its own separate flag.
     */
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
    public AnimationMapper2(AlroFenConverter2 mGenerator, Hashtable addClasses,
			   Hashtable addMpClasses, XmlElement xmlNode) {
	super(mGenerator, addClasses, addMpClasses, xmlNode);
    }

    /**
     * Both vectors are appended to, not cleared, so entries already present stay ahead of these,
     * and the entry at index i of className pairs with index i of mpClassName.
     */
    public void initializeClassLists(Vector className, Vector mpClassName) {
	Class lClass = null;
	Class mpClass = null;
	try {
	    lClass = Class.forName("unnamed.AnimateElement");  // XMTO animate
	    mpClass = Class.forName("unnamed.AnimateElement2");
	    // Adding only after both lookups succeed keeps the two lists the same length, so a failed
	    // second lookup cannot leave an unpaired tree class.
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"AnimationMapper.initializeClassLists() - Unable to create classes for animate exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.AnimateColorElement");  // XMTO animateColor
	    // The same mapper class is registered here as for animate, so one mapper class can appear
	    // more than once in mpClassName.
	    mpClass = Class.forName("unnamed.AnimateElement2");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"AnimationMapper.initializeClassLists() - Unable to create classes for animateColor exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.MotionElement");  // XMTO animateMotion
	    mpClass = Class.forName("unnamed.AnimateMotionElement");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"AnimationMapper.initializeClassLists() - Unable to create classes for animateMotion exception="+e);
	    }
	}

	try {
	    lClass = Class.forName("unnamed.AttributeAnimation");  // XMTO set
	    mpClass = Class.forName("unnamed.AniSetMapper");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"AnimationMapper.initializeClassLists() - Unable to create classes for set exception="+e);
	    }
	}

	
	// Walks both lists with a single index, which works only because every add above was paired.
	if (debug) {
	    for (int i=0; i<className.size(); i++) {
		lClass = (Class) className.get(i);
		mpClass = (Class) mpClassName.get(i);
		log(1,0,"AnimationMapper.initializeClassLists() - Created treeClass["+i+"]="+lClass+"" +
		    " mpClass["+i+"]="+mpClass);
	    }
	}
    }

}
