/*
 * Supplies the texture for video elements. attach binds an ElementIds element, and the base
 * class's createElementMapping calls fillInTexture, which adds a MovieTexture pointing at the
 * element's object descriptor and registers it under the DEF id from uniqueId.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.util.Hashtable;

public class VideoMapping extends ExternalVisualMapping {
	private static boolean traceEnabled = false;
	private ElementIds treeVideo = null;

	public VideoMapping() {
		super();
	}
	public boolean fillInTexture(Element parent, ElementRef ref) {
		Document doc = treeVideo.getContext();
		Hashtable idtab = treeVideo.getRegistry();
		
		Element mtex = doc.createElement("MovieTexture");

		String odid = treeVideo.getObjectId(ref);
		mtex.setAttribute("url", new StringBuffer().append("od://").append(odid).toString());
		
		String uid = treeVideo.uniqueId(ref);
		mtex.setAttribute("DEF", uid);
		idtab.put(uid, mtex);
		parent.appendChild(mtex);
		
		return true;
	}
	
	/**
	 * Only ElementIds elements are accepted; the texture method relies on treeVideo being set here.
	 */
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof ElementIds) {
			treeVideo = (ElementIds)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedVideo.init() - element=" + element + " is not an instance of alrofen.tree.video");
			}
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedVideo.init() - treeVideo_=" + treeVideo);
		}

	}
	
	public String toString() {
		return new StringBuffer()
			.append("<MedVideo>")
			.append(super.toString())
			.append("</MedVideo>")
			.toString();
	}
}
