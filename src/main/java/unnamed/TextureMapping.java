package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class TextureMapping extends ExternalElementMapping {

	private static boolean traceEnabled = false;

	private TextureProperties texture = null;;
	/**
	 * This bundle is separate from the parent's; key a is the pattern used when the stream's media
	 * category has no texture node.
	 */
	private static ResourceBundle resourceBundle2 = ResourceBundle.getBundle("alrofen.resources.XchTextureRes", Locale.getDefault());

	public TextureMapping() { }

	/**
	 * Returns false when the parent step fails, when the texture has no direct definitions, or
	 * when its parent is not a DeletePositionProvider. In the last two cases the descriptor par
	 * from the parent step has already been passed to addStartHandler and stays there.
	 */
	public boolean mapExternalElement() {
		
		boolean success = super.mapExternalElement();
		if(!success) return success;
	
		Document xmtaFactory = texture.getContext();
		TreeNode parent = texture.getParent();
		
		if (!texture.isDirectDefs()) return false;
		if (!(parent instanceof DeletePositionProvider)) return false;
						
		// getKey is called with null; its result names the node that the Insert targets.
		String atNodeKey = ((DeletePositionProvider)parent).getKey(null);
		
		Element par = xmtaFactory.createElement("par");
		// The par is handed over before the Insert and shape are built, so it is already attached
		// to the texture if building the shape throws.
		texture.addStartHandler(par);
		par.setAttribute("begin", AttributeFormatter.formatTime(0L));
		
 		Element Insert = xmtaFactory.createElement("Insert");
		Insert.setAttribute("atNode", atNodeKey);
		par.appendChild(Insert);
					
		Insert.appendChild(buildTextureShape());
		return true;
	} 

	/**
	 * Builds Shape > appearance > Appearance with a texture child and a textureTransform child;
	 * when createImageTexture returns null, the texture child is left out.
	 */
	public Element buildTextureShape() {
		
		Document xmtaFactory = texture.getContext();
		Element shape = xmtaFactory.createElement("Shape");
		Node appearance = shape.appendChild(xmtaFactory.createElement("appearance"))
			.appendChild(xmtaFactory.createElement("Appearance"));
		Element imageTexture = createImageTexture(texture.computeTextureId(), texture.getObjectDescriptorId());
		if (imageTexture != null)
			appearance.appendChild(xmtaFactory.createElement("texture"))
				.appendChild(imageTexture);
		appearance.appendChild(xmtaFactory.createElement("textureTransform"))
			.appendChild(createTextureTransform(texture.computeTransformId()));
		return shape;
	}
	
	
	public Element createImageTexture(String textureID, String descriptorID) {
		Document xmtaFactory = texture.getContext();
		Hashtable registry = texture.getRegistry();
		Element contentHost = null;
		// Category 3 yields an ImageTexture and 1 yields a MovieTexture. Any other category logs a
		// warning, detaches the texture element and returns null, which makes buildTextureShape
		// leave out the texture child.
		switch (getStreamInfo().getMediaCategory()) {
			case 3 :
				contentHost = xmtaFactory.createElement("ImageTexture");

				break;
			case 1 :
				contentHost = xmtaFactory.createElement("MovieTexture");
				break;
			default :
				{
					String msg;

					Format messagePattern = new MessageFormat(resourceBundle2.getString("a"));
		
					// The message gets two arguments: the tag name with any id, e.g. texture
					// id="t1", and the source, e.g. src="a.mp4".
					StringBuffer p0 = new StringBuffer();
					p0.append(texture.getTag().getTagName());
					String id = texture.getId();
					if (id != null && !id.equals("")) { // there is a gmpegElementId
						p0.append(" ").append("id").append("=\"").append(id).append("\"");
					}
		
					StringBuffer p1 = new StringBuffer();
					p1.append("src").append("=\"").append(texture.getSource()).append("\"");
		
					msg = messagePattern.format(new Object[] { p0, p1 });
				
				log(2, 0, msg, texture.getTag());
				// we ignore this xmt node ! 

				//this xmt node is unknown !
				//we have to delete it gmpegElement from tree!	
				texture.detach();												
				if (traceEnabled)
					log(1, 0, "XchTexture.createXmtaMappingTexture() - exiting");
				
					return null;
			}
		}
		
		String url = new StringBuffer("od://").append(descriptorID).toString();	 
		contentHost.setAttribute("url", url); //oDescriptorId
		contentHost.setAttribute("DEF", textureID);
		registry.put(textureID, contentHost);

		{	
			// repeatS and repeatT are copied only when the element supplies them, and a value
			// already equal on the node is not rewritten.
			String field="repeatS";
			String mpegContentHostValue = texture.getRepeatS();
			if (mpegContentHostValue != null) {
				String xmtaContentHostValue = contentHost.getAttribute(field);
				if (xmtaContentHostValue == null || !xmtaContentHostValue.equals(mpegContentHostValue)) {
					contentHost.setAttribute(field, mpegContentHostValue);
				}
			}
		}

		{	
			String field="repeatT";
			String mpegContentHostValue = texture.getRepeatT();
			if (mpegContentHostValue != null) {
				String xmtaContentHostValue = contentHost.getAttribute(field);
				if (xmtaContentHostValue == null || !xmtaContentHostValue.equals(mpegContentHostValue)) {
					contentHost.setAttribute(field, mpegContentHostValue);
				}
			}
		}			
		return contentHost;
	}

	/**
	 * Builds a TextureTransform registered under transformID. It copies center, rotation, scale
	 * and translation when each is non-null, passing the values through as text without parsing.
	 */
	public Element createTextureTransform(String transformID) {
		Document xmtaFactory = texture.getContext();
		Hashtable registry = texture.getRegistry();
		Element transform = xmtaFactory.createElement("TextureTransform");
		transform.setAttribute("DEF", transformID);
		registry.put(transformID, transform);

		{	
			String field="center";
			String mpegTransformValue = texture.getCenter();
			if (mpegTransformValue != null) {
				String xmtaTransformValue = transform.getAttribute(field);
				if (xmtaTransformValue == null || !xmtaTransformValue.equals(mpegTransformValue)) {
					transform.setAttribute(field, mpegTransformValue);
				}
			}
		}
		
		{	
			String field="rotation";
			String mpegTransformValue = texture.getRotation();
			if (mpegTransformValue != null) {
				String xmtaTransformValue = transform.getAttribute(field);
				if (xmtaTransformValue == null || !xmtaTransformValue.equals(mpegTransformValue)) {
					transform.setAttribute(field, mpegTransformValue);
				}
			}
		}		
		
		{	
			String field="scale";
			String mpegTransformValue = texture.getScale();
			if (mpegTransformValue != null) {
				String xmtaTransformValue = transform.getAttribute(field);
				if (xmtaTransformValue == null || !xmtaTransformValue.equals(mpegTransformValue)) {
					transform.setAttribute(field, mpegTransformValue);
				}
			}
		}

		{	
			String field="translation";
			String mpegTransformValue = texture.getTranslation();
			if (mpegTransformValue != null) {
				String xmtaTransformValue = transform.getAttribute(field);
				if (xmtaTransformValue == null || !xmtaTransformValue.equals(mpegTransformValue)) {
					transform.setAttribute(field, mpegTransformValue);
				}
			}
		}		

		return transform;
	}

	/**
	 * The result of doTimingMapping is not kept or returned. Both of its branches yield true, so
	 * success only feeds the trace log.
	 */
	public void activate() {
		if (traceEnabled)
			log(1, 0, new StringBuffer("XchTexture.doMapping() - entered convertElement=").append(getElement()).toString());
		boolean success = true;

		success = success && doTimingMapping();

		if (traceEnabled)
			log(1, 0, new StringBuffer("XchTexture.doMapping() - exiting success=").append(success).toString());
	}

	private boolean doTimingMapping() {
		if (traceEnabled)
			log(1, 0, "XchTexture.doTimingMapping() - entered", getElement().getTag());
		// Without direct definitions nothing is built at all, yet the method still reports
		// success.
		if (texture.isDirectDefs()) {
			mapExternalElement();
			if (traceEnabled)
				log(1, 0, "XchTexture.doTimingMapping() - exiting success=true");
			return true;
		} else {
			if (traceEnabled)
				log(1, 0, "XchTexture.doTimingMapping() - exiting success=true");
			return true;
		}

	}


	/**
	 * Throws an Exception with an empty message unless the element is a TextureProperties. The
	 * parent attach runs first and throws if the element is not an ExternalElement.
	 */
	public void attach(AlroFenConverter2 converter, XmlElement converterElement) throws Exception {
		super.attach(converter, converterElement);
		if (!(converterElement instanceof TextureProperties)) {
			if (traceEnabled)
				log(
					1,
					0,
					new StringBuffer("XchTexture.init() - element=").append(converterElement).append(
						" is not an instance of texture").toString());

			throw new Exception("");
		}
		texture = (TextureProperties) converterElement;

		if (traceEnabled)
			log(1, 0, new StringBuffer("XchTexture.init() - treeTexture_=").append(texture).toString());
	}

}
