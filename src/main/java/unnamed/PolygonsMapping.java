/*
 * Maps an IndexedFaceSet element to an IndexedFaceSet2D geometry node. attach checks and stores
 * the element, and fillGeometry then builds the node from optional parts: coordinate, color and
 * texture coordinate children, each a Coordinate2D or Color with its own DEF id, plus
 * colorPerVertex, colorIndex, coordIndex and textCoordIndex attributes. A part is added only when
 * the element returns a non-null value for it, and every created node is registered under its DEF
 * id.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Hashtable;

public class PolygonsMapping extends MediaElementMapper {
	private static boolean traceEnabled = false;
	private IndexedFaceSet treePolygons = null;

	public PolygonsMapping() {
		super();
	}
	public boolean fillGeometry(Element parent, ElementRef ref) {
		Document doc = treePolygons.getContext();
		Hashtable idtab = treePolygons.getRegistry();

		// The face set's DEF id comes from getIndexRef and is registered before any child is
		// built.
		String uid = treePolygons.getIndexRef(ref);
		Element indxFaceset = doc.createElement("IndexedFaceSet2D");
		indxFaceset.setAttribute("DEF", uid);
		idtab.put(uid, indxFaceset);
		
		// Null values skip their part; a present value is written when it differs from what the
		// new node holds.
		String raw = treePolygons.getCoord();
		if (raw != null) {
			Node coord = doc.createElement("coord");
			indxFaceset.appendChild(coord);
			Element c2d = doc.createElement("Coordinate2D");
			uid = treePolygons.getCoordRef(ref);
			c2d.setAttribute("DEF", uid);
			idtab.put(uid, c2d);
			coord.appendChild(c2d);
			String old = c2d.getAttribute("point");
			if ( (old == null) || (!old.equals(raw))) {
				c2d.setAttribute("point", raw);
			}
		}		

		raw = treePolygons.getColor();
		if (raw != null) {
			Node color = doc.createElement("color");
			indxFaceset.appendChild(color);
			Element col = doc.createElement("Color");
			uid = treePolygons.getColorRef(ref);
			col.setAttribute("DEF", uid);
			idtab.put(uid, col);
			color.appendChild(col);
			String old = col.getAttribute("color");
			if ( (old == null) || (!old.equals(raw))) {
				col.setAttribute("color", raw);
			}
		}		

		raw = treePolygons.getColorPerVertex();
		if (raw != null) {
			String old = indxFaceset.getAttribute("colorPerVertex");
			if ( (old == null) || (!old.equals(raw))) {
				indxFaceset.setAttribute("colorPerVertex", raw);
			}
		}
		// Index attributes are written independently of their children, so coordIndex can be set
		// even when no coord child was made.
		raw = treePolygons.getColorIndex();
		if (raw != null) {
			String old = indxFaceset.getAttribute("colorIndex");
			if ( (old == null) || (!old.equals(raw))) {
				indxFaceset.setAttribute("colorIndex", raw);
			}
		}
				
		raw = treePolygons.getCoordIndex();
		if (raw != null) {
			String old = indxFaceset.getAttribute("coordIndex");
			if ( (old == null) || (!old.equals(raw))) {
				indxFaceset.setAttribute("coordIndex", raw);
			}
		}
		
		// Texture coordinates reuse the Coordinate2D node type under a textCoord wrapper, with an
		// id from getTextCoordRef rather than getCoordRef.
		raw = treePolygons.getTextCoord();
		if (raw != null) {
			Node tcoord = doc.createElement("textCoord");
			indxFaceset.appendChild(tcoord);
			Element c2d = doc.createElement("Coordinate2D");
			uid = treePolygons.getTextCoordRef(ref);
			c2d.setAttribute("DEF", uid);
			idtab.put(uid, c2d);
			tcoord.appendChild(c2d);
			String old = c2d.getAttribute("point");
			if ( (old == null) || (!old.equals(raw))) {
				c2d.setAttribute("point", raw);
			}
		}		
		raw = treePolygons.getTextCoordIndex();
		if (raw != null) {
			String old = indxFaceset.getAttribute("textCoordIndex");
			if ( (old == null) || (!old.equals(raw))) {
				indxFaceset.setAttribute("textCoordIndex", raw);
			}
		}
		
		// The face set joins the parent last, after all its children and attributes are set.
		parent.appendChild(indxFaceset);

		return true;
	}
	
	/**
	 * Only IndexedFaceSet elements are accepted; any other type throws after the base class attach.
	 */
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof IndexedFaceSet) {
			treePolygons = (IndexedFaceSet)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedPolygons.init() - element=" + element + " is not an instance of alrofen.tree.polygons");
			}
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedPolygons.init() - treePolygons_=" + treePolygons);
		}

	}
	
	public String toString() {
		return new StringBuffer()
			.append("<MedPolygons>")
			.append(super.toString())
			.append("</MedPolygons>")
			.toString();
	}
}
