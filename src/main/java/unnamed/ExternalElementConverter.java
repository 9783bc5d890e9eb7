/*
 * Builds the object descriptor commands for an external media element: an ObjectDescriptorUpdate
 * wrapped in a par node at the time the element starts, and an ObjectDescriptorRemove in a par
 * node at the time it ends. Both public methods take the element's timing from the document's
 * scheduler. They pick one life cycle, interval and repeat through the ElementRef, and fall back
 * to the element's active interval when the life cycle has no intervals. When no usable time is
 * found they report a message, detach the element and return false.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ExternalElementConverter extends MedBaseWriter {

    private static ResourceBundle messages = ResourceBundle.getBundle(
        "alrofen.resources.AlroFenRes", Locale.getDefault());

    private static ResourceBundle externalMessages = ResourceBundle.getBundle(
	"alrofen.resources.ExternalElementRes", Locale.getDefault());

    /**
     * The flag is static, so setDebug switches debug messages for every instance at once.
     */
    private static boolean debug =  false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Returns true when a removal time was found, including a type 9 time, which adds no remove
     * node; returns false after detaching the element when no time was found.
     */
    public boolean createDeleteMappingOd(ExternalElement element, ElementRef key) {
	
	

	DescriptorTable graph = element.getDocument().getTimeScheduler();
	TimingGroup intervals = (TimingGroup) graph.getLifeCycles(key.getElementId())
	    .elementAt(key.getLifeCycleIndex());

	Vector ivlSeqList = intervals.getIntervals();
	TimeValue2 deleteTime = null;
	boolean noTime = false;
	if (intervals.getIntervals().size() > 0) {
	    TimingSequence ivlSeq = (TimingSequence) ivlSeqList.elementAt(key.getIntervalIndex());
	    int index = key.getRepeatIndex();

	    // The last repeat ends at the repeat duration value and earlier repeats end at the input
	    // with their own index; with three sub-intervals, index 2 uses getRepeatDurationValue and
	    // index 1 uses input 1.
	    if (ivlSeq.getSubIntervals().size() - 1 == index) {
		deleteTime = ivlSeq.getRepeatDurationValue();
	    } else {
		deleteTime = (TimeValue2) ivlSeq.getInputs().elementAt(index);
	    }

	} else {
	    EventTiming range = graph.getActiveInterval(key.getElementId());

	    if (range == null) {
		noTime = true;
	    } else {
		TimeValue2 rangeTime;
		// With an open upper bound the end is taken as given; otherwise it comes from
		// resolveMaximum.
		if (range.hasNoUpperBound()) {
		    rangeTime = range.getEnd();
		} else {
		    rangeTime = range.resolveMaximum();
		}

		if (rangeTime == null) {
		    noTime = true;
		} else {
		    // Only time types 1 and 9 are accepted as removal times; any other type counts as no
		    // time.
		    switch (rangeTime.getType()) {
		    case 1:
		    case 9:
			deleteTime = rangeTime;
			break;
		    default:
			noTime = true;
			break;
		    }
		}
	    }
	}

	// The null check also covers the interval path when it yields a null time.
	if (noTime || deleteTime == null) {

	    MessageFormat fmt = new MessageFormat(messages.getString("h"));
	    StringBuffer tag = new StringBuffer();
	    tag.append(element.getTag().getTagName()); // element name

	    String id = element.getId(); // ID attribute
	    if (id != null && !id.equals("")) {
		tag.append(" ").append(
		    "id").append("=\"").append(id).append("\"");
	    }

	    element.reportMessage(3,
		    0,
		    fmt.format(new Object[] { tag }),
		    element.getTag());
	    // The element is detached and false is returned, so the caller knows no remove node was
	    // added.
	    element.detach();

	    return false;
	}

	if (debug) {
	    element.reportMessage(1, 0, 
		"MedXmediaChildrenExternalElement.createDeleteMappingOd() - deleteTime="
		+ deleteTime);
	}

	// A type 9 time counts as found but produces no remove node.
	if (deleteTime.getType() == 9) {
	    return true;
	}

	Document context = element.getContext();

	// "par" parents the "ObjectDescriptorRemove" node.
	Element parNode = context.createElement("par");
	String begin = AttributeFormatter.formatTime(deleteTime.getOffset());
	parNode.setAttribute("begin", begin);
	element.addStartHandler(parNode);

	Element odRemoveNode = context.createElement("ObjectDescriptorRemove");
	// The id comes from objectDescriptorIdFor, as in createInsertMappingOd, so a remove and an
	// update for the same key name the same descriptor.
	odRemoveNode.setAttribute("objectDescriptorId", element.objectDescriptorIdFor(key));
	parNode.appendChild(odRemoveNode);

	return true;
    }

    /**
     * Builds the par, ObjectDescriptorUpdate, ObjectDescriptor and ES_Descriptor chain for one
     * stream and registers the object and stream descriptors under their ids in the element's
     * registry; it always returns true.
     */
    private boolean createObjectDescriptorUpdate(ExternalElement element,
	    TimeValue2 time, String objectDescriptorId,
	    String esDescriptorId) {
	/*
	 * Create object descriptor insert PAR node: <par begin="abc">
	 * <ObjectDescriptorUpdate/> </par>
	 */
	Document context = element.getContext();
	Hashtable registry = element.getRegistry();
	Element parNode = context.createElement("par");
	// A time before zero is clamped to a begin of 0 and reported, with the element written as an
	// opening tag such as <tag id="x">.
	if (time.isBeforeMillis(0L)) {
	    parNode.setAttribute("begin", AttributeFormatter.formatTime(0L));
	    MessageFormat fmt = new MessageFormat(externalMessages.getString("b"));
	    StringBuffer tag = new StringBuffer();
	    tag.append("<").append(element.getTag().getTagName());
	    String id = element.getId(); // ID attribute
	    if (id != null && !id.equals("")) {
		tag.append(" ").append(
		    "id").append("=\"").append(id).append("\"");
	    }
	    tag.append(">");
	    element.reportMessage(2, 0, 
		    fmt.format(new Object[] { tag }),
		    element.getTag());
	} else {
	    parNode.setAttribute("begin", AttributeFormatter.formatTime(time.getOffset()));
	}
	element.addStartHandler(parNode);
	Node odParentNode = parNode.appendChild(context
		.createElement("ObjectDescriptorUpdate")).appendChild(context.createElement("OD"));
	Element odNode = context.createElement("ObjectDescriptor");
	odNode.setAttribute("objectDescriptorID", objectDescriptorId);
	registry.put(objectDescriptorId, odNode);
	odParentNode.appendChild(odNode);
	Node esDescrParentNode = null;
	esDescrParentNode = odNode.appendChild(context.createElement("Descr")).appendChild(
		context.createElement("esDescr"));
	Element esDescrNode = context.createElement("ES_Descriptor");
	esDescrNode.setAttribute("ES_ID", esDescriptorId);
	registry.put(esDescriptorId, esDescrNode);
	esDescrParentNode.appendChild(esDescrNode);

	Node decConfigParentNode = esDescrNode.appendChild(context
		.createElement("decConfigDescr"));
	Element decConfigNode = context.createElement("DecoderConfigDescriptor");
	decConfigNode.setAttribute("bufferSizeDB", "auto");
	// The object type and stream type both come from the cached decoder info, so every stream this
	// converter builds carries the values of the first element passed to getDecoderInfo.
	DecoderConfig decCfgInfo = getDecoderInfo(element);
	decConfigNode.setAttribute("objectTypeIndication", Integer.toString(decCfgInfo
		.getFormatCode()));
	decConfigNode.setAttribute("streamType", Integer.toString(decCfgInfo.getMediaType()));
	decConfigParentNode.appendChild(decConfigNode);

	Node decSpecInfoParentNode = decConfigNode.appendChild(context
		.createElement("decSpecificInfo"));
	Element decSpecInfoNode = context.createElement("DecoderSpecificInfo");
	decSpecInfoNode.setAttribute("type", "auto");
	decSpecInfoParentNode.appendChild(decSpecInfoNode);

	Node slConfigParentNode = esDescrNode.appendChild(context
		.createElement("slConfigDescr"));
	Node sLConfigDescriptorNode = context.createElement("SLConfigDescriptor");
	slConfigParentNode.appendChild(sLConfigDescriptorNode);
	Element slConfigNode = context.createElement("custom");

	slConfigNode.setAttribute("useAccessUnitStartFlag", "true");
	slConfigNode.setAttribute("timeStampResolution", "auto");
	slConfigNode.setAttribute("timeStampLength", "auto");
	sLConfigDescriptorNode.appendChild(slConfigNode);
	Element strNode = context.createElement("StreamSource");
	// For example, a relative href media\a.mp4 with output path out/ gives the url
	// out/media/a.mp4, because backslashes become forward slashes.
	String url = "";
	String href = element.getSource();
	// relative sources are prefixed with the media prefix, as for the other media
	if (!PathUtils.isAbsolutePath(href)) {
	    url = url + element.getDocument().getOutputPath();
	}
	url = url + href;
	strNode.setAttribute("url", url.replace('\\', '/'));
	esDescrNode.appendChild(strNode);

	return true;
    }

    /**
     * Returns the result of createObjectDescriptorUpdate on success, or false after detaching the
     * element when no start time of type 1 was found.
     */
    public boolean createInsertMappingOd(ExternalElement element, ElementRef key) {
	

	DescriptorTable graph = element.getDocument().getTimeScheduler();
	TimingGroup intervals = (TimingGroup) graph.getLifeCycles(key.getElementId())
	    .elementAt(key.getLifeCycleIndex());

	Vector ivlSeqList = intervals.getIntervals();
	TimeValue2 startTime = null;
	boolean noTime = false;
	if (intervals.getIntervals().size() > 0) {
	    TimingSequence ivlSeq = (TimingSequence) ivlSeqList.elementAt(key.getIntervalIndex());
	    int index = key.getRepeatIndex();
	    // Repeat 0 starts at getEndValue and repeat i starts at input i - 1, which is the same
	    // input createDeleteMappingOd uses to end repeat i - 1 when that is not the last repeat;
	    // index 2 gives input 1.
	    if (index == 0) {
		startTime = ivlSeq.getEndValue();
	    } else {
		startTime = (TimeValue2) ivlSeq.getInputs().elementAt(index - 1);
	    }

	} else {
	    EventTiming range = graph.getActiveInterval(key.getElementId());

	    if (range == null) {
		noTime = true;
	    } else {
		TimeValue2 rangeTime;
		// With no lower bound the start is taken as given; otherwise it comes from resolveMinimum,
		// and only a type 1 result is used.
		if (range.hasNoLowerBound()) {
		    rangeTime = range.getStart();
		} else {
		    rangeTime = range.resolveMinimum();
		}

		if (rangeTime == null || rangeTime.getType() != 1) {
		    noTime = true;
		} else {
		    startTime = rangeTime;
		}
	    }
	}

	if (noTime) {
	    MessageFormat fmt = new MessageFormat(messages.getString("h"));
	    StringBuffer tag = new StringBuffer();
	    tag.append(element.getTag().getTagName()); // element name
	    String id = element.getId(); // ID attribute
	    if (id != null && !id.equals("")) {
		tag.append(" ").append(
		    "id").append("=\"").append(id).append("\"");
	    }

	    element.reportMessage(3,
		    0,
		    fmt.format(new Object[] { tag }),
		    element.getTag());
	    element.detach();

	    return false;
	}

	if (debug) {
	    element.reportMessage(1, 0, 
		    "MedXmediaChildrenExternalElement.createInsertMappingOd() - insertTime="
		    + startTime);
	}

	return createObjectDescriptorUpdate(element, startTime, element
		.objectDescriptorIdFor(key), element.esDescriptorIdFor(key));
    }

    /**
     * Built once from the canonical source of the first element passed to getDecoderInfo; later
     * calls return that same object whatever element they get.
     */
    private DecoderConfig decoderInfo;

    public DecoderConfig getDecoderInfo(ExternalElement element) {
	if (decoderInfo == null) {
	    decoderInfo = new DecoderConfig(element.getCanonicalSource());
	}
	return decoderInfo;
    }
}
