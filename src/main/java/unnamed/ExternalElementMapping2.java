/*
 * Shared base for mappers of media kept in outside streams; it turns an element's timing into
 * scene commands that add and remove its object descriptor. createInsertMapping looks up the
 * element's life cycle in the document's scheduler, picks a start time and writes a par block
 * holding an ObjectDescriptorUpdate with the full stream description and source url.
 * createDeleteMapping picks an end time the same way and writes a par holding an
 * ObjectDescriptorRemove. attach must bind an AttributeElement first, since both methods read it
 * through treeExternalElement.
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

public abstract class ExternalElementMapping2 extends MedMediaElement {
	private static boolean traceEnabled = false;
	private AttributeElement treeExternalElement;
	/**
	 * Loaded once for the default locale; key b supplies the message logged when an insert time
	 * falls before zero.
	 */
	private static ResourceBundle resourceBundle3 = ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", Locale.getDefault());

	public ExternalElementMapping2() {
		super();
	}

	/**
	 * Returns false only when the base class mapping fails; every other path returns true,
	 * including those that write nothing.
	 */
	public boolean createDeleteMapping(ElementRef ref) {
		boolean success = super.createDeleteMapping(ref);
		if (!success) {
			return success;
		}
		
		DescriptorTable descrTable = getElement().getDocument().getTimeScheduler();

		// ref supplies the indexes into the scheduler's data: life cycle, then interval, then
		// repeat.
		Vector lifeCycles = descrTable.getLifeCycles(ref.getElementId());
		TimingGroup tgrp = (TimingGroup)lifeCycles.elementAt(ref.getLifeCycleIndex());
		
		Vector intervals = tgrp.getIntervals();
		
		TimeValue2 insertTime = null;
		
		if (intervals.size() > 0) {
			// In a flex schedule no removal command is written when intervals exist.
			if (descrTable.isFlex()) {
				return true;
			}
			
			TimingSequence tseq = (TimingSequence)intervals.elementAt(ref.getIntervalIndex());
			
			int lastTime = ref.getRepeatIndex();
			// On the last repeat the removal uses the repeat duration value, and on an earlier one
			// it uses the input at that repeat index. With 3 sub-intervals, repeat index 2 takes
			// the repeat duration while index 1 takes input 1.
			if ( (tseq.getSubIntervals().size()-1) == lastTime) {
				insertTime = tseq.getRepeatDurationValue();
            } else {						
				insertTime = (TimeValue2)tseq.getInputs().elementAt(lastTime);
			}
		} else {
			// With no intervals, the element's active end serves as the removal time.
			insertTime = descrTable.getActiveInterval(getElement().getKey()).resolveMaximum();
		}
		
		// A time of type 9 yields no removal command.
		if (insertTime.getType() == 9) {
				return true;
		}

		Document doc  = getElement().getContext();
		
		// <par begin="xx">
		Element par = doc.createElement("par");
		par.setAttribute("begin", AttributeFormatter.formatTime(insertTime.getOffset()));

		//     <objectDescriptorRemove>
		treeExternalElement.addStartHandler(par);
		// The descriptor id comes from getObjectId(ref), the same call createInsertMapping uses
		// for the descriptor it registers.
		Element remove = doc.createElement("ObjectDescriptorRemove");
		remove.setAttribute("objectDescriptorId", treeExternalElement.getObjectId(ref));
		par.appendChild(remove);

		return true;
	}
		
/**
 * Mirrors createDeleteMapping for the start. Repeat 0 starts at the sequence start time and repeat
 * n starts at input n-1, so repeat 2 uses input 1. With no intervals, the active interval's
 * minimum is used.
 */
