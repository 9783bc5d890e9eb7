/*
 * Registers five pairs for child properties of media elements (font style, material, outline,
 * chroma key and texture), each joining a tree class to its mapper class in two parallel lists
 * that the caller supplies. Every pair loads by name in its own try block, so an absent class
 * drops only its own pair, and the debug flag only decides whether that is logged.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class XmediaChildrenMapper extends AnimationMapper {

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
    public XmediaChildrenMapper(AlroFenConverter2 mGenerator, Hashtable addClasses,
			   Hashtable addMpClasses, XmlElement xmlNode) {
	super(mGenerator, addClasses, addMpClasses, xmlNode);
    }

    /**
     * Appends in the order written, so with all classes present fontStyle lands at index 0 and
     * texture at index 4, and each missing pair moves the later ones down one slot.
     */
    public void initializeClassLists(Vector className, Vector mpClassName) {
	Class lClass = null;
	Class mpClass = null;
	try {
	    lClass = Class.forName("unnamed.FontElement");  // XMTO fontStyle
	    mpClass = Class.forName("unnamed.FontStyleElement");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"XmediaChildrenMapper.initializeClassLists() - Unable to create classes for fontStyle exception="+e);
	    }
	}
	
	try {
	    lClass = Class.forName("unnamed.MaterialElement");  // XMTO material
	    mpClass = Class.forName("unnamed.XchMaterial");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"XmediaChildrenMapper.initializeClassLists() - Unable to create classes for material exception="+e);
	    }
	}

	try {
	    // The outline tree class is looked up under exactly the name given here, and if it cannot
	    // be loaded only the outline pair is lost.
	    lClass = Class.forName("unnamed.ve");  // XMTO outline
	    mpClass = Class.forName("unnamed.XchOutline");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"XmediaChildrenMapper.initializeClassLists() - Unable to create classes for outline exception="+e);
	    }
	}

	try {
	    lClass = Class.forName("unnamed.ChromaKeyElement");  // XMTO chromakey
	    mpClass = Class.forName("unnamed.ChromakeyShape");
	    // Both classes are added together or not at all, which keeps the lists aligned by index.
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"XmediaChildrenMapper.initializeClassLists() - Unable to create classes for chromakey exception="+e);
	    }
	}

	try {
	    lClass = Class.forName("unnamed.TextureProperties");  // XMTO texture
	    mpClass = Class.forName("unnamed.TextureMapping");
	    if (lClass != null && mpClass != null) {
		className.add(lClass);
		mpClassName.add(mpClass);
	    }
	} catch(Exception e) {
	    if (debug) {
		log(1,0,"XmediaChildrenMapper.initializeClassLists() - Unable to create classes for texture exception="+e);
	    }
	}


	if (debug) {
	    for (int i=0; i<className.size(); i++) {
		lClass = (Class) className.get(i);
		mpClass = (Class) mpClassName.get(i);
		log(1,0,"XmediaChildrenMapper.initializeClassLists() - Created treeClass["+i+"]="+lClass+"" +
		    " mpClass["+i+"]="+mpClass);
	    }
	}
    }

}
