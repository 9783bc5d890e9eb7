/*
 * Registers one pair, the media node tree class with its converter class, into the parallel lists
 * supplied by the parent mapper. When either class cannot be loaded the pair is left out, and the
 * failure is logged only with debug on.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class XmtaMediaMapper extends AnimationMapper {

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
    public XmtaMediaMapper(AlroFenConverter2 mGenerator, Hashtable addClasses,
			   Hashtable addMpClasses, XmlElement xmlNode) {
	super(mGenerator, addClasses, addMpClasses, xmlNode);
    }

    public void initializeClassLists(Vector className, Vector mpClassName) {
	Class lClass = null;
	Class mpClass = null;
	try {
	    lClass = Class.forName("unnamed.MediaNodeElement");  // XMTO xmta media
	    mpClass = Class.forName("unnamed.XmtaMediaConverter");
	    // Adding both together keeps the converter at the same index as its tree class.
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"XmtaMediaMapper.initializeClassLists() - Unable to create classes for xmtaMedia exception="+e);
	    }
	}
	if (debug) {
	    for (int i=0; i<className.size(); i++) {
		lClass = (Class) className.get(i);
		mpClass = (Class) mpClassName.get(i);
		log(1,0,"XmtaMediaMapper.initializeClassLists() - Created treeClass["+i+"]="+lClass+"" +
		    " mpClass["+i+"]="+mpClass);
	    }
	}
    }

}
