/*
 * Builds, for an external media element, the DOM commands that declare its stream: a par node
 * whose begin time comes from a TimeValue2, holding ObjectDescriptorUpdate > OD >
 * ObjectDescriptor, and under that an ES_Descriptor with decoder, sync-layer and StreamSource
 * children. attach must bind the ExternalElement first. mapExternalElement then reads the
 * element's descriptor ids and starts at offset zero. Both descriptors are stored in the element's
 * registry under their ids. Stream format and media type come from a DecoderConfig that
 * getStreamInfo builds once and reuses, also for subclasses.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class ExternalElementMapping extends AbstractMapping {
	private static boolean traceEnabled = false;

	private ExternalElement xmediaChild;
	private DecoderConfig streamInfo;
	/**
	 * Message patterns for warnings; key b is the pattern used for a negative start time, filled
	 * with the element's start tag.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", Locale.getDefault());


	public boolean mapExternalElement() {
		
		String odID = xmediaChild.getObjectDescriptorId();
		String elementaryStreamId = xmediaChild.getEsDescriptorId();
		return buildObjectDescriptor(new TimeValue2(0), odID, elementaryStreamId);		
	}

	/**
	 * Always returns true. The par node is handed to addStartHandler before its children are
	 * added, so everything built below ends up under a node already passed to the element.
	 */
	private boolean buildObjectDescriptor(TimeValue2 timing, String oDescriptorId, String esDescriptorId) {
		Document xmtaFactory = xmediaChild.getContext();
		Hashtable defsHashTable = xmediaChild.getRegistry();

		Element par = xmtaFactory.createElement("par");
		// A start before zero is clamped to zero and logged as a level-2 warning. The message's
		// single argument is the tag rebuilt as text, e.g. tag video with id v1 gives <video
		// id="v1">.
		if (timing.isBeforeMillis(0L)) {
			par.setAttribute("begin", AttributeFormatter.formatTime(0L));			
			// emit log warning - timing.isBefore(0)) ! 
			Format messagePattern = new MessageFormat(resourceBundle.getString("b"));
			StringBuffer p0 = new StringBuffer();
			p0.append("<").append(xmediaChild.getTag().getTagName());
			String id = xmediaChild.getId();
			if (id != null && !id.equals("")) { // there is a gmpegElementId
				p0.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			p0.append(">");
			String msg = messagePattern.format(new Object[]{p0});

			log(2, 0, msg, xmediaChild.getTag());
		}
		else {
			par.setAttribute("begin", AttributeFormatter.formatTime(timing.getOffset()));
		}
		xmediaChild.addStartHandler(par);	
		Node nodeODUpdate = par.appendChild(xmtaFactory.createElement("ObjectDescriptorUpdate")).appendChild(xmtaFactory.createElement("OD"));		

		Element oDescriptor;
		oDescriptor = xmtaFactory.createElement("ObjectDescriptor");
		oDescriptor.setAttribute("objectDescriptorID", oDescriptorId);
		// The registry maps the ObjectDescriptor id to this node; a reused id replaces the earlier
		// entry, and the same holds for the ES id below.
		defsHashTable.put(oDescriptorId, oDescriptor);

		nodeODUpdate.appendChild(oDescriptor);

		Element element;
		
		Node nestedParent;
		Node nestedParentDecSpecificInfo;
		nestedParent = oDescriptor.appendChild(xmtaFactory.createElement("Descr")).appendChild(xmtaFactory.createElement("esDescr"));
		Element esDescriptor = xmtaFactory.createElement("ES_Descriptor");
		esDescriptor.setAttribute("ES_ID", esDescriptorId);
		defsHashTable.put(esDescriptorId, esDescriptor);
		nestedParent.appendChild(esDescriptor);

		nestedParent = esDescriptor.appendChild(xmtaFactory.createElement("decConfigDescr"));			
		element = xmtaFactory.createElement("DecoderConfigDescriptor");
		element.setAttribute("bufferSizeDB", "auto");

		// Format code and media type are written as decimal text, e.g. a format code of 12 becomes
		// the string 12.
		DecoderConfig tmp = getStreamInfo();

		element.setAttribute("objectTypeIndication", Integer.toString(tmp.getFormatCode()));
		element.setAttribute("streamType", Integer.toString(tmp.getMediaType()));

		nestedParent.appendChild(element);

		nestedParentDecSpecificInfo = element.appendChild(xmtaFactory.createElement("decSpecificInfo"));
		element = xmtaFactory.createElement("DecoderSpecificInfo");
		element.setAttribute("type", "auto");	
		nestedParentDecSpecificInfo.appendChild(element);
		
		nestedParent = esDescriptor.appendChild(xmtaFactory.createElement("slConfigDescr"));
		// The variable is reused to hold the SLConfigDescriptor. That node receives the custom
		// child with the access-unit start flag on and automatic timestamp settings.
		nestedParentDecSpecificInfo = xmtaFactory.createElement("SLConfigDescriptor");
		nestedParent.appendChild(nestedParentDecSpecificInfo);
		element  = xmtaFactory.createElement("custom");
		element.setAttribute("useAccessUnitStartFlag", "true");
		element.setAttribute("timeStampResolution", "auto");
		element.setAttribute("timeStampLength", "auto");
		nestedParentDecSpecificInfo.appendChild(element);

			
		// StreamSource
		element = xmtaFactory.createElement("StreamSource");
		// A relative source is prefixed with the document's output path, and backslashes then
		// become forward slashes. E.g. output path out\ and source img\a.png give out/img/a.png,
		// while an absolute source is used unchanged apart from the slash swap.
		String url = "";
		String tmpU = xmediaChild.getSource();
		if (!PathUtils.isAbsolutePath(tmpU)) {
			url = new StringBuffer(url).append(xmediaChild.getDocument().getOutputPath()).toString();
		}

		url = new StringBuffer(url).append(tmpU).toString();

		url = url.replace('\\','/');

		element.setAttribute("url", url);
		
		esDescriptor.appendChild(element);

		return true;
	}
	/**
	 * Creates the DecoderConfig from the canonical source on the first call and returns the same
	 * object afterwards. It needs attach to have run, since it reads xmediaChild.
	 */
	public DecoderConfig getStreamInfo() {
		if (streamInfo == null) {
			streamInfo = new DecoderConfig(xmediaChild.getCanonicalSource());
		}
		return streamInfo;
	}
	
	/**
	 * Runs the parent attach first, then throws an Exception with an empty message for any element
	 * that is not an ExternalElement.
	 */
	public void attach(AlroFenConverter2 converter, XmlElement converterElement) throws Exception {
		super.attach(converter, converterElement);
		if (!(converterElement instanceof ExternalElement)) {
			if (traceEnabled)
				log(
					1,
					0,
					new StringBuffer("XchXmediaChildrenExternalElement.init() - element=").append(converterElement).append(
						" is not an instance of XmediaChildrenExternalElement").toString());

			throw new Exception("");
		}
		xmediaChild = (ExternalElement) converterElement;

		if (traceEnabled)
			log(1, 0, new StringBuffer("XchXmediaChildrenExternalElement.init() - treeXmediaChildExtElement_=").append(xmediaChild).toString());
    }    	
}