public boolean createInsertMapping(ElementRef ref) {
		boolean success = super.createInsertMapping(ref);
		if (!success) {
			return success;
		}
		
		DescriptorTable descrTable = getElement().getDocument().getTimeScheduler();

		Vector lifeCycles = descrTable.getLifeCycles(ref.getElementId());
		TimingGroup tgrp = (TimingGroup)lifeCycles.elementAt(ref.getLifeCycleIndex());
		
		Vector intervals = tgrp.getIntervals();
		
		TimeValue2 insertTime = null;
		if (intervals.size() > 0) {
		
			TimingSequence tseq = (TimingSequence)intervals.elementAt(ref.getIntervalIndex());
			
			int childIndex = ref.getRepeatIndex();
			
			if (childIndex == 0) {
				insertTime = tseq.getStartTime();
			} else {						
				insertTime = (TimeValue2)tseq.getInputs().elementAt(childIndex-1);
			}
		} else {
			insertTime = descrTable.getActiveInterval(getElement().getKey()).resolveMinimum();
		}		
		Document doc = treeExternalElement.getContext();
		Hashtable idtab = treeExternalElement.getRegistry();
		
		// <par>
		Element par = doc.createElement("par");
		// A start before zero is clamped to 0, and a warning naming the element's tag and id, such
		// as <tag id="x">, is logged at level 2.
		if (insertTime.isBeforeMillis(0)) {
			par.setAttribute("begin", AttributeFormatter.formatTime(0));
			MessageFormat msgf = new MessageFormat(resourceBundle3.getString("b"));
			StringBuffer buf = new StringBuffer();
	    	buf.append("<").append(treeExternalElement.getTag().getNodeName());
	    	String id = treeExternalElement.getId();
	    	if (id != null && !id.equals("")) {
	    		buf.append(" ").append("id").append("=\"").append(id).append("\"");
	    	}
	    	buf.append(">");
			log(2,0,msgf.format(new Object[]{buf}),treeExternalElement.getTag());
		} else {
			par.setAttribute("begin", AttributeFormatter.formatTime(insertTime.getOffset()));
		}

		//     <objectDescriptorUpdate>
		treeExternalElement.addStartHandler(par);
		Element update = doc.createElement("ObjectDescriptorUpdate");
		Node od = par.appendChild(update).appendChild(doc.createElement("OD"));

		//         <objectDescriptor>
		Element odesc = doc.createElement("ObjectDescriptor");
		String odid = treeExternalElement.getObjectId(ref);
		odesc.setAttribute("objectDescriptorID", odid);
		idtab.put(odid, odesc);
		od.appendChild(odesc);

		//             <descr>
		Node descrList = odesc.appendChild(doc.createElement("Descr"));


		Node esd = descrList.appendChild(doc.createElement("esDescr"));
		
		//                 <es_descriptor>
		Element efDescr = doc.createElement("ES_Descriptor");
		String esid = treeExternalElement.getEsId(ref);
		efDescr.setAttribute("ES_ID", esid);
		idtab.put(esid, efDescr);
		esd.appendChild(efDescr);
	
		//                     <decConfigDescr>
		Node codd = efDescr.appendChild(doc.createElement("decConfigDescr"));

		//                         <DecoderConfigDescriptor>
		Element cdesc = doc.createElement("DecoderConfigDescriptor");
		// Object type and stream type come from a DecoderConfig built on the element's media spec;
		// buffer size and decoder specific info are left as auto.
		cdesc.setAttribute("bufferSizeDB", "auto");
		DecoderConfig dconfig = new DecoderConfig(treeExternalElement.getMediaSpec());
		int dcode = dconfig.getFormatCode();
		
		cdesc.setAttribute("objectTypeIndication", Integer.toString(dcode));
		cdesc.setAttribute("streamType", Integer.toString(dconfig.getMediaType()));
		codd.appendChild(cdesc);

		//                             <decSpecificInfo>
		Node dspc = cdesc.appendChild(doc.createElement("decSpecificInfo"));
		
		//                                 <DecoderSpecificInfo>
		Element dsinfo = doc.createElement("DecoderSpecificInfo");
		dsinfo.setAttribute("type", "auto");
		dspc.appendChild(dsinfo);
		
		Node slcfg = efDescr.appendChild(doc.createElement("slConfigDescr"));
		
		
		Element slConfigDesc = doc.createElement("SLConfigDescriptor");
		slcfg.appendChild(slConfigDesc);
	
		Element pred = doc.createElement("predefined");
		pred.setAttribute("value","2");
		slConfigDesc.appendChild(pred);

		Element ssrc = doc.createElement("StreamSource");
		String fpath = "";
		String spath = treeExternalElement.getSourcePath();
		// Relative source paths are prefixed with the document's output path, then backslashes
		// become forward slashes, so an output path of out\ and a source of a\b give out/a/b.
		if (!PathUtils.isAbsolutePath(spath)) {
			// relative path
			fpath += getElement().getDocument().getOutputPath();
		}
		fpath += spath;
		ssrc.setAttribute("url",fpath.replace('\\','/'));
		efDescr.appendChild(ssrc);

		return true;
	}

	/**
	 * Any element that is not a AttributeElement throws here, after the base class attach.
	 */
	public void attach(AlroFenConverter2 ctxt, XmlElement element) throws Exception {
		// call base class method of same name
		super.attach(ctxt, element);
		if (element instanceof AttributeElement) {
			treeExternalElement = (AttributeElement)element;
		} else {
			if (traceEnabled) {
				log(1, 0, "MedExternalElement.init() - element=" + element + " is not an instance of alrofen.tree.ExternalElement");
			}
			throw new Exception("");
		}
		if (traceEnabled) {
			log(1, 0, "MedExternalElement.init() - treeExternalElement_=" + treeExternalElement);
		}
	}
}
