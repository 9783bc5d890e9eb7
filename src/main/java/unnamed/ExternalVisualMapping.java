/*
 * Shared base for image-like media. createElementMapping builds a Shape with a Bitmap geometry and
 * an Appearance holding texture and material nodes, lets the subclass fill the texture, then fills
 * the material through writer classes found by name. The two writer classes are looked up once for
 * all instances, on the first attach. If a lookup fails, its class stays null and that step is
 * skipped.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class ExternalVisualMapping extends ExternalElementMapping2 {
	private static boolean traceEnabled = false;

	/**
	 * Shared by all instances; it is set to true before the lookups, so a failed lookup is not
	 * retried.
	 */
	private static boolean classesLoaded = false;
	private static Class materialClass = null;
	private static Class chromakeyClass = null;

	public ExternalVisualMapping() {
		super();
	}
	
	public boolean createElementMapping(Element parent, ElementRef ref) {
		
		Document doc = getElement().getContext();
		Hashtable idtab = getElement().getRegistry();

		// <Shape>
		Node codd = parent.appendChild(doc.createElement("Shape"));

		// <geometry>
		codd.appendChild(doc.createElement("geometry")).appendChild(doc.createElement("Bitmap"));

		//     <appearance>
		codd = codd.appendChild(doc.createElement("appearance"));
		
		//         <Appearance>
		Element tempAppearance = doc.createElement("Appearance");
		// getElement() must implement TransitionedElement, or this cast throws ClassCastException.
		String taid =((TransitionedElement)getElement()).getElementId(ref);
		tempAppearance.setAttribute("DEF", taid);
		idtab.put(taid, tempAppearance);
		codd.appendChild(tempAppearance);


		//            <texture>
		Element texture = doc.createElement("texture");
		tempAppearance.appendChild(texture);
		
		//            <material>
		Element material = doc.createElement("material");
		tempAppearance.appendChild(material);

		// A failed texture fill returns false before any material work, leaving the partly built
		// Shape in the parent.
		boolean success = fillInTexture(texture, ref);
		if (!success) {
			return success;
		}
		// Each writer is a fresh instance per call; a failed instantiation leaves it null and only
		// disables its own step.
		MedBaseWriter matcomp = null;
		if (materialClass != null) {
			try {
				matcomp = (MedBaseWriter)materialClass.newInstance();
			}
			catch (Exception exc) {
				if (traceEnabled) {
					log(1, 0, "MedExternalVisualElement.createXmtaMapping() - Unable to create class=material exception=" + exc);
				}
			}
		}
		MedBaseWriter chrcomp = null;
		if (chromakeyClass != null) {
			try {
				chrcomp = (MedBaseWriter)chromakeyClass.newInstance();
			}
			catch (Exception exc) {
				if (traceEnabled) {
					log(1, 0, "MedExternalVisualElement.fillInTransform2dChildren() - Unable to create class=material exception=" + exc);
				}
			}
		}
		
		
		// Only the first MaterialIdProvider child is written. A KeyedProvider child also writes
		// into the material node and returns at once, and in that case the default material below
		// is skipped.
		boolean hasMaterial = false;
		Enumeration kids = getElement().getChildren().elements();
		while (kids.hasMoreElements()) {
			XmlElement child = (XmlElement)kids.nextElement();
			if (!hasMaterial) {
				if (matcomp != null) {
					if (child instanceof MaterialIdProvider) {
						hasMaterial = true;
						matcomp.write(child, ref, material);
					}
				}
			}
			if (chrcomp != null) {
				if (child instanceof KeyedProvider) {
					// the first chromakey child ends the mapping
					chrcomp.write(child, ref, material);
					return true;
				}
			}		
		}
		
		// With no material child, a material element is created, added as a child of the source
		// element and then written like one found in the tree.
		if (!hasMaterial) {
			if (matcomp != null) {
				Element matel = doc.createElement("material");
				XmlElement matelem = getElement().getDocument().createElement(matel);
				getElement().appendChild(matelem);
				matcomp.write(matelem, ref, material);
			}
		}
		return true;
	}
	
	public abstract boolean fillInTexture(Element parent, ElementRef ref);
	
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (!classesLoaded) {
			initializeClassLists();
		}
	}
	
	private void initializeClassLists() {
		if (classesLoaded) {
			return;
		}
		classesLoaded = true;
		
		try {
			materialClass = Class.forName("unnamed.MedMaterial");
		}
		catch (Exception exc) {
			if (traceEnabled) {
				log(1, 0, "MedExternalVisualElement.initializeClassLists() - Unable to create classes for material exception=" + exc);
			}
		}
		try {
			chromakeyClass = Class.forName("unnamed.MaterialKeyWriter");
		}
		catch (Exception exc) {
			if (traceEnabled) {
				log(1, 0, "MedExternalVisualElement.initializeClassLists() - Unable to create classes for chromakey exception=" + exc);
			}
		}
	}

}
