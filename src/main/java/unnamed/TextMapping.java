/*
 * Maps a TreeString element to a Text geometry node with a fontStyle child. On first use, attach
 * looks up the font style writer class by name, then checks and stores the element. fillGeometry
 * builds the Text node, sets its string attribute from the element's text lines, and lets that
 * writer fill the font style from the first FontElement child. If the writer class can't be found
 * or created, the fontStyle node stays empty.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.util.Enumeration;
import java.util.Hashtable;

public class TextMapping extends MediaElementMapper {
	private static boolean traceEnabled = false;
	private TreeString treeString = null;

	public TextMapping() {
		super();
	}
	public boolean fillGeometry(Element parent, ElementRef ref) {
		Document doc = treeString.getContext();
		Hashtable idtab = treeString.getRegistry();
		
		String uid = treeString.getKeyName(ref);
		Element text = doc.createElement("Text");
		text.setAttribute("DEF", uid);
		idtab.put(uid, text);
		
		String raw = treeString.getTextLines();
		if (raw != null) {
			// The text lines become the quoted strings of the string attribute.
			raw = AttributeFormatter.quoteStrings(ColorParser.parse(raw));
		}
		if (raw != null) {
			text.setAttribute("string", raw);
		}
		// The Text node is attached to the parent before its fontStyle child is added, unlike the
		// other geometry mappers.
		parent.appendChild(text);
	    Element font = doc.createElement("fontStyle");
		text.appendChild(font);
	
		MedBaseWriter comp = null;
		if (fontStyleClass_ != null) {
			try {
				comp = (MedBaseWriter)fontStyleClass_.newInstance();
			}
			catch (Exception exc) {
				if (traceEnabled) {
					log(1, 0, "MedString.fillInGeometry() - Unable to create class=FontStyle exception=" + exc);
				}
			}
		}
		
		Enumeration kids = getElement().getChildren().elements();
		while (kids.hasMoreElements()) {
			XmlElement child = (XmlElement)kids.nextElement();
			if (comp != null) {
				if (child instanceof FontElement) {
					// only the first text child sets the font style
					comp.write(child, ref, font);
					return true;
				}
			}
		}
		return true;
	}
	
	/**
	 * Shared by all instances; initializeClassLists sets the flag before the lookup, so a failed
	 * lookup is not retried.
	 */
	private static boolean classesLoaded_ = false;
	private static Class fontStyleClass_ = null;
	
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		// The class lookup runs before the type check, so even a rejected element triggers it.
		if (!classesLoaded_) {
			initializeClassLists();
		}
		if (element instanceof TreeString) {
			treeString = (TreeString)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedString.init() - element=" + element + " is not an instance of alrofen.tree.string");
			}
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedString.init() - treeString_=" + treeString);
		}

	}
	
	private void initializeClassLists() {
		if (classesLoaded_) {
			return;
		}
		classesLoaded_ = true;
		
		try {
			fontStyleClass_ = Class.forName("unnamed.MedFontStyle");
		}
		catch (Exception exc) {
			if (traceEnabled) {
				log(1, 0, "MedString.initializeClassLists() - Unable to create classes for fontstyle exception=" + exc);
			}
		}
	}
	
	public String toString() {
		return new StringBuffer()
			.append("<MedString>")
			.append(super.toString())
			.append("</MedString>")
			.toString();
	}
}
