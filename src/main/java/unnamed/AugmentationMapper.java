/*
 * Registers one pair, the backdrop tree class with its mapper class, into the two parallel lists
 * that the parent mapper passes in; if either class is missing the pair is skipped and, with debug
 * on, the failure is logged.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AugmentationMapper extends AnimationMapper {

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
    public AugmentationMapper(AlroFenConverter2 mGenerator, Hashtable addClasses,
			   Hashtable addMpClasses, XmlElement xmlNode) {
	super(mGenerator, addClasses, addMpClasses, xmlNode);
    }

    public void initializeClassLists(Vector className, Vector mpClassName) {
	Class lClass = null;
	Class mpClass = null;
	try {
	    lClass = Class.forName("unnamed.TreeBackdrop");  // XMTO backdrop
	    mpClass = Class.forName("unnamed.BackdropMapper");
	    // Both classes go in together so the two lists keep matching indexes.
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"AugmentationMapper.initializeClassLists() - Unable to create class for backdrop exception="+e);
	    }
	}
	// Logs every pair in the lists, including any added before this call.
	if (debug) {
	    for (int i=0; i<className.size(); i++) {
		lClass = (Class) className.get(i);
		mpClass = (Class) mpClassName.get(i);
		log(1,0,"AugmentationMapper.initializeClassLists() - Created treeClass["+i+"]="+lClass+"" +
		    " mpClass["+i+"]="+mpClass);
	    }
	}
    }

}
