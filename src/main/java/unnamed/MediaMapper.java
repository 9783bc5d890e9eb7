/*
 * Registers ten pairs, each tying a media tree class to the mapper class that converts it, into
 * the two parallel lists handed in by the caller. Pairs are loaded by name one at a time in a
 * fixed order, each inside its own try block. Every earlier pair whose classes could not be loaded
 * moves the list positions of the later pairs down by one. The static debug flag only decides
 * whether failures and the final list are logged.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class MediaMapper extends AnimationMapper {

    /**
     * Private and static, so it is shared by all MediaMapper instances and is separate from the
     * flags of the other mapper classes.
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
    public MediaMapper(AlroFenConverter2 mGenerator, Hashtable addClasses,
			   Hashtable addMpClasses, XmlElement xmlNode) {
	super(mGenerator, addClasses, addMpClasses, xmlNode);
    }

    /**
     * Appends to both vectors without clearing them, so on reused vectors these pairs follow
     * whatever was already there, and duplicates are not checked.
     */
    public void initializeClassLists(Vector className, Vector mpClassName) {
	Class lClass = null;
	Class mpClass = null;
	try {
	    lClass = Class.forName("unnamed.Extent");  // XMTO rectangle
	    mpClass = Class.forName("unnamed.RectangleMapper");
	    // Reaching this point means both lookups succeeded, and adding the pair together keeps
	    // index i of each list describing the same element.
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    // A failed lookup ends here; with debug off it leaves no trace, and the method still goes
	    // on to the next pair.
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for rectangle exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.RadiusElement");  // XMTO circle
	    mpClass = Class.forName("unnamed.CircleMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for circle exception="+e);
	    }
	}
	
	try {
	    lClass = Class.forName("unnamed.TreeString");  // XMTO string
	    mpClass = Class.forName("unnamed.TextMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for string exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.TreeAudio");  // XMTO audio
	    mpClass = Class.forName("unnamed.AudioMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for audio exception="+e);
	    }
	}
	// If the audio pair fails to load, the video pair takes its slot, so with every other class
	// present video sits at index 3 instead of 4.
	try {
	    lClass = Class.forName("unnamed.ElementIds");  // XMTO video
	    mpClass = Class.forName("unnamed.VideoMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for video exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.InternalDefsElement");  // XMTO img
	    mpClass = Class.forName("unnamed.ImageMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for img exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.PointSet");  // XMTO points
	    mpClass = Class.forName("unnamed.PointsMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for points exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.IndexedSetElement");  // XMTO lines
	    mpClass = Class.forName("unnamed.LinesMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for lines exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.IndexedFaceSet");  // XMTO polygons
	    mpClass = Class.forName("unnamed.PolygonsMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for polygons exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.PointsElement");  // XMTO curve
	    mpClass = Class.forName("unnamed.MedCurve");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"MediaMapper.initializeClassLists() - Unable to create classes for curve exception="+e);
	    }
	}

	// Prints each index with its tree class and mapper class; the shared index relies on the
	// paired adds above.
	if (debug) {
	    for (int i=0; i<className.size(); i++) {
		lClass = (Class) className.get(i);
		mpClass = (Class) mpClassName.get(i);
		log(1,0,"MediaMapper.initializeClassLists() - Created treeClass["+i+"]="+lClass+"" +
		    " mpClass["+i+"]="+mpClass);
	    }
	}
    }

}
