/*
 * Supplies the texture for image elements. attach binds an InternalDefsElement, and the base
 * class's createElementMapping calls fillInTexture, which adds an ImageTexture pointing at the
 * element's object descriptor and registers it under its DEF id.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.util.Hashtable;

public class ImageMapping extends ExternalVisualMapping {
	private static boolean traceEnabled = false;
	private InternalDefsElement treeImage = null;

	public ImageMapping() {
		super();
	}
	public boolean fillInTexture(Element parent, ElementRef ref) {
		Document doc = treeImage.getContext();
		Hashtable idtab = treeImage.getRegistry();
		
		Element itex = doc.createElement("ImageTexture");

		String odid = treeImage.getObjectId(ref);
		itex.setAttribute("url", new StringBuffer().append("od://").append(odid).toString());
		
		String uid = treeImage.getDefsKey(ref);
		itex.setAttribute("DEF", uid);
		idtab.put(uid, itex);
		parent.appendChild(itex);
		
		return true;
	}
	
	/**
	 * Only InternalDefsElement elements are accepted; fillInTexture relies on treeImage being set here.
	 */
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof InternalDefsElement) {
			treeImage = (InternalDefsElement)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedImg.init() - element=" + element + " is not an instance of alrofen.tree.img");
			}
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedImg.init() - treeImg_=" + treeImage);
		}

	}
	
	public String toString() {
		return new StringBuffer()
			.append("<MedImg>")
			.append(super.toString())
			.append("</MedImg>")
			.toString();
	}
}
