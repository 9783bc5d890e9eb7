/*
 * Maps a PointSet element to a PointSet2D geometry node. attach checks and stores the element,
 * then fillGeometry adds optional Coordinate2D and Color children, each only when the element
 * returns a non-null value, and registers every created node under its DEF id.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Hashtable;

public class PointsMapping extends MediaElementMapper {
	private static boolean traceEnabled = false;
	private PointSet treePoints = null;

	public PointsMapping() {
		super();
	}
			
	public boolean fillGeometry(Element parent, ElementRef ref) {
		Document doc = treePoints.getContext();
		Hashtable idtab = treePoints.getRegistry();

		// Three ids come from the element, all from the same ref: the point set's own, then one
		// each for the coordinates and the colors.
		String uid = treePoints.getDefaultRef(ref);
		Element pset = doc.createElement("PointSet2D");
		pset.setAttribute("DEF", uid);
		idtab.put(uid, pset);
		
		// A null coordinate or color string leaves that child out entirely, so a point set may
		// have neither. A present value is written when it differs from what the new node already
		// holds.
		String raw = treePoints.getCoord();
		if (raw != null) {
			Node coord = doc.createElement("coord");
			pset.appendChild(coord);
			Element c2d = doc.createElement("Coordinate2D");
			uid = treePoints.getCoordRef(ref);
			c2d.setAttribute("DEF", uid);
			idtab.put(uid, c2d);
			coord.appendChild(c2d);
			String old = c2d.getAttribute("point");
			if ( (old == null) || (!old.equals(raw))) {
				c2d.setAttribute("point", raw);
			}
		}		
		raw = treePoints.getColor();
		if (raw != null) {
			Node color = doc.createElement("color");
			pset.appendChild(color);
			Element col = doc.createElement("Color");
			uid = treePoints.getColorRef(ref);
			col.setAttribute("DEF", uid);
			idtab.put(uid, col);
			color.appendChild(col);
			String old = col.getAttribute("color");
			if ( (old == null) || (!old.equals(raw))) {
				col.setAttribute("color", raw);
			}
		}		
		parent.appendChild(pset);
		
		return true;
	}
	
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof PointSet) {
			treePoints = (PointSet)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedPoints.init() - element=" + element + " is not an instance of alrofen.tree.points");
			}
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedPoints.init() - treePoints_=" + treePoints);
		}

	}
	
	public String toString() {
		return new StringBuffer()
			.append("<MedPoints>")
			.append(super.toString())
			.append("</MedPoints>")
			.toString();
	}
}
