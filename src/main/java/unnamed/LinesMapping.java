/*
 * Maps an IndexedSetElement to an IndexedLineSet2D geometry node. attach checks and stores the
 * element, and fillGeometry then builds the node with optional Coordinate2D and Color children and
 * index attributes. Each part is present only when the element returns a non-null value for it.
 * Every created node with a DEF id is put in the element's registry.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Hashtable;

public class LinesMapping extends MediaElementMapper {
	private static boolean traceEnabled = false;
	private IndexedSetElement treeLines = null;

	public LinesMapping() {
		super();
	}
	public boolean fillGeometry(Element parent, ElementRef ref) {
		Document doc = treeLines.getContext();
		Hashtable idtab = treeLines.getRegistry();

		String uid = treeLines.getLineId(ref);
		Element indxLineset = doc.createElement("IndexedLineSet2D");
		indxLineset.setAttribute("DEF", uid);
		idtab.put(uid, indxLineset);
		
		// Each optional value below follows the same rule: null skips it, and otherwise the value
		// is written when it differs from what the new node already holds.
		String raw = treeLines.getCoord();
		// The Coordinate2D gets its own DEF id from getCoordId, so it can be found in the registry
		// apart from the line set.
		if (raw != null) {
			Node coord = doc.createElement("coord");
			indxLineset.appendChild(coord);
			Element c2d = doc.createElement("Coordinate2D");
			uid = treeLines.getCoordId(ref);
			c2d.setAttribute("DEF", uid);
			idtab.put(uid, c2d);
			coord.appendChild(c2d);
			String old = c2d.getAttribute("point");
			if ( (old == null) || (!old.equals(raw))) {
				c2d.setAttribute("point", raw);
			}
		}		

		raw = treeLines.getColor();
		if (raw != null) {
			Node color = doc.createElement("color");
			indxLineset.appendChild(color);
			Element col = doc.createElement("Color");
			uid = treeLines.getColorId(ref);
			col.setAttribute("DEF", uid);
			idtab.put(uid, col);
			color.appendChild(col);
			String old = col.getAttribute("color");
			if ( (old == null) || (!old.equals(raw))) {
				col.setAttribute("color", raw);
			}
		}		

		// These three are plain attributes on the line set, not child nodes.
		raw = treeLines.getColorPerVertex();
		if (raw != null) {
			String old = indxLineset.getAttribute("colorPerVertex");
			if ( (old == null) || (!old.equals(raw))) {
				indxLineset.setAttribute("colorPerVertex", raw);
			}
		}
		raw = treeLines.getColorIndex();
		if (raw != null) {
			String old = indxLineset.getAttribute("colorIndex");
			if ( (old == null) || (!old.equals(raw))) {
				indxLineset.setAttribute("colorIndex", raw);
			}
		}
				
		raw = treeLines.getCoordIndex();
		if (raw != null) {
			String old = indxLineset.getAttribute("coordIndex");
			if ( (old == null) || (!old.equals(raw))) {
				indxLineset.setAttribute("coordIndex", raw);
			}
		}
		// The line set joins the parent last, after all children and attributes are in place.
		parent.appendChild(indxLineset);
		
		return true;
	}
	
	/**
	 * Only IndexedSetElement elements are accepted; any other type throws after the base class attach.
	 */
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof IndexedSetElement) {
			treeLines = (IndexedSetElement)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedLines.init() - element=" + element + " is not an instance of alrofen.tree.lines");
			}
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedLines.init() - treeLines_=" + treeLines);
		}
	}

	public String toString() {
		return new StringBuffer()
			.append("<MedLines>")
			.append(super.toString())
			.append("</MedLines>")
			.toString();
	}
}
