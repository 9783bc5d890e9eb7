package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Convert MedTexture element to MPEG VRML
 * 
 * <p> <b>Limitation:</b> Only supports ImageTexture and MovieTexture nodes.
 */
public class TextureConverter extends ExternalElementConverter {
    /**
     * Log messages
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(
	    "alrofen.resources.XchTextureRes", Locale.getDefault());

    private static boolean debug = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Convert <it>texture</it> element into an <it>ImageTexture</it> or
     * <it>MovieTexture</it> node.
     * 
     * @param element
     *            <em>XmlElement</em> for the texture element.
     * @param key
     *            <em>ElementRef</em> for the texture element.
     * @param top
     *            Pointer to the parent node.
     */
    private void convertTexture(TextureProperties element, ElementRef key,
	    Element top) {

	if (top == null) {
	    return;
	}

	Document context = element.getContext();
	Hashtable registry = element.getRegistry();

	// Object descriptor insert and remove commands for the texture source
	createInsertMappingOd(element, key);

	createDeleteMappingOd(element, key);

	Element texture;
	// Media category 1 maps to MovieTexture and 3 to ImageTexture; other kinds are reported and no
	// texture node is added.
	switch (getDecoderInfo(element).getMediaCategory()) {

	case 1:
	    texture = context.createElement("MovieTexture");
	    break;

	case 3:
	    texture = context.createElement("ImageTexture");
	    break;

	default:
	    {
		MessageFormat fmt = null;
		fmt = new MessageFormat(bundle.getString("a"));
		StringBuffer tag = new StringBuffer();
		tag.append(element.getTag().getTagName());
		String id = element.getId(); // ID attribute
		if (id != null && !id.equals("")) {
		    tag.append(" ").append(
		        "id").append("=\"").append(id).append("\"");
		}
		StringBuffer src = new StringBuffer();
		src.append("src").append("=\"").append(element.getSource())
		        .append("\"");

		element.reportMessage(
		    2,
	 	    0,
		    fmt.format(new Object[] { tag, src }),
	 	    element.getTag());
		element.detach();
		if (debug) {
		    element.reportMessage(1, 0, "XchTexture.createTexture() - exiting");
		}
		return;
	    }
	}

	String texId = element.textureIdFor(key);
	String url = new StringBuffer().append("od://").append(
	    element.objectDescriptorIdFor(key)).toString();
	texture.setAttribute("url", url);

	texture.setAttribute("DEF", texId);
	registry.put(texId, texture);
	top.appendChild(texture);

	String repeatS = element.getRepeatS();
	// Attributes are only set when supplied and different from any existing value, so absent
	// values keep node defaults.
	if (repeatS != null) {
	    String value = texture.getAttribute("repeatS");
	    if (value == null || !value.equals(repeatS)) {
		texture.setAttribute("repeatS", repeatS);
	    }
	}

	String repeatT = element.getRepeatT();
	if (repeatT != null) {
	    String value = texture.getAttribute("repeatT");
	    if (value == null || !value.equals(repeatT)) {
		texture.setAttribute("repeatT", repeatT);
	    }
	}
    }

    /**
     * Convert <it>texture</it> element into a <em>TextureTransform</em> node.
     * 
     * <p> A <em>TextureTransform</em> node is created for every texture
     * element, whether transform information was provided or not.
     * 
     * @param element
     *            <em>XmlElement</em> for the texture element.
     * @param key
     *            <em>ElementRef</em> for the texture element.
     * @param top
     *            Pointer to the parent node.
     */
    private void convertTextureTransform(TextureProperties element, ElementRef key,
	    Element top) {
	if (top == null) {
	    return;
	}

	Document context = element.getContext();
	Hashtable registry = element.getRegistry();

	// The transform uses a separate key from the texture so the two DEF names stay distinct in the
	// registry.
	String teId = element.transformIdFor(key);

	Element node = context.createElement("TextureTransform");
	node.setAttribute("DEF", teId);
	registry.put(teId, node);
	top.appendChild(node);

	String center = element.getCenter();
	if (center != null) {
	    String value = node.getAttribute("center");
	    if (value == null || !value.equals(center)) {
		node.setAttribute("center", center);
	    }
	}

	String rotation = element.getRotation();
	if (rotation != null) {
	    String value = node.getAttribute("rotation");
	    if (value == null || !value.equals(rotation)) {
		node.setAttribute("rotation", rotation);
	    }
	}

	String scale = element.getScale();
	if (scale != null) {
	    String value = node.getAttribute("scale");
	    if (value == null || !value.equals(scale)) {
		node.setAttribute("scale", scale);
	    }
	}

	String translation = element.getTranslation();
	if (translation != null) {
	    String value = node.getAttribute("translation");
	    if (value == null || !value.equals(translation)) {
		node.setAttribute("translation", translation);
	    }
	}
    }

    /**
     * Convert a texture element into texture and texture transform nodes.
     * 
     * @param element
     *            <em>XmlElement</em> for the texture element.
     * @param key
     *            <em>ElementRef</em> for the texture element.
     * @param texture
     *            Parent node for the texture node.
     * @param transform
     *            Parent node for the <em>TextureTransform</em> node.
     */
    public void write(XmlElement element, ElementRef key,
	    Element texture, Element transform) {
	// Non-texture elements are ignored; each of the two parents may be null independently,
	// skipping only its own node.
	if (!(element instanceof TextureProperties)) {
	    return;
	}

	TextureProperties textureElement = (TextureProperties) element;
	convertTexture(textureElement, key, texture);
	convertTextureTransform(textureElement, key, transform);
    }

    /**
     * return string representation
     */
    public String toString() {
	return "<MedTexture>" + super.toString() + "</MedTexture>";
    }
}
