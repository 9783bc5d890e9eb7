package unnamed;

import java.util.Hashtable;

/**
 * Maps an image element to an "ImageTexture" placed in the appearance texture by the visual base
 * class.
 */
public class ImageMapping extends ExternalVisualMapping {
	private static boolean traceEnabled = false;
	private TreeImage treeImage = null;

	public ImageMapping() {
		super();
	}
	public boolean fillInTexture(XmlElement parent, ElementRef ref) {
		ConvertDocument doc = treeImage.getNodeFactory();
		Hashtable idtab = treeImage.getIdTable();
		
		XmlElement itex = doc.create("ImageTexture");

		String odid = treeImage.getObjectId(ref);
		itex.setAttribute("url", new StringBuffer().append("od://").append(odid).toString());
		
		String uid = treeImage.getDefId(ref);
		itex.setAttribute("DEF", uid);
		idtab.put(uid, itex);
		parent.appendChild(itex);
		
		return true;
	}
	
	/**
	 * Only TreeImage elements are accepted; fillInTexture relies on treeImage being set here.
	 */
	public void attach(ConversionContext ctxt, TreeElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof TreeImage) {
			treeImage = (TreeImage)element;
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
