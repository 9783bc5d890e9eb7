/*
 * Builds the audio part of the output scene. attach binds the mapper to a TreeAudio element, and
 * createElementMapping then appends a Sound2D node whose source holds an AudioSource that points
 * at the element's object descriptor. Both created nodes go into the element's registry under
 * their DEF ids, so attach must run before createElementMapping.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Hashtable;

public class AudioMapping extends ExternalElementMapping2 {
	private static boolean traceEnabled = false;
	private TreeAudio treeAudio = null;

	public AudioMapping() {
		super();
	}
			
	public boolean createElementMapping(Element parent, ElementRef ref) {
		Document doc = getElement().getContext();
		Hashtable idtab = getElement().getRegistry();
		
		// <Sound2D def="xx">
		Element sound = doc.createElement("Sound2D");

		String uid = treeAudio.getElementId(ref);
		sound.setAttribute("DEF", uid);
		idtab.put(uid, sound);
		parent.appendChild(sound);

		//     <source>
		Node source = sound.appendChild(doc.createElement("source"));

		//         <AudioSource url="od://ODID" def="sourceid">
		Element asrc = doc.createElement("AudioSource");

		String odid = treeAudio.getObjectId(ref);
		asrc.setAttribute("url", new StringBuffer().append("od://").append(odid).toString());
		
		uid = treeAudio.getDefId(ref);
		asrc.setAttribute("DEF", uid);
		idtab.put(uid, asrc);
		source.appendChild(asrc);
		
		return true;
	}
	
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof TreeAudio) {
			treeAudio = (TreeAudio)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedAudio.init() - element=" + element + " is not an instance of alrofen.tree.audio");
			}
			// The exception comes after super.attach has run, so the base class already holds the
			// rejected element.
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedAudio.init() - treeAudio_=" + treeAudio);
		}

	}
	
	public String toString() {
		return new StringBuffer()
			.append("<MedAudio>")
			.append(super.toString())
			.append("</MedAudio>")
			.toString();
	}
}
