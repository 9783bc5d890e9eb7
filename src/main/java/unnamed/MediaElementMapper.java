package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base for media mappers. Builds Shape, geometry and appearance, and delegates material and
 * texture to mapper classes loaded by name once per JVM.
 */
public abstract class MediaElementMapper extends MedMediaElement {

	// Set trace on/off
	private static boolean traceEnabled = false;

	private static boolean classesLoaded = false;
	private static Class materialClass = null;
	private static Class textureClass = null;

	// Creates the geometry description of the media and appends it
	// to the given geometry node.
	public abstract boolean fillGeometry(Element geometry,
			ElementRef elementRef);

	// Builds the <Shape> with its geometry and appearance below the
	// given node.
	public boolean createElementMapping(Element shape, ElementRef elementRef) {

		if (traceEnabled)
			log(1, 0, "MedMediaElement.fillInMediaMapping() - entered");

		Document context = getElement().getContext();
		Hashtable registry = getElement().getRegistry();

		// Insert the <Shape> into parent
		Node shapeElement = shape.appendChild(context.createElement("Shape"));

		// Construct <geometry> for the shape
		Element geometryElement = context.createElement("geometry");
		shapeElement.appendChild(geometryElement);

		// Fill out the geometry
		boolean success = fillGeometry(geometryElement, elementRef);
		// On geometry failure, the Shape and an empty geometry node remain attached to the parent.
		if (!success) {
			if (traceEnabled) {
				log(1, 0,
						"MedMediaElement.fillInMediaMapping() - exiting success="
								+ success);
			}
			return success;
		}

		// Construct an <appearance> node
		Node appearanceElement = shapeElement.appendChild(context
				.createElement("appearance"));

		// Construct <Appearance> node
		Element appearance = context.createElement("Appearance");
		// The mapped element must implement TransitionElement, otherwise this cast throws.
		String appearanceDEF = ((TransitionElement) getElement())
				.getElementId(elementRef);
		appearance.setAttribute("DEF", appearanceDEF);
		registry.put(appearanceDEF, appearance);
		appearanceElement.appendChild(appearance);

		// Pre-add the material, texture and texture transform
		Element materialElement = context.createElement("material");
		appearance.appendChild(materialElement);
		Element textureElement = context.createElement("texture");
		appearance.appendChild(textureElement);
		Element textureTransformElement = context
				.createElement("textureTransform");
		appearance.appendChild(textureTransformElement);

		// Instantiate the material and texture submappers.
		MedBaseWriter materialMapper = null;
		// Either class may be missing or fail to instantiate. Its mapper then stays null, and that
		// part is skipped silently.
		if (materialClass != null) {
			try {
				materialMapper = (MedBaseWriter) materialClass.newInstance();
			} catch (Exception e) {
				if (traceEnabled) {
					log(1, 0,
							"MedInternalElement.fillInMediaMapping() - Unable to create class=material exception="
									+ e);
				}
			}
		}

		MedBaseWriter textureMapper = null;
		if (textureClass != null) {
			try {
				textureMapper = (MedBaseWriter) textureClass.newInstance();
			} catch (Exception e) {
				if (traceEnabled) {
					log(1, 0,
							"MedInternalElement.fillInMediaMapping() - Unable to create class=texture exception="
									+ e);
				}
			}
		}

		// Map the first material and texture children
		boolean materialPresent = false;
		boolean texturePresent = false;
		Enumeration e = getElement().getChildren().elements();
		while (e.hasMoreElements()) {
			XmlElement child = (XmlElement) e.nextElement();
			// Only the first MaterialElement child and the first TextureProperties child are mapped. Later
			// ones are ignored.
			if ((materialPresent == false) && (materialMapper != null)
					&& (child instanceof MaterialElement)) {
				materialMapper.write(child, elementRef, materialElement);
				materialPresent = true;
			}

			if ((texturePresent == false) && (textureMapper != null)
					&& (child instanceof TextureProperties)) {
				textureMapper.write(child, elementRef,
						textureElement, textureTransformElement);
				texturePresent = true;
			}
		}

		// Without a material child, create one and map it
		if (materialPresent == false) {
			if (materialMapper != null) {
				Element newMaterialElement = context
						.createElement("material");
				XmlElement materialTreeElement = getElement().getDocument()
						.createElement(newMaterialElement);
				getElement().appendChild(materialTreeElement);
				materialMapper.write(materialTreeElement, elementRef,
						materialElement);
			}
		}

		if (traceEnabled) {
			log(1, 0,
					"MedMediaElement.fillInMediaMapping() - exiting success=true");
		}
		return true;
	}

	// Loads the material and texture mapper classes on first attach
	public void attach(AlroFenConverter2 struke, XmlElement treeElement)
			throws Exception {

		super.attach(struke, treeElement);

		if (classesLoaded == false) {
			initializeClassLists();
		}
	}

	private void initializeClassLists() {

		if (classesLoaded) {
			return;
		}

		// The flag is set before loading, so a failed lookup is never retried.
		classesLoaded = true;

		try {
			materialClass = Class.forName("unnamed.MedMaterial");
		} catch (Exception e) {
			if (traceEnabled) {
				log(1, 0,
						"MedInternalElement.initializeClassLists() - Unable to create classes for material exception="
								+ e);
			}
		}

		try {
			textureClass = Class.forName("unnamed.TextureConverter");
		} catch (Exception e) {
			if (traceEnabled) {
				log(1, 0,
						"MedInternalElement.initializeClassLists() - Unable to create classes for texture exception="
								+ e);
			}
		}
	}

}
