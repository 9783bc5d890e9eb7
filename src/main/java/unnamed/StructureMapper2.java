/*
 * Registers five pairs for document structure, matching the root, layout, top layout, meta and
 * body tree classes with their mapper classes, into two parallel lists supplied by the caller.
 * Each pair is looked up by name in its own try block and appended only when both classes load.
 * The lists therefore stay aligned by index even when some classes are absent.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class StructureMapper2 extends AnimationMapper {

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
    public StructureMapper2(AlroFenConverter2 mGenerator, Hashtable addClasses,
			   Hashtable addMpClasses, XmlElement xmlNode) {
	super(mGenerator, addClasses, addMpClasses, xmlNode);
    }

    /**
     * Pairs are appended in the order written, so with every class present root sits at index 0
     * and body at index 4.
     */
    public void initializeClassLists(Vector className, Vector mpClassName) {
	Class lClass = null;
	Class mpClass = null;
	try {
	    lClass = Class.forName("unnamed.RootElement");  // XMTO structure
	    mpClass = Class.forName("unnamed.XmtoRootMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for XMTO exception="+e);
	    }
	}
	try {
	    lClass = Class.forName("unnamed.LayoutElement");  // XMTO layout
	    mpClass = Class.forName("unnamed.LayoutMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for layout exception="+e);
	    }
	}
	
	try {
	    lClass = Class.forName("unnamed.LayoutElement2");  // XMTO topLayout
	    mpClass = Class.forName("unnamed.TopLayoutMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for topLayout exception="+e);
	    }
	}

	// The failure message here uses the same topLayout wording as the block above, so a logged
	// topLayout failure can come from either block.
	try {
	    lClass = Class.forName("unnamed.MetaElement");
	    mpClass = Class.forName("unnamed.MetaMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for topLayout exception="+e);
	    }
	}

	try {
	    lClass = Class.forName("unnamed.ParentKeyedElement");  // XMTO body
	    // GroupMapper2 pairs this same body tree class with a no-op mapping, but in this list it
	    // maps to BodyMapping.
	    mpClass = Class.forName("unnamed.BodyMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for body exception="+e);
	    }
	}

	if (debug) {
	    for (int i=0; i<className.size(); i++) {
		lClass = (Class) className.get(i);
		mpClass = (Class) mpClassName.get(i);
		log(1,0,"StructureMapper.initializeClassLists() - Created treeClass["+i+"]="+lClass+"" +
		    " mpClass["+i+"]="+mpClass);
	    }
	}
    }
}
