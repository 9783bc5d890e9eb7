/*
 * Supplies the rectangle geometry for shapes built by MediaElementMapper. fillGeometry creates a
 * DEF-named Rectangle, registers it and appends it under the given geometry node. attach must
 * succeed first, since it stores the Extent that fillGeometry reads.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.util.Hashtable;

public class RectangleMapper extends MediaElementMapper {

	// Set trace on/off
	private static boolean traceEnabled = false;

	/**
	 * Set by attach only when the element is an Extent; otherwise attach throws and this stays
	 * null.
	 */
	private Extent treeRectangle = null;

	/**
	 * Always returns true. The size is copied whenever it is non-null, so an empty string is still
	 * written as the size attribute.
	 */
	public boolean fillGeometry(Element geometry, ElementRef elementRef) {

		Document context = treeRectangle.getContext();
		Hashtable registry = treeRectangle.getRegistry();

		// Construct the Rectangle
		String rectangleDEF = treeRectangle.getSizeRef(elementRef);
		Element rectangle = context.createElement("Rectangle");
		rectangle.setAttribute("DEF", rectangleDEF);
		registry.put(rectangleDEF, rectangle);
		String dimensionPresent = treeRectangle.getSize();
		if (dimensionPresent != null) {
			rectangle.setAttribute("size", dimensionPresent);
		}
		geometry.appendChild(rectangle);
		return true;
	}

	// Attach method
	public void attach(AlroFenConverter2 struke, XmlElement convertElement)
			throws Exception {

		// The superclass attach runs before the Extent check and loads the material and texture
		// mapper classes once for all instances.
		super.attach(struke, convertElement);

		// Only Extent elements are accepted, otherwise attachment fails.
		if (convertElement instanceof Extent) {
			treeRectangle = (Extent) convertElement;
			if (traceEnabled) {
				log(1, 0, "MedRectangle.init() - treeRectangle_="
						+ treeRectangle);
			}
		} else {
			if (traceEnabled) {
				log(1, 0, "MedRectangle.init() - element="
						+ convertElement
						+ " is not an instance of alrofen.tree.rectangle");
			}
			throw new Exception("");
		}
	}

	// Create a textual representation of the class
	public String toString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("<MedRectangle>");
		buffer.append(super.toString());
		buffer.append("</MedRectangle>");
		return buffer.toString();
	}
}
