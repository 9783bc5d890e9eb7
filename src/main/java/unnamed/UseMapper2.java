/*
 * Registers a single pair, the use tree class with UseMapper, into the two parallel lists that the
 * parent mapper passes in, and skips it if either class cannot be loaded by name.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class UseMapper2 extends AnimationMapper {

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
    public UseMapper2(AlroFenConverter2 mGenerator, Hashtable addClasses,
			   Hashtable addMpClasses, XmlElement xmlNode) {
	super(mGenerator, addClasses, addMpClasses, xmlNode);
    }

    public void initializeClassLists(Vector className, Vector mpClassName) {
	Class lClass = null;
	Class mpClass = null;
	try {
	    lClass = Class.forName("unnamed.UseElement");  // XMTO use
	    mpClass = Class.forName("unnamed.UseMapper");
	    // Both are added together so the entry keeps the same index in each list.
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"UseMapper.initializeClassLists() - Unable to create classes for use exception="+e);
	    }
	}
	// With debug on, lists every pair now in the vectors, not just the one added here.
	if (debug) {
	    for (int i=0; i<className.size(); i++) {
		lClass = (Class) className.get(i);
		mpClass = (Class) mpClassName.get(i);
		log(1,0,"UseMapper.initializeClassLists() - Created treeClass["+i+"]="+lClass+"" +
		    " mpClass["+i+"]="+mpClass);
	    }
	}
    }

}
