/*
 * Maps a RadiusElement to a Circle geometry node. attach checks the element type and stores it,
 * and fillGeometry, called afterwards with a parent node, creates the Circle, registers it under
 * its DEF id and copies the radius across when one is given.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.util.Hashtable;

public class CircleMapping extends MediaElementMapper {
	private static boolean traceEnabled = false;
	private RadiusElement treeCircle = null;

	public CircleMapping() {
		super();
	}
	public boolean fillGeometry(Element parent, ElementRef ref) {
		Document doc = treeCircle.getContext();
		Hashtable idtab = treeCircle.getRegistry();
		
		String uid = treeCircle.getUniqueId(ref);
		Element colorCircle = doc.createElement("Circle");
		colorCircle.setAttribute("DEF", uid);
		idtab.put(uid, colorCircle);
		
		String radius = treeCircle.getRadius();
		// A null radius leaves the attribute unset; otherwise the radius is written when it
		// differs from the value the new node already holds.
		if (radius != null) {
			String old = colorCircle.getAttribute("radius");
			if ((old== null) || (!old.equals(radius)) ) {
				colorCircle.setAttribute("radius", radius);
			}
		}
		// The node joins the parent only after its attributes are complete.
		parent.appendChild(colorCircle);
		
		return true;
	}
	
	/**
	 * Accepts only RadiusElement elements; anything else throws after the base class has already
	 * attached it.
	 */
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof RadiusElement) {
			treeCircle = (RadiusElement)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedCircle.init() - element=" + element + " is not an instance of alrofen.tree.circle");
			}
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedCircle.init() - treeCircle_=" + treeCircle);
		}

	}
	
	public String toString() {
		return new StringBuffer()
			.append("<MedCircle>")
			.append(super.toString())
			.append("</MedCircle>")
			.toString();
	}
}
