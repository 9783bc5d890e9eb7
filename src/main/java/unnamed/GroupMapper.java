/*
 * Maps a group tree node onto timed scene-update markup. For each timed occurrence it builds one
 * <par> that inserts a nested node structure at the begin time, and a second <par> that deletes
 * that structure at the end time. activate calls doTimingMapping, which reads the element's life
 * cycles from the document's DescriptorTable, checks their time types, and then calls
 * insertElement followed by deleteElement for each ElementRef. Both builders resolve the target
 * DeletePositionProvider in the same way, and every DEF-named node goes into the tree group's
 * registry. attach must succeed first, because it sets treeGroup, which the other methods
 * dereference.
 */
package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class GroupMapper extends NodeMappingBase {

	// Set trace on/off
	private static boolean traceEnabled = false;

	/**
	 * Set by attach only when the attached element is a TreeGroup; for any other element attach
	 * throws instead, so this stays null and a later mapping call fails with a
	 * NullPointerException.
	 */
	private TreeGroup treeGroup = null;

	/**
	 * One localized bundle for the default locale, loaded once for the class. Key "c" supplies the
	 * message logged when no insertion target is found, and key "h" the message logged when a
	 * timing specification is rejected.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle(
			"alrofen.resources.AlroFenRes", Locale.getDefault());

	/**
	 * Emits the timed removal of one occurrence: a <par> that begins at the occurrence's end time
	 * and holds a Delete of the group node, plus, for providers that track positions, a Delete of
	 * the matching order entry. Returns true with no output when the end time is of type 9.
	 * Returns false, after logging and detaching the tree group, when no DeletePositionProvider
	 * target exists.
	 */
	public boolean deleteElement(ElementRef elelmentRef) {

		// Compute the time at which the element is removed
		TimeValue2 endTime = null;
		Document context = null;
		Element par = null;

		// Access the TimingGroup of the element
		DescriptorTable descriptorTable = treeGroup.getDocument()
				.getTimeScheduler();
		// The ElementRef's element id and life-cycle index select the TimingGroup; an index past
		// the end of the vector makes elementAt throw ArrayIndexOutOfBoundsException.
		Vector timingElementList = descriptorTable
				.getLifeCycles(elelmentRef.getElementId());
		TimingGroup timingGroup = (TimingGroup) timingElementList
				.elementAt(elelmentRef.getLifeCycleIndex());
		Vector sequenceList = timingGroup.getIntervals();

		TimingSequence sequence = null;
		EventTiming element = null;
		if (sequenceList.size() > 0) {
			sequence = (TimingSequence) sequenceList
					.elementAt(elelmentRef.getIntervalIndex());
			int repeatCount = elelmentRef.getRepeatIndex();
			// The last sub-interval ends at the sequence's repeat duration value, and each earlier
			// one ends at the input with its own index, which insertElement then uses as the next
			// repeat's begin. Example: with three sub-intervals, repeat index 2 ends at the repeat
			// duration value and repeat index 1 ends at input 1.
			if ((sequence.getSubIntervals().size() - 1) == repeatCount) {
				endTime = sequence.getRepeatDurationValue();
			} else {
				endTime = (TimeValue2) sequence.getInputs().elementAt(
						repeatCount);
			}
		} else {
			// With no intervals, the active interval is looked up by the mapped element's key
			// rather than by the ElementRef.
			element = descriptorTable.getActiveInterval(getElement()
					.getKey());
			endTime = element.getEnd();
		}

		// End times of type 9 need no removal
		int endType = endTime.getType();
		if (endType == 9) {
			return true;
		}

		context = treeGroup.getContext();

		// Locate the insert element that corresponds to the tree group
		DeletePositionProvider insert = null;
		String targetRef = treeGroup.getTargetRef();
		TreeNode potentialInsert = null;

		// With no target reference, the nearest DeletePositionProvider ancestor is used. Otherwise only
		// the id map entry counts, and a non-insertable entry leaves insert null.
		if ((targetRef == null) || (targetRef.equals(""))) {

			// Simple case -- do not have to use the idmap. Just search
			// for the element containing the group.

			potentialInsert = treeGroup.getParent();
			while (potentialInsert != null) {
				if (potentialInsert instanceof DeletePositionProvider) {
					insert = (DeletePositionProvider) potentialInsert;
					break;
				}
				potentialInsert = potentialInsert.getParent();
			}
		} else {

			// Complex case, must use the idmap. Find the element in the
			// idmap.

			Object targetObject = treeGroup.getIdMap().get(targetRef);
			if (targetObject instanceof DeletePositionProvider) {
				insert = (DeletePositionProvider) targetObject;
			}
		}

		// Reached when neither an ancestor nor the id-map entry is a DeletePositionProvider. The
		// logged text is the tag name plus any non-empty id, e.g. a tag named group with id g1
		// gives group id="g1".
		if (insert == null) {
			MessageFormat msgFmt = new MessageFormat(messages.getString("c"));
			StringBuffer buf = new StringBuffer();
			buf.append(getElement().getTag().getTagName());
			String id = getElement().getId();
			if ((id != null) && (!id.equals(""))) {
				buf.append(" ").append("id").append("=\"").append(id)
						.append("\"");
			}
			log(3, 0, msgFmt.format(new Object[] { buf }), getElement()
					.getTag());
			// Here the tree group is detached, whereas insertElement detaches getElement() in the
			// same situation.
			treeGroup.detach();
			return false;
		}

		// Obtain the key within the parent insert element
		String key = insert.getKey(timingGroup.getRepeat());

		// Construct the <par>
		par = context.createElement("par");
		// The occurrence's end offset becomes the par's begin, so the removal is timed to the
		// moment this occurrence stops.
		String endTimeString = AttributeFormatter.formatTime(endTime.getOffset());
		par.setAttribute("begin", endTimeString);

		// Have the par processed with the start of the group
		treeGroup.addStartHandler((Node) par);

		// Construct the <Delete>
		Element delete = context.createElement("Delete");
		// Uses the same group DEF that insertElement gave the OrderedGroup for this ElementRef, so
		// the Delete names exactly the node inserted for this occurrence.
		delete.setAttribute("atNode", treeGroup.getGroupDef(elelmentRef));
		par.appendChild(delete);

		// Position-tracking providers also need the group's entry removed from their order field;
		// getDeletePosition supplies the position, which is set on the element after it is
		// appended.
		if (insert.usesDeletePositions()) {
			Element deleteOrder = context.createElement("Delete");
			deleteOrder.setAttribute("atNode", key);
			deleteOrder.setAttribute("atField", "order");
			par.appendChild(deleteOrder);

			int hiddenElements = insert.getDeletePosition(elelmentRef);
			deleteOrder.setAttribute("position", String
					.valueOf(hiddenElements));
		}

		return true;
	}

	/**
	 * Builds the timed insertion of one occurrence: a <par> that begins at the occurrence's start
	 * and holds an Insert at the provider's key. The Insert wraps an OrderedGroup that nests a
	 * selector Switch, a Transform2D, an optional Anchor, a streaming Switch, a presentation
	 * OrderedGroup, a Layer2D and a geometry OrderedGroup, with a disabled TouchSensor next to the
	 * selector. Every DEF node is stored in the registry under its DEF. Returns false, after
	 * logging and detaching the mapped element, when no target is found.
	 */
	public boolean insertElement(ElementRef elementRef) {

		// Access xmt data constructs
		Document context = treeGroup.getContext();
		Hashtable registry = treeGroup.getRegistry();

		// Locate the insert element that corresponds to the tree group
		DeletePositionProvider insert = null;
		String targetRef = treeGroup.getTargetRef();
		TreeNode potentialInsert = null;

		// Repeats the target search in deleteElement, so for a given group both methods resolve
		// the same provider and the same key.
		if ((targetRef == null) || (targetRef.equals(""))) {

			// Simple case -- do not have to use the idmap. Just search
			// for the element containing the group.

			potentialInsert = treeGroup.getParent();
			while (potentialInsert != null) {
				if (potentialInsert instanceof DeletePositionProvider) {
					insert = (DeletePositionProvider) potentialInsert;
					break;
				}
				potentialInsert = potentialInsert.getParent();
			}
		} else {

			// Complex case, must use the idmap. Find the element in the
			// idmap.

			Object targetObject = treeGroup.getIdMap().get(targetRef);
			if (targetObject instanceof DeletePositionProvider) {
				insert = (DeletePositionProvider) targetObject;
			}
		}

		if (insert == null) {
			MessageFormat msgFmt = new MessageFormat(messages.getString("c"));
			StringBuffer buf = new StringBuffer();
			buf.append(getElement().getTag().getTagName());
			String id = getElement().getId();
			if ((id != null) && (!id.equals(""))) {
				buf.append(" ").append("id").append("=\"").append(id)
						.append("\"");
			}
			log(3, 0, msgFmt.format(new Object[] { buf }), getElement()
					.getTag());
			getElement().detach();
			return false;
		}

		TimingGroup timingGroup = null;
		DescriptorTable descriptorTable = getElement().getDocument()
				.getTimeScheduler();
		Vector timingElementList = descriptorTable.getLifeCycles(elementRef
				.getElementId());
		timingGroup = (TimingGroup) timingElementList.elementAt(elementRef
				.getLifeCycleIndex());
		Vector sequenceList = timingGroup.getIntervals();

		TimingSequence sequence = null;
		EventTiming element = null;
		TimeValue2 duration = null;
		TimeValue2 beginTime = null;

		// For repeat index 0, the begin is the sequence's end value, the same value
		// doTimingMapping checks as the first element's begin. For repeat index r above 0, the
		// begin is input r-1. Example: repeat index 2 begins at input 1, which is where
		// deleteElement ends repeat index 1.
		if (sequenceList.size() > 0) {
			sequence = (TimingSequence) sequenceList
					.elementAt(elementRef.getIntervalIndex());
			duration = sequence.getDuration();
			int repeatCount = elementRef.getRepeatIndex();
			if (repeatCount == 0) {
				beginTime = sequence.getEndValue();
			} else {
				beginTime = (TimeValue2) sequence.getInputs().elementAt(
						repeatCount - 1);
			}
		} else {
			element = descriptorTable.getActiveInterval(getElement()
					.getKey());
			duration = element.getSpan();
			beginTime = element.getStart();
		}

		// Obtain the key within the parent insert element
		String key = insert.getKey(timingGroup.getRepeat());

		// Construct the <par>
		Element par = context.createElement("par");

		// Have the par processed with the start of the group
		treeGroup.addStartHandler((Node) par);

		// The begin is set after the par is handed to addStartHandler; the same Node object keeps
		// receiving attributes and children below.
		String beginTimeString = AttributeFormatter.formatTime(beginTime.getOffset());
		par.setAttribute("begin", beginTimeString);

		// Construct the <Insert> child element
		Element insertElement = context.createElement("Insert");
		insertElement.setAttribute("atNode", key);
		par.appendChild(insertElement);

		// Construct the <OrderedGroup> child element
		Element orderedGroup = context.createElement("OrderedGroup");
		String groupRef = treeGroup.getGroupDef(elementRef);
		orderedGroup.setAttribute("DEF", groupRef);
		// A DEF that is already in the registry is replaced by Hashtable.put, and a null DEF makes
		// put throw a NullPointerException.
		registry.put(groupRef, orderedGroup);
		insertElement.appendChild(orderedGroup);

		// Add a children element to the ordered group
		Node newChildren = context.createElement("children");
		// This children list receives the selector Switch now and the TouchSensor at the end, in
		// that order.
		orderedGroup.appendChild(newChildren);

		// Construct the <Switch> for selecting a submodel
		Element switchSelector = context.createElement("Switch");
		String switchDEF = treeGroup.getSwitchDef(elementRef);
		switchSelector.setAttribute("DEF", switchDEF);
		registry.put(switchDEF, switchSelector);
		String initialSwitchChoice = treeGroup.getWhichChoice();
		// whichChoice falls back to "0" when the group supplies null or an empty string.
		if (initialSwitchChoice == null || initialSwitchChoice.equals("")) {
			switchSelector.setAttribute("whichChoice", "0");
		} else {
			switchSelector.setAttribute("whichChoice", initialSwitchChoice);
		}
		newChildren.appendChild(switchSelector);

		Node choiceList = switchSelector.appendChild(context
				.createElement("choice"));

		// Construct the <Transform2D> for transforming a submodel.
		Element transform2D = context.createElement("Transform2D");
		String transform2DDEF = treeGroup.getTransformDef(elementRef);
		transform2D.setAttribute("DEF", transform2DDEF);
		registry.put(transform2DDEF, transform2D);
		String transformPresent = treeGroup.getCenter();
		// Each transform attribute is written only for a non-empty value; null and "" both leave
		// the attribute off.
		if (transformPresent != null && !transformPresent.equals("")) {
			transform2D.setAttribute("center", transformPresent);
		}
		transformPresent = treeGroup.getScale();
		if (transformPresent != null && !transformPresent.equals("")) {
			transform2D.setAttribute("scale", transformPresent);
		}
		transformPresent = treeGroup.getScaleOrientation();
		if (transformPresent != null && !transformPresent.equals("")) {
			transform2D.setAttribute("scaleOrientation", transformPresent);
		}
		transformPresent = treeGroup.getTranslation();
		if (transformPresent != null && !transformPresent.equals("")) {
			transform2D.setAttribute("translation", transformPresent);
		}
		transformPresent = treeGroup.getRotationAngle();
		if (transformPresent != null && !transformPresent.equals("")) {
			transform2D.setAttribute("rotationAngle", transformPresent);
		}
		choiceList.appendChild(transform2D);

		Node childrenList = transform2D.appendChild(context
				.createElement("children"));

		// When the group's direct parent is a MediaObject with a non-empty href, an Anchor is
		// placed between the Transform2D's children and the streaming Switch.
		TreeNode parent = treeGroup.getParent();

		// Test for an optional link anchor surrounding a media presentation
		if (parent != null && (parent instanceof MediaObject)) {
			MediaObject anchorElement = (MediaObject) parent;
			String anchorRef = anchorElement.getHref();
			if (anchorRef != null) {
				if (!anchorRef.equals("")) {

					// Construct the <Anchor> for streaming presentation
					Element anchor = context.createElement("Anchor");
					String anchorDEF = anchorElement.getUniqueId(elementRef);
					anchor.setAttribute("DEF", anchorDEF);
					anchor.setAttribute("url", anchorRef);

					// Construct the <Replace> for enabling the anchor
					if (!anchorElement.isOnRequest()) {
						// Unless the media is on request, a Replace in the same par sets the
						// anchor's activate field to true at the begin time.
						Element replace = context.createElement("Replace");
						replace.setAttribute("atNode", anchorDEF);
						replace.setAttribute("atField", "activate");
						replace.setAttribute("value", "true");
						par.appendChild(replace);
					}

					// Prepend the Anchor node
					childrenList.appendChild(anchor);
					// From here on, the streaming Switch and everything below it nest inside the
					// Anchor rather than directly under the Transform2D.
					childrenList = context.createElement("children");
					anchor.appendChild(childrenList);
				}
			}
		}

		// Construct the <Switch> for selecting a discrete streaming mode
		Element streamingSwitch = context.createElement("Switch");
		String streamingDEF = treeGroup.getStreamingSwitchDef(elementRef);
		streamingSwitch.setAttribute("DEF", streamingDEF);
		// The streaming Switch always starts on its first choice, whatever the group's whichChoice
		// value.
		streamingSwitch.setAttribute("whichChoice", "0");
		registry.put(streamingDEF, streamingSwitch);
		childrenList.appendChild(streamingSwitch);

		// Construct the streaming mode choice list for the streaming switch
		Node streamingChoice = streamingSwitch.appendChild(context
				.createElement("choice"));

		// Construct the <OrderedGroup> for holding streaming presentation
		Element presentationOrdered = context
				.createElement("OrderedGroup");
		String presentationOrderedDEF = treeGroup
				.getPresentationGroupDef(elementRef);
		presentationOrdered.setAttribute("DEF", presentationOrderedDEF);
		registry.put(presentationOrderedDEF, presentationOrdered);
		streamingChoice.appendChild(presentationOrdered);

		// childrenList now refers to the presentation group's children, which receive the Layer2D.
		childrenList = context.createElement("children");
		presentationOrdered.appendChild(childrenList);

		// Unload the properties for the streaming media
		treeGroup.mapProperties(presentationOrdered, elementRef);

		// Construct the <Layer2D>
		Element layer2D = context.createElement("Layer2D");
		String layer2DDEF = treeGroup.getLayerDef(elementRef);
		layer2D.setAttribute("DEF", layer2DDEF);
		registry.put(layer2DDEF, layer2D);
		String layerPresent = treeGroup.getSize();
		if ((layerPresent != null) && (!layerPresent.equals(""))) {
			layer2D.setAttribute("size", layerPresent);
		}
		childrenList.appendChild(layer2D);

		// appendChild returns the appended node, so childrenList becomes the Layer2D's children
		// list.
		childrenList = layer2D.appendChild(context.createElement("children"));

		// Construct the <OrderedGroup>
		Element geometryOrdered = context.createElement("OrderedGroup");
		String geometryOrderedDEF = treeGroup.getGeometryGroupDef(elementRef);
		geometryOrdered.setAttribute("DEF", geometryOrderedDEF);
		registry.put(geometryOrderedDEF, geometryOrdered);
		childrenList.appendChild(geometryOrdered);

		geometryOrdered.appendChild(context.createElement("children"));

		// Construct the <TouchSensor>
		Element touchSensor = context.createElement("TouchSensor");
		String layerTouchDEF = treeGroup.getTouchSensorDef(elementRef);
		touchSensor.setAttribute("DEF", layerTouchDEF);
		// The TouchSensor starts disabled and sits beside the selector Switch under the top
		// OrderedGroup, not inside the layer.
		touchSensor.setAttribute("enabled", "false");
		registry.put(layerTouchDEF, touchSensor);
		newChildren.appendChild(touchSensor);

		// For position-tracking providers, an Insert appends the group's order value at END of the
		// provider's order field, using "-1" when the group has none; deleteElement later removes
		// this entry by position.
		if (insert.usesDeletePositions()) {
			Element setOrder = context.createElement("Insert");
			setOrder.setAttribute("atNode", key);
			setOrder.setAttribute("atField", "order");
			setOrder.setAttribute("position", "END");
			String orderValue = treeGroup.getOrderValue();
			if ((orderValue == null) || (orderValue.equals(""))) {
				orderValue = "-1";
			}
			setOrder.setAttribute("value", orderValue);
			par.appendChild(setOrder);
		}

		// Invoke filter processing for insert element.
		addExtensions(elementRef, duration, par);

		return true;
	}

	/**
	 * The result of doTimingMapping is only traced, not returned, so callers see a failure only
	 * through the logged message and the detached element.
	 */
	public void activate() {
		if (traceEnabled) {
			log(1, 0, "GrpGroup.doMapping() - entered convertElement="
					+ getElement());
		}

		boolean success = doTimingMapping();

		if (traceEnabled) {
			log(1, 0, "GrpGroup.doMapping() - exiting success=" + success);
		}
	}

	/**
	 * Walks every TimingGroup of the mapped element. A group with intervals is checked sequence by
	 * sequence, and each sub-interval ElementRef is then inserted and deleted. A group without
	 * intervals uses the element's active interval and its start ElementRef. The first rejected
	 * timing or failed insert/delete stops the walk and returns false.
	 */
	private boolean doTimingMapping() {

		if (traceEnabled) {
			log(1, 0, "GrpGroup.doTimingMapping() - entered");
		}

		boolean success = true;
		DescriptorTable descriptorTable = getElement().getDocument()
				.getTimeScheduler();
		Vector timingElementList = descriptorTable.getLifeCycles(getElement()
				.getKey());

		if (traceEnabled) {
			MedMediaElement.logLifeCycles(getElement(),
					"GrpGroup.doTimingMapping()", traceEnabled);
		}

		// An empty life-cycle list produces no markup and returns true.
		for (Enumeration e = timingElementList.elements(); e
				.hasMoreElements();) {
			TimingGroup timingGroup = (TimingGroup) e.nextElement();
			Vector sequenceList = timingGroup.getIntervals();
			if (sequenceList.size() > 0) {
				for (Enumeration f = timingGroup.getIntervals().elements(); f
						.hasMoreElements();) {
					TimingSequence sequence = (TimingSequence) f.nextElement();

					// Perform an outer loop trip for every sequence
					boolean isIllegal = false;
					TimeValue2 beginTime = sequence.getStartTime();
					TimeValue2 firstBegin = sequence.getEndValue();
					TimeValue2 endTime = sequence.getRepeatDurationValue();
					// A missing start, first begin or repeat duration marks the sequence illegal,
					// and the type checks below are then skipped through isIllegal.
					if ((beginTime == null) || (firstBegin == null)
							|| (endTime == null)) {
						isIllegal = true;
					}

					// Validate begin time
					if (isIllegal == false) {
						int beginType = beginTime.getType();
						switch (beginType) {
						case 1:
							break;
						default:
							isIllegal = true;
						}
					}

					// Validate begin of the first element
					if (isIllegal == false) {
						int firstType = firstBegin.getType();
						switch (firstType) {
						case 1:
							break;
						default:
							isIllegal = true;
						}
					}

					// Validate end time
					if (isIllegal == false) {
						// The end may be of type 1 or type 9, while the begin, the first begin and
						// every switch time must be of type 1; deleteElement later skips ends of
						// type 9.
						int endType = endTime.getType();
						switch (endType) {
						case 1:
						case 9:
							break;
						default:
							isIllegal = true;
						}
					}

					// Validate the switch times between the elements
					if (isIllegal == false) {
						// Every input must be of type 1; an empty inputs vector passes this check.
						for (Enumeration h = sequence.getInputs()
								.elements(); h.hasMoreElements();) {
							TimeValue2 repeatTime = (TimeValue2) h
									.nextElement();
							switch (repeatTime.getType()) {
							case 1:
								break;
							default:
								isIllegal = true;
							}
						}
					}

					// Mark document as containing illegal time spec
					if (isIllegal == true) {
						// A rejected sequence detaches the mapped element and ends the whole walk,
						// so later sequences and timing groups are not mapped.
						MessageFormat msgFmt = new MessageFormat(messages
								.getString("h"));
						StringBuffer buf = new StringBuffer();
						buf.append(getElement().getTag().getTagName());
						if ((getElement().getId() != null)
								&& (!getElement().getId().equals(""))) {
							buf.append(" ").append("id").append("=\"")
									.append(getElement().getId()).append("\"");
						}
						log(3, 0, msgFmt.format(new Object[] { buf }),
								getElement().getTag());
						getElement().detach();
						success = false;
						if (traceEnabled) {
							log(1, 0,
									"GrpGroup.doTimingMapping() - exiting success="
											+ success);
						}
						return success;
					}

					// Insert comes before delete for each ElementRef, and a failure of either ends
					// the walk with false.
					for (Enumeration i = sequence.getSubIntervals().elements(); i
							.hasMoreElements();) {
						ElementRef elementRef = (ElementRef) i.nextElement();
						success = insertElement(elementRef);
						if (!success) {
							if (traceEnabled) {
								log(1, 0,
										"GrpGroup.doTimingMapping() - exiting success="
												+ success);
							}
							return success;
						}
						success = deleteElement(elementRef);
						if (!success) {
							if (traceEnabled) {
								log(1, 0,
										"GrpGroup.doTimingMapping() - exiting success="
												+ success);
							}
							return success;
						}
					}
				}
			} // End of outer-loop
			else {
				// timingGroup is a single element, as opposed to a timing
				// sequence of elements.
				boolean isIllegal = false;
				// As in deleteElement, the active interval is looked up by the element's key; a
				// null result is rejected.
				EventTiming element = descriptorTable
						.getActiveInterval(getElement().getKey());
				if (element == null) {
					isIllegal = true;
				}

				TimeValue2 beginTime = null;
				TimeValue2 endTime = null;
				TimeValue2 duration = null;
				if (isIllegal == false) {
					beginTime = element.getStart();
					endTime = element.getEnd();
					duration = element.getSpan();
				}
				// This check also runs after a null interval, where all three values stay null.
				// The begin must exist and be of type 1, and the end and duration must exist.
				if ((endTime == null) || (duration == null)
						|| ((beginTime == null) || (beginTime.getType() != 1))) {
					isIllegal = true;
				}

				// Validate end time
				if (isIllegal == false) {
					int endType = endTime.getType();
					switch (endType) {
					case 1:
					case 9:
						break;
					default:
						isIllegal = true;
					}
				}

				// Validate duration
				if (isIllegal == false) {
					// The duration, like the end, may be of type 1 or type 9.
					int durType = duration.getType();
					switch (durType) {
					case 1:
					case 9:
						break;
					default:
						isIllegal = true;
					}
				}

				// Mark document as containing illegal time spec
				if (isIllegal == true) {
					MessageFormat msgFmt = new MessageFormat(messages
							.getString("h"));
					StringBuffer buf = new StringBuffer();
					buf.append(getElement().getTag().getTagName());
					if ((getElement().getId() != null)
							&& (!getElement().getId().equals(""))) {
						buf.append(" ").append("id").append("=\"")
								.append(getElement().getId()).append("\"");
					}
					log(3, 0, msgFmt.format(new Object[] { buf }),
							getElement().getTag());
					getElement().detach();
					success = false;
					if (traceEnabled) {
						log(1, 0,
								"GrpGroup.doTimingMapping() - exiting success="
										+ success);
					}
					return success;
				}

				// The interval's start info becomes the ElementRef, and insertElement and
				// deleteElement then read their times from this same active interval.
				ElementRef elementRef = element.getStartInfo();
				success = insertElement(elementRef);
				if (!success) {
					if (traceEnabled) {
						log(1, 0,
								"GrpGroup.doTimingMapping() - exiting success="
										+ success);
					}
					return success;
				}
				success = deleteElement(elementRef);
				if (!success) {
					if (traceEnabled) {
						log(1, 0,
								"GrpGroup.doTimingMapping() - exiting success="
										+ success);
					}
					return success;
				}
			}
		}

		if (traceEnabled) {
			log(1, 0, "GrpGroup.doTimingMapping() - exiting success="
					+ success);
		}
		return success;
	}

	// Attach method
	public void attach(AlroFenConverter2 struke, XmlElement convertElement)
			throws Exception {

		// The superclass attach runs first, so its work is already done even when a non-TreeGroup
		// element makes this method throw.
		super.attach(struke, convertElement);

		if (convertElement instanceof TreeGroup) {
			treeGroup = (TreeGroup) convertElement;
			if (traceEnabled) {
				log(1, 0, "GrpGroup.init() - treeGroup_=" + treeGroup);
			}
		} else {
			if (traceEnabled) {
				log(1, 0, "GrpGroup.init() - element=" + convertElement
						+ " is not an instance of group");
			}
			throw new Exception("");
		}
	}

	/**
	 * Lets the document's optional ChildProvider add extra nodes to the insertion par. With no
	 * provider or a null array nothing is appended; otherwise the nodes follow the Insert and
	 * order entries, in array order.
	 */
	private void addExtensions(ElementRef parentRef, TimeValue2 duration,
			Node parent) {

		ChildProvider childProvider = treeGroup.getDocument()
				.getChildProvider();
		if (!(childProvider != null)) {
			return;
		}

		Node[] altChildren = null;
		altChildren = childProvider.createChildren(treeGroup, parentRef,
				duration);

		if (altChildren != null) {
			for (int i = 0; i < altChildren.length; i++) {
				parent.appendChild(altChildren[i]);
			}
		}
		return;
	}

	// Create a textual representation of the class
	public String toString() {

		// Wraps the superclass text in group tags, e.g. a superclass string X gives
		// <group>X</group>.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<group>");
		buffer.append(super.toString());
		buffer.append("</group>");
		return buffer.toString();
	}

}
