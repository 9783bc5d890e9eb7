/*
 * Turns a chroma-key element into a DOM subtree. attach binds the mapping to a ChromaKeyElement,
 * and buildShape then wraps the MaterialKey that buildFontStyle makes in Shape, appearance,
 * Appearance and material nodes. All nodes come from the element's Document. The MaterialKey is
 * also stored in the element's shared registry under its DEF id, so building twice for the same
 * element leaves the later node in the registry.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import java.util.Hashtable;

public class ChromakeyShape extends MediaChildrenElement {
	/**
	 * Every log call here is guarded by this flag, which starts false and is never changed in this
	 * class, so the trace messages are not produced.
	 */
	private static boolean traceEnabled = false;

	/**
	 * Set only by attach; until then buildShape and buildFontStyle fail with a
	 * NullPointerException when they read it.
	 */
	private ChromaKeyElement chromakey = null;

	public ChromakeyShape() {
		super();
	}

	/**
	 * @return xmta Shape node
	 */
	public Element buildShape() {
		// Builds Shape > appearance > Appearance > material > MaterialKey; each appendChild returns
		// the node the next call hangs under.
		Document xmtaFactory = chromakey.getContext();
		Element shape = xmtaFactory.createElement("Shape");
		shape.appendChild(xmtaFactory.createElement("appearance"))
			.appendChild(xmtaFactory.createElement("Appearance"))		
			.appendChild(xmtaFactory.createElement("material"))
			.appendChild(buildFontStyle());
		return shape;
	}

	
	/**
	 * Builds the MaterialKey (the key node that MediaChildrenElement asks each child mapping for).
	 * Registers the new MaterialKey under its DEF id, so a second call with the same id replaces
	 * the earlier registry entry.
	 */
	public Element buildFontStyle() {
		Document xmtaFactory = chromakey.getContext();
		Hashtable defsHashTable = chromakey.getRegistry();
		// The same id serves as the DEF attribute and as the registry key, so other nodes can find
		// this MaterialKey by it.
		String defsID = chromakey.getXmtaDefsId();

		Element materialKey = xmtaFactory.createElement("MaterialKey");
		materialKey.setAttribute("DEF", defsID);
		defsHashTable.put(defsID, materialKey);
		
		{
			// Each block below copies one optional value from the element. A null getter result
			// leaves that attribute off the node, and a value equal to what the node already holds
			// is not written again.
			String stringBuffer = chromakey.getKeyColor();
			if (stringBuffer != null)
			{
				String tempStr = materialKey.getAttribute("keyColor");
					if (tempStr == null || !tempStr.equals(stringBuffer))
						materialKey.setAttribute("keyColor", stringBuffer);
					}
		}
		{
			String stringBuffer = chromakey.getKeyed();
			if (stringBuffer != null) 
			{
				String tempStr = materialKey.getAttribute("isKeyed");
					if (tempStr == null || !tempStr.equals(stringBuffer))
						materialKey.setAttribute("isKeyed", stringBuffer);
			}
		}
		{
			String stringBuffer = chromakey.getRgb();
			if (stringBuffer != null) 
				{
					String tempStr = materialKey.getAttribute("isRGB");
					if (tempStr == null || !tempStr.equals(stringBuffer))
					materialKey.setAttribute("isRGB", stringBuffer);
					}
			}
			
			{
				String stringBuffer = chromakey.getLowThreshold();
				if (stringBuffer != null) 
				{
					String tempStr = materialKey.getAttribute("lowThreshold");
					if (tempStr == null || !tempStr.equals(stringBuffer))
					materialKey.setAttribute("lowThreshold", stringBuffer);
				}
			}
			
			{
				String stringBuffer = chromakey.getHighThreshold();
				if (stringBuffer != null) 
				{
					String tempStr = materialKey.getAttribute("highThreshold");
					if (tempStr == null || !tempStr.equals(stringBuffer))
						materialKey.setAttribute("highThreshold", stringBuffer);
					}
				}
				
			{
				String stringBuffer = chromakey.getTransparency();
				if (stringBuffer != null) 
					{
						String tempStr = materialKey.getAttribute("transparency");
						if (tempStr == null || !tempStr.equals(stringBuffer))
							materialKey.setAttribute("transparency", stringBuffer);
					}
			}
			
			return materialKey;
		
	}
	

	/**
	 * Runs the parent attach first, then rejects any element that is not a ChromaKeyElement by
	 * throwing an Exception with an empty message, so chromakey is only ever assigned a
	 * ChromaKeyElement.
	 */
	public void attach(AlroFenConverter2 converter, XmlElement converterElement) throws Exception {
		super.attach(converter, converterElement);
		if (!(converterElement instanceof ChromaKeyElement)) {
			if (traceEnabled)
				log(
					1,
					0,
					new StringBuffer("XchChromakey.init() - element=").append(converterElement).append(
						" is not an instance of chromakey").toString());

			throw new Exception("");
		}
		chromakey = (ChromaKeyElement) converterElement;

		if (traceEnabled)
			log(1, 0, new StringBuffer("XchChromakey.init() - treeChromakey_=").append(chromakey) .toString());
	}

	/**
	 * Wraps the parent's text in XchChromakey tags, e.g. a parent string X gives
	 * <XchChromakey>X</XchChromakey>.
	 */
	public String toString() {
		return new StringBuffer("<XchChromakey>").append(super.toString()).append("</XchChromakey>").toString();
	}

}
