package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Contains the logic to extend the basic attach() and activate()
 * operations. Overrides the activate method to augment the
 * processing of the timing tree.
 */
public class BackdropMapper extends BackdropMapperBase {

	// Debug indicator for this class
	private static boolean debug = false;

	// The backdrop tree element being mapped
	private TreeBackdrop treeBackdrop = null;

	// Resource bundle for message formatting
	private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", 
		Locale.getDefault());

	/**
	 * Turns the debug output of this class on or off.
	 */
	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	/**
	 * Creates the nodes needed to clear the set_bind field of the backdrop's
	 * Background2D node at the end of the interval.  In addition, that node
	 * is deleted.
	 */
	private boolean clearBinding(ElementRef containingInterval) {
	
		// Locate the interval representing the backdrop's playback
		Vector lifeCycles = treeBackdrop.getDocument().getTimeScheduler().getLifeCycles(containingInterval.getElementId());
		// The three indices in the key select lifecycle, interval within it, and repeat within
		// that interval; an out-of-range index throws rather than skipping.
		TimingGroup intervalSet = (TimingGroup)lifeCycles.elementAt(containingInterval.getLifeCycleIndex());
		TimingSequence interval = (TimingSequence)intervalSet.getIntervals().elementAt(containingInterval.getIntervalIndex());
	
		// Determine the end of the interval
		TimeValue2 endTime = null;
		int startIndex = containingInterval.getRepeatIndex();
		// Only the last sub-interval has no following input, so the repeat duration value stands
		// in for its end. With three sub-intervals, repeat index 2 uses the repeat duration and
		// indices 0 and 1 use inputs 0 and 1.
		if (interval.getSubIntervals().size() - 1 == startIndex) {
	
			// The starting interval of interest is the last one in
			// the list so use the specified repeatDuration value.
			endTime = interval.getRepeatDurationValue();
	
		} else {
	
			// The starting interval of interest is not the last
			// one in the list so use the next one's inputValue.
			endTime = (TimeValue2)interval.getInputs().elementAt(startIndex);
		}
	
		// Unless the end time is of type 9, create the 'clearing' node
		if (endTime.getType() != 9) {
	
			// The factory comes from the mapped element here, while the insert and add methods
			// take it from the backdrop; both refer to the same element after attach.
			Document factory = this.getElement().getContext();
			
			// Create a <par> XML node
			Element par = factory.createElement("par");
			// The par fires when the interval ends, so the unbind and delete run at that moment
			// rather than at document start.
			par.setAttribute("begin", 
				AttributeFormatter.formatTime(endTime.getOffset()));
	
			// Add the <par> as a child of the indicated head list
			treeBackdrop.addStartHandler(par);
			
			// Create Replace node for the set_bind field
			Element replace = factory.createElement("Replace");
			// This must produce the same DEF name that insertBackground registered for this key,
			// or the Replace and Delete target a different node.
			String bindNodeTag = treeBackdrop.getBackgroundId(containingInterval);
			replace.setAttribute("atNode", bindNodeTag);
			replace.setAttribute("atField", "set_bind");
			replace.setAttribute("value", "false");
			par.appendChild(replace);
			
			// Create Delete node
			Element delete = factory.createElement("Delete");
			delete.setAttribute("atNode", bindNodeTag);
			par.appendChild(delete);
		}
		
		// Always true; the boolean only keeps the call shape shared with the methods that can
		// fail.
		return true;
	}

	/**
	 * Creates the nodes needed to remove a dynamically instantiated ObjectDescriptor
	 * for a backdrop rendition at the end of the interval.
	 */
	private boolean removeObjectDescriptor(ElementRef containingInterval) {

		// Locate the interval representing the backdrop's playback
		Vector lifeCycles = treeBackdrop.getDocument().getTimeScheduler().getLifeCycles(containingInterval.getElementId());
		TimingGroup intervalSet = (TimingGroup)lifeCycles.elementAt(containingInterval.getLifeCycleIndex());
		TimingSequence interval = (TimingSequence)intervalSet.getIntervals().elementAt(containingInterval.getIntervalIndex());

		// Determine the end of the interval
		TimeValue2 endTime = null;
		int startIndex = containingInterval.getRepeatIndex();
		// Same last-sub-interval rule as clearBinding, but the end is computed as end value plus
		// duration instead of the repeat duration. For example, an end value of 2s plus a duration
		// of 5s removes the descriptor at 7s.
		if (interval.getSubIntervals().size() - 1 == startIndex) {

			// The starting interval of interest is the last one in
			// the list so use the approximate end time.
			endTime = interval.getEndValue().plus(interval.getDuration());

		} else {

			// The starting interval of interest is not the last
			// one in the list so use the next one's inputValue.
			endTime = (TimeValue2)interval.getInputs().elementAt(startIndex);
		}

		// Unless the end time is of type 9, create the 'removal' node
		if (endTime.getType() != 9) {

			Document factory = this.getElement().getContext();
			
			// Create a <par> XML node
			Element par = factory.createElement("par");
			// A type 9 end produces no removal, so the descriptor then stays for the rest of the
			// document.
			par.setAttribute("begin", 
				AttributeFormatter.formatTime(endTime.getOffset()));

			// Add the <par> as a child of the indicated tail list
			treeBackdrop.addTailHandler(par);
			
			// Create the <ObjectDescriptorRemove> node
			Element remove = factory.createElement("ObjectDescriptorRemove");
			remove.setAttribute("objectDescriptorId", treeBackdrop.getObjectDescriptorId(containingInterval));
			par.appendChild(remove);
		}
		
		return true;
	}

	/**
	 * Creates the nodes needed to attach the mapped backdrop to the containing
	 * background node found on the nearest RootElement ancestor.  Also creates
	 * the <Replace> node that sets the 'set_bind' field at the specified time.
	 */
	private boolean insertBackground(ElementRef containingInterval) {

		// Get hold of the context
		Document factory = 
			treeBackdrop.getContext();

		// Get the Hashtable containing the mapping results
		Hashtable hashtable =
			treeBackdrop.getRegistry();
	
	  // Walk up the ancestor chain and find the nearest RootElement
		RootElement rootElement = null;
		TreeNode node = treeBackdrop.getParent();
	  // The walk starts at the parent, so a backdrop that is itself a RootElement does not count.
	  for (;node != null; node = node.getParent())
	    if (node instanceof RootElement) {
	      rootElement = (RootElement)node;
	      break;
	    }

		// Fetch the identifier for the node which holds the backdrop's parent's node
		String containingBackgroundTag = null;
		if (rootElement != null)
			containingBackgroundTag = rootElement.getRootBackgroundGroupId();
		
		// Report an error and detach the backdrop if the containing
	  // background node cannot be identified.
	  if (rootElement == null || containingBackgroundTag == null) {
	    MessageFormat mf = new MessageFormat(resources.getString("c"));
	    StringBuffer sb = new StringBuffer();
	    sb.append(this.getElement().getTag().getTagName());
	    // The id is appended only when non-empty, so the message shows just the tag name for
	    // anonymous elements.
	    String id = this.getElement().getId();
	    if (id != null && !id.equals(""))
	      sb.append(" ").append("id").append("=\"").append(id).append("\"");
	    this.log(3, 0, mf.format(new Object[] {sb}), this.getElement().getTag());
			this.treeBackdrop.detach();
	    return false;
	  }

		// Obtain the def name that the background node shall be saved in the 
		// element mapping
		String backgroundTag = treeBackdrop.getBackgroundId(containingInterval);

		// Create a <par> XML node to control the backdrop
		Element par = factory.createElement("par");

		// Add <par> node to the head list
		treeBackdrop.addStartHandler(par);
		
		// Determine the start time of the interval
		TimingSequence interval = (TimingSequence)((TimingGroup)treeBackdrop.getDocument().getTimeScheduler().getLifeCycles(containingInterval.getElementId()).elementAt(containingInterval.getLifeCycleIndex())).getIntervals().elementAt(containingInterval.getIntervalIndex());
		TimeValue2 beginTime = null;
		int startIndex = containingInterval.getRepeatIndex();
		// Repeat index 0 starts at the interval's end value; the debug dump labels that value
		// observedBeginTime. Index N starts at input N-1, the mirror of the end rule in
		// clearBinding.
		if (startIndex == 0) {
			
			// The starting interval of interest is the first subinterval
			// of the interval.  Get the start time of the interval.
			beginTime = interval.getEndValue(); 
			
		} else {
			
			// The starting interval of interest is not the first
			// subinterval of the interval.  Just get the offset from
			// the matching input.
			beginTime = (TimeValue2)interval.getInputs().elementAt(startIndex - 1);
		}

		// Add "begin" attribute to the <par> node
		par.setAttribute("begin", AttributeFormatter.formatTime(beginTime.getOffset()));
	
		// Create the <Insert> node to attach the backdrop
		Element insert = factory.createElement("Insert");
		insert.setAttribute("atNode", containingBackgroundTag);
	
		// Add <Insert> node to the par
		par.appendChild(insert);
	
		// Create the Background2D node for the backdrop
		Element background = factory.createElement("Background2D");
		background.setAttribute("DEF", backgroundTag);

		// Save the results in the element mapping table
		hashtable.put(backgroundTag, background);

		// Add the node to the <Insert> node
		insert.appendChild(background);
		
		// If this backdrop has a mapped backColor property, add it to the Background2D node
		String backColor = treeBackdrop.getBackColor();
		if (backColor != null) {
			String color = background.getAttribute("backColor");
			// The attribute is written only when it differs from any existing value; on a freshly
			// created node that means whenever a color is set.
			if (color == null || !color.equals(backColor)) {
				background.setAttribute("backColor", backColor);
			}
		}

		// Assign the url property of the backdrop.
		String bkObject = treeBackdrop.getFileName();
		// The url points at the object descriptor that addObjectDescriptor creates under the same
		// key, so both must derive the id from the same key.
		if (bkObject != null && !bkObject.equals("")) {
		  String odTag = treeBackdrop.getObjectDescriptorId(containingInterval);
		  background.setAttribute("url", "od://" + odTag);
    }
		
		// Create the <Replace> node to enable the backdrop
		Element replace = factory.createElement("Replace");
		// set_bind true is sent in the same par as the Insert, so the background binds at the
		// moment it is attached.
		replace.setAttribute("atNode", backgroundTag);
		replace.setAttribute("atField", "set_bind");
		replace.setAttribute("value", "true");
		
		// Add the <Replace> node to the <par>
		par.appendChild(replace);

		return true;
	}

	/**
	 * Creates an objectDescriptor block for the backdrop that references the
	 * stream source of the media displayed as the backdrop object.
	 */
	private boolean addObjectDescriptor(ElementRef containingInterval) {

		// Get hold of the context and the
		// Hashtable containing the mapping results
		Document factory = treeBackdrop.getContext();
		Hashtable hashtable = treeBackdrop.getRegistry();

	  // Walk up the ancestor chain and find the nearest RootElement
		RootElement rootElement = null;
		TreeNode node = treeBackdrop.getParent();
	  for (;node != null; node = node.getParent())
	    if (node instanceof RootElement) {
	      rootElement = (RootElement)node;
	      break;
	    }

		// Fetch the identifier for the node which holds the backdrop's parent's node
		String containingBackgroundTag = null;
		if (rootElement != null)
			containingBackgroundTag = rootElement.getRootBackgroundGroupId();
		
		// Report an error and detach the backdrop if the containing
	  // background node cannot be identified.
	  if (rootElement == null || containingBackgroundTag == null) {
	    MessageFormat mf = new MessageFormat(resources.getString("c"));
	    StringBuffer sb = new StringBuffer();
	    sb.append(this.getElement().getTag().getTagName());
	    String id = this.getElement().getId();
	    if (id != null && !id.equals(""))
	      sb.append(" ").append("id").append("=\"").append(id).append("\"");
	    this.log(3, 0, mf.format(new Object[] {sb}), this.getElement().getTag());
			this.treeBackdrop.detach();
	    return false;
	  }

		// Create a <par> node to update the objectDescriptor tied to the backdrop
		Element par = factory.createElement("par");

		// Save the par node on the indicated tail list
		treeBackdrop.addTailHandler(par);

		// Determine the start time of the interval
		TimingSequence interval = (TimingSequence)((TimingGroup)treeBackdrop.getDocument().getTimeScheduler().getLifeCycles(containingInterval.getElementId()).elementAt(containingInterval.getLifeCycleIndex())).getIntervals().elementAt(containingInterval.getIntervalIndex());
		TimeValue2 beginTime = null;
		int startIndex = containingInterval.getRepeatIndex();
		// Here index 0 uses the computed start time, not the end value used by insertBackground,
		// and the two can differ.
		if (startIndex == 0) {

			// The starting interval of interest is the first subinterval
			// of the interval.  Get the start time of the interval.
			beginTime = interval.getStartTime();
			// A negative start is clamped to 0 because the descriptor update cannot be scheduled
			// before document start; -500 ms becomes 0.
			if (beginTime.isBeforeMillis(0L)) {
				beginTime = new TimeValue2(0);
			}

		} else {

			// The starting interval of interest is not the first
			// subinterval of the interval.  Just get the offset from
			// the matching input.
			beginTime = (TimeValue2)interval.getInputs().elementAt(startIndex - 1);
		}

		// Add begin attribute to the <par>
		par.setAttribute("begin", AttributeFormatter.formatTime(beginTime.getOffset()));

		// Add an <ObjectDescriptorUpdate> node to the <par> node and
		// an <OD> node to the <ObjectDescriptorUpdate>
		Node od = par.appendChild(factory.createElement("ObjectDescriptorUpdate")).appendChild(factory.createElement("OD"));

		// Create <ObjectDescriptor> node
		Element objectDescriptor = factory.createElement("ObjectDescriptor");

		// Generate the objectDescriptor identifier
		String objectDescriptorId = treeBackdrop.getObjectDescriptorId(containingInterval);
		objectDescriptor.setAttribute("objectDescriptorID", objectDescriptorId);

		// Save the results in the element map
		hashtable.put(objectDescriptorId, objectDescriptor);

		// Add to the <OD> node
		od.appendChild(objectDescriptor);

		// Add a <Descr> node to the <ObjectDescriptor> and an
		// <esDescr> node to the <Descr>
		Node esDescr = objectDescriptor.appendChild(factory.createElement("Descr")).appendChild(factory.createElement("esDescr"));

		// Create <ES_Descriptor> node
		Element esDescriptor = factory.createElement("ES_Descriptor");

		// Generate the descriptor identifier
		String esIdRef = treeBackdrop.getEsId(containingInterval);
		esDescriptor.setAttribute("ES_ID", esIdRef);

		// Save the results in the element map
		hashtable.put(esIdRef, esDescriptor);

		// Add the <ES_Descriptor> node to the <esDescr>
		esDescr.appendChild(esDescriptor);

		// Create <decConfigDescr> node
		Node decConfigDescr = factory.createElement("decConfigDescr");

		// Add the <decConfigDescr> node to the <ES_Descriptor>
		esDescriptor.appendChild(decConfigDescr);

		// Get the mapped location of the media
		String fileName = treeBackdrop.getFileName();		
		
		// Generate an Object Information instance for the media type
		String mimetype = treeBackdrop.getMimeType();
		DecoderConfig moi = 
			new DecoderConfig(mimetype);

		// Create the <DecoderConfigDescriptor> node
		Element decoderConfig = factory.createElement("DecoderConfigDescriptor");
		// Buffer size, decoder-specific info and time stamp fields are written as "auto", leaving
		// their values to a later stage.
		decoderConfig.setAttribute("bufferSizeDB", "auto");
		// Format code and stream type come only from the media file, so an unrecognized file
		// yields whatever defaults DecoderConfig supplies.
		decoderConfig.setAttribute("objectTypeIndication", Integer.toString(moi.getFormatCode()));
		decoderConfig.setAttribute("streamType", Integer.toString(moi.getMediaType()));

		// Add the <DecoderConfigDescriptor> node to the <decConfigDescr>
		decConfigDescr.appendChild(decoderConfig);

		// Create <decSpecificInfo> node
		Node decSpecificInfo = factory.createElement("decSpecificInfo");

		// Add <decSpecificInfo> node
		decoderConfig.appendChild(decSpecificInfo);

		// Create the <DecoderSpecificInfo> node
		Element decoderSpecificInfo = factory.createElement("DecoderSpecificInfo");
		decoderSpecificInfo.setAttribute("type", "auto");

		// Add the <DecoderSpecificInfo> node to the <decSpecificInfo>
		decSpecificInfo.appendChild(decoderSpecificInfo);

		// Create <slConfigDescr> node
		Node slConfigDescr = factory.createElement("slConfigDescr");

		// Add the <slConfigDescr> node to the <ES_Descriptor>
		esDescriptor.appendChild(slConfigDescr);

		// Create <SLConfigDescriptor> node
		Node slConfigDescriptor = factory.createElement("SLConfigDescriptor");

		// Add to <slConfigDescr> node
		slConfigDescr.appendChild(slConfigDescriptor);

		// Create <custom> node for the SLConfigDescriptor
		Element custom = factory.createElement("custom");
		custom.setAttribute("useAccessUnitStartFlag", "true");
		custom.setAttribute("timeStampResolution", "auto");
		custom.setAttribute("timeStampLength", "auto");

		// Add <custom> node
		slConfigDescriptor.appendChild(custom);

		// Create <StreamSource> node
		Element streamSource = factory.createElement("StreamSource");
		
		// Assign the absolute path to the mapped filename.
		String urlPrefix = "";
		// Relative file names are prefixed with the document output path; absolute ones are used
		// as given.
		if (!PathUtils.isAbsolutePath(fileName)) {
			urlPrefix += this.getElement().getDocument().getOutputPath();
		}
		// Backslashes are converted to forward slashes so Windows paths form a valid URL. For
		// example, "C:\out\a.mp4" becomes "C:/out/a.mp4".
		streamSource.setAttribute("url", (urlPrefix + fileName).replace('\\', '/'));

		// Add the <StreamSource> node to the <ES_Descriptor>
		esDescriptor.appendChild(streamSource);
		
		return true;
	}

  /**
	 * Maps the backdrop by processing its timing.
   */
	public void activate() {

		if (BackdropMapper.debug)
			this.log(1, 0, "AugBackdrop.doMapping() - entered convertElement=" + this.getElement());
		
		// Perform the timing-only backdrop mapping for every interval
		boolean success = this.doTimingMapping();

		if (BackdropMapper.debug)
			this.log(1, 0, "AugBackdrop.doMapping() - exiting success=" + success);
	}

  /**
   * Performs one-time initialization for each instance in an interface-
	 * specific manner.
   */
	public void attach(AlroFenConverter2 context, XmlElement element) throws Exception {

		// Initialize the base class
		super.attach(context, element);
		
		// Ensure the type of the node returned is correct
		if (!(element instanceof TreeBackdrop)) {
			if (BackdropMapper.debug)
				this.log(1, 0, "AugBackdrop.init() - element=" + element + " is not an instance of backdrop");
			// Rejects any element that is not a TreeBackdrop, so treeBackdrop is non-null whenever
			// activate runs after a successful attach.
			throw (new Exception(""));
		}
		treeBackdrop = (TreeBackdrop) element;

		if (BackdropMapper.debug)
			this.log(1, 0, "AugBackdrop.init() - treeBackdrop_ =" + treeBackdrop);
	}

  /**
	 * Override of Object superclass method
   */
	public String toString() {
		StringBuffer sb = new StringBuffer("<backdrop>");
		sb.append(super.toString());
		sb.append("</backdrop>");
		return sb.toString();
	}

  /**
	 * Validates the timing of every interval of the backdrop and generates the
	 * background and objectDescriptor nodes for each of its sub-intervals.
   */
	private boolean doTimingMapping() {

    if (BackdropMapper.debug) {
			this.log(1, 0, "AugBackdrop.doTimingMapping() - entered", this.getElement().getTag());
    }
		
		// Fetch the life cycles for this node
		Vector timingSet =
		  getElement().getDocument().getTimeScheduler().getLifeCycles(this.getElement().getKey());
    
    // Log the computed interval timing for every lifecycle of the element ...
		if (BackdropMapper.debug) {
			int tIndex = 0;
			Enumeration e1 = timingSet.elements();
			for (; e1.hasMoreElements(); tIndex++) {
				TimingGroup intervalSet =
				  (TimingGroup) e1.nextElement();
				int aIndex = 0;
				Enumeration e2 =
				  intervalSet.getIntervals().elements();
				for (; e2.hasMoreElements(); aIndex++) {
					TimingSequence interval = (TimingSequence) e2.nextElement();
					StringBuffer sb = new StringBuffer();
					sb.append("AugBackdrop.doTimingMapping() -");
					sb.append(" <").append(this.getElement().getTag().getTagName());
					String id = this.getElement().getId();
					if (id != null && !id.equals(""))
						sb.append(" id=").append(id);
					sb.append(">");
					sb.append(" lifeCycle[").append(tIndex).append("]");
					sb.append(" activeInterval[").append(aIndex).append("]");
					sb.append(" computedBeginTime=").append(interval.getStartTime());
					sb.append(" observedBeginTime=").append(interval.getEndValue());
					sb.append(" intrinsicDuration=").append(interval.getBeginValue());
					sb.append(" activeDuration=").append(interval.getDuration());
					sb.append(" fillEndTime=").append(interval.getRepeatDurationValue());
					ElementRef parentKey =
					  intervalSet.getRepeat();
					sb.append(" parentElasId=(");
					if (parentKey == null)
						sb.append("null");
					else {
						sb.append(parentKey.getElementId());
						sb.append(",").append(parentKey.getLifeCycleIndex());
						sb.append(",").append(parentKey.getIntervalIndex());
						sb.append(",").append(parentKey.getRepeatIndex());
					}
					sb.append(")");
					Enumeration e3 =
					  interval.getInputs().elements();
					for (; e3.hasMoreElements();) {
						TimeValue2 repeatTime =
						  (TimeValue2) e3.nextElement();
						sb.append(" repeatTime=").append(repeatTime);
					}
					Enumeration e4 =
					  interval.getSubIntervals().elements();
					for (; e4.hasMoreElements();) {
						ElementRef elasKey =
						  (ElementRef) e4.nextElement();
						sb.append(" elasId=(").append(elasKey.getElementId());
						sb.append(",").append(elasKey.getLifeCycleIndex());
						sb.append(",").append(elasKey.getIntervalIndex());
						sb.append(",").append(elasKey.getRepeatIndex());
						sb.append(")");
					}
					
					this.log(1, 0, sb.toString(), this.getElement().getTag());
				}
			}
		}

    // Scan the timing for any unsupported attributes.  If none are found,
    // generate the nodes for the backdrop
		Enumeration e1 = timingSet.elements();
		for (; e1.hasMoreElements();) {
			TimingGroup intervalSet =
			  (TimingGroup) e1.nextElement();
			Enumeration e2 =
			  intervalSet.getIntervals().elements();
			for (; e2.hasMoreElements();) {
				TimingSequence interval = (TimingSequence) e2.nextElement();

				// Determine whether any of the timing attribute values
				// are unsupported.  If so, flag an error and remove the node.
				boolean errorIndicated = false;
				TimeValue2 enterValue =
				  interval.getStartTime();
				TimeValue2 exitValue =
				  interval.getEndValue();
				TimeValue2 durationValue =
				  interval.getDuration();
				TimeValue2 fillEndTime =
				  interval.getRepeatDurationValue();

				// Check to see if any of the times are null ...
				if (enterValue == null || exitValue == null || fillEndTime == null || durationValue == null)
					errorIndicated = true;

				// Check begin time to see that it is of type 1
				if (!errorIndicated)
					switch (enterValue.getType()) {
						case 1 :
							break;
						default :
							errorIndicated = true;
							break;
					}

				// Check end time to see that it is of type 1
				if (!errorIndicated)
					switch (exitValue.getType()) {
						case 1 :
							break;
						default :
							errorIndicated = true;
							break;
					}

				// Check duration attribute to see that it is
				// of type 1 or 9
				if (!errorIndicated)
					switch (durationValue.getType()) {
						case 1 :
						case 9 :
							break;
						default :
							errorIndicated = true;
							break;
					}

				// Check fill end time to see that it is
				// of type 1 or 9
				if (!errorIndicated)
					switch (fillEndTime.getType()) {
						case 1 :
						case 9 :
							break;
						default :
							errorIndicated = true;
							break;
					}

				// Check all of the inputs to see that they are
				// of type 1.
				if (!errorIndicated) {
					Enumeration e3 =
					  interval.getInputs().elements();
					for (; e3.hasMoreElements();) {
						TimeValue2 input =
						  (TimeValue2) e3.nextElement();
						switch (input.getType()) {
							case 1 :
								break;
							default :
								errorIndicated = true;
								break;
						}
					}
				}

				if (errorIndicated) {

					// Log an error diagnostic
					MessageFormat mf = new MessageFormat(resources.getString("h"));
					StringBuffer sb = new StringBuffer();
					sb.append(this.getElement().getTag().getTagName());
					if (this.getElement().getId() != null && !this.getElement().getId().equals(""))
						sb.append(" ").append("id").append("=\"").append(this.getElement().getId()).append("\"");
					this.log(3, 0, mf.format(new Object[] { sb }), this.getElement().getTag());

					// One bad interval detaches the whole element and returns, so nodes already
					// emitted for earlier intervals stay on the handler lists.
					this.getElement().detach();

					if (BackdropMapper.debug)
						this.log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
					return false;
				}

        // Generate the background and objectDescriptor nodes for the backdrop
				Enumeration e5 =
				  interval.getSubIntervals().elements();
				for (; e5.hasMoreElements();) {
					ElementRef containingInterval =
					  (ElementRef) e5.nextElement();
						
					// Add the backdrop to the scene background node
					boolean success = this.insertBackground(containingInterval);
					if (!success) {
						if (BackdropMapper.debug)
							this.log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
						return success;
					}

					// Clear the set_bind field at the end of the interval
					success = this.clearBinding(containingInterval);
					if (!success) {
						if (BackdropMapper.debug)
							this.log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
						return success;
					}
					
					// Insert the objectDescriptor block
					String filename = this.treeBackdrop.getFileName();
          // Descriptor nodes are made only when there is a file; without one, insertBackground
          // also leaves out the url.
          if (filename != null && !filename.equals("")) {
				  	success = this.addObjectDescriptor(containingInterval);
					  if (!success) {
						  if (BackdropMapper.debug)
							  this.log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
						  return success;
					  }

					  // Add the <ObjectDescriptorRemove> node
					  success = this.removeObjectDescriptor(containingInterval);
					  if (!success) {
						  if (BackdropMapper.debug)
							  this.log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
						  return success;
					  }
          }
					
				}
			}
		}

		if (BackdropMapper.debug)
			this.log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=true");
		return true;
	}
}
