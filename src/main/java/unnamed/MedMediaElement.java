package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

//
// class MedMediaElement
//
public abstract class MedMediaElement extends AbstractMapping {

	/**
	 * Static, so one flag governs every instance and subclass; each debug log call in this class
	 * is guarded by it, and logLifeCycles receives it as an argument.
	 */
	private static boolean	debugEnabled = false;

	/**
	 * Turns the debug output of this class on or off.
	 */
	public static void setDebug(boolean enabled) {
		debugEnabled = enabled;
	}

	/**
	 * the tree element for which this is a converter
	 */
	private ClickElement	treeElement;

	/**
	 * flag indicating whether or not the class lists have been initialized
	 */
	private static boolean	listsInitialized = false;

	/**
	 * this is the transformation classwriter.
	 */
	private static Class transformationClass = null;

	/**
	 * this is the hotspot classwriter.
	 */
	private static Class hotspotClass = null;

	/**
	 * the class resource files
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

	// createDeleteMapping
	//
	/**
	 * the <code>ElementMapping</code> delete conversion 
	 *
	 * @param		eli	the active element index for this element
	 * 
	 * @return		true if successful, else false
	 *
	 */
	public boolean createDeleteMapping(ElementRef eli) {
		// Builds the timed removal for one element ref: it works out the delete time, finds the
		// DeletePositionProvider that owns the insert position, then adds a par beginning at that
		// time that holds Delete commands. doTimingMapping calls it right after
		// createInsertMapping for the same ref, so the key it deletes, getGroupKey(eli), is the
		// OrderedGroup that method created.
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createDeleteMapping() - entered");
		}

// construct XML-XMTa

		//
		// get time graph controller
		//
		DescriptorTable timeScheduler = getElement().getDocument().getTimeScheduler();

		//
		// get interval set and intervals
		//
		TimingGroup groupElement = (TimingGroup)timeScheduler.getLifeCycles(eli.getElementId()).elementAt(eli.getLifeCycleIndex());
		// A non-empty interval vector means determinate timing and selects the first branch below;
		// an empty one means the element is event-timed and its single active interval is used
		// instead.
		Vector intervals = groupElement.getIntervals();

		//
		// get component delete time
		//
		TimeValue2 deleteAV = null;
		// In flex mode the determinate branch returns true at once and builds no delete, because
		// the flex TemporalTransform built by createInsertMapping carries the timing.
		if (intervals.size() > 0) {

			//
			// determinate timing
			//
			if (timeScheduler.isFlex()) {
				// not handling flex timing at this time
				return true;
			}
			else {
				// The interval index picks the active interval and the repeat index picks which
				// repeat iteration of it this ref stands for.
				TimingSequence interval = (TimingSequence)intervals.elementAt(eli.getIntervalIndex());
				int repeatIndex = eli.getRepeatIndex();
				// The last repeat ends at the repeat duration value and every earlier repeat ends
				// where the next one begins. Example: three sub-intervals and inputs [a, b]:
				// repeat 0 is deleted at a, repeat 1 at b, repeat 2 at getRepeatDurationValue;
				// createInsertMapping begins them at getEndValue, a and b, so the windows line up.
				if (interval.getSubIntervals().size()-1 == repeatIndex) {
					deleteAV = interval.getRepeatDurationValue();
				}
				else {
					deleteAV = (TimeValue2)interval.getInputs().elementAt(repeatIndex);
				}
			}

		}
		else {

			//
			// non-determinate timing
			//
			EventTiming timeRange = timeScheduler.getActiveInterval(getElement().getKey());
			// For event timing the delete time is the resolved maximum of the active interval;
			// createEventDeleteMapping additionally adds the event-triggered delete structures,
			// and its result is not checked here.
			deleteAV = timeRange.resolveMaximum();
			createEventDeleteMapping(eli);

		}

		// The check covers both branches; returning true means a type-9 delete time is not an
		// error, and doTimingMapping goes on to the next ref with no delete built.
		if (deleteAV.getType() == 9) {

			//
			// illegit timing - material static in scene forever
			//
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createDeleteMapping() - exiting Media never deleted from scene success=true");
			}
			return true;

		}

		//
		// construct delete structure
		//
		Document nodeFactory = getElement().getContext();
		DeletePositionProvider deleteProvider = null;
		// An explicit target name is looked up in the element's id map; a null or empty one falls
		// back to the nearest ancestor that implements DeletePositionProvider.
		String positionId = treeElement.getTargetName();
		if (positionId == null || positionId.equals("")) {
			TreeNode parent = getElement().getParent();
			// The walk stops at the first match or when the parent chain runs out at null.
			while (parent != null) {
				if (parent instanceof DeletePositionProvider) {
					deleteProvider = (DeletePositionProvider)parent;
					break;
				}
				parent = parent.getParent();
			}
		}
		else {
			// An id that maps to nothing, or to an object that is not a provider, leaves
			// deleteProvider null and is reported like a missing provider.
			Object object = getElement().getIdMap().get(positionId);
			if (object instanceof DeletePositionProvider) {
				deleteProvider = (DeletePositionProvider)object;
			}
		}
		// Failure path: the message under key "c" is logged at level 3 against the element's tag,
		// the element is detached and false is returned, which makes doTimingMapping stop and
		// return false.
		if (deleteProvider == null) {

			//
			// report error and cleanup
			//
			Format format = new MessageFormat(resourceBundle.getString("c"));
			// The buffer describes the element as its tag name plus, when present, its id, e.g.
			// video id="clip1", and is passed as the only format argument.
			StringBuffer buffer = new StringBuffer();
			buffer.append(getElement().getTag().getNodeName());
			String id = getElement().getId();
			if (id != null && !id.equals("")) {
				// The id part is added only when the id is neither null nor empty, so an element
				// without id is described by its tag name alone.
				buffer.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			log(3, 0, format.format(new Object[] { buffer } ), getElement().getTag());
			// Detaching happens after the message is formatted, since the message reads the
			// element's tag and id.
			getElement().detach();

			// return error
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createDeleteMapping() - exiting success=false");
			}
			return false;

		}
		// The provider key is chosen by the parent repeat of this life cycle
		// (groupElement.getRepeat()) and addresses the node whose order field the second Delete
		// edits.
		String key = deleteProvider.getKey(groupElement.getRepeat());
		String deleteKey = treeElement.getGroupKey(eli);
		// The par's begin is the delete offset formatted by AttributeFormatter.formatTime; it is
		// handed to the tree element as a start handler like the insert par.
		Element delayElement = nodeFactory.createElement("par");
		delayElement.setAttribute("begin", AttributeFormatter.formatTime(deleteAV.getOffset()));
		treeElement.addStartHandler((Node)delayElement);
		Element deleteElement = nodeFactory.createElement("Delete");
		// This Delete removes the OrderedGroup that createInsertMapping registered under
		// getGroupKey(eli), taking the whole media subtree with it.
		deleteElement.setAttribute("atNode", deleteKey);
		delayElement.appendChild(deleteElement);
		// Providers that use delete positions also get an entry removed from their order field at
		// getDeletePosition(eli); this undoes the Insert at position END that createInsertMapping
		// adds to the same key.
		if (deleteProvider.usesDeletePositions()) {
			Element positionElement = nodeFactory.createElement("Delete");
			positionElement.setAttribute("atNode", key);
			positionElement.setAttribute("atField", "order");
			delayElement.appendChild(positionElement);
			positionElement.setAttribute("position", String.valueOf(deleteProvider.getDeletePosition(eli)) );
		}

		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createDeleteMapping() - exiting success=true");
		}
		return true;

	}

	// createEndEventDeleteMapping
	//
	/**
	 * Method to construct a delete event
	 * @param		element		the element
	 * @param		targetName	the name of the target attribute
	 * @param		activeTime	the activation time
	 * @param		deleteTime	the delete time
	 * @param		insertNode	the insert node
	 * @param		sceneRef	the scene reference
	 * @param		endTime		the end value
	 * 
	 * @return		true if successful, else false
	 *
	 */
	public static boolean createEndEventDeleteMapping(XmlElement element, String targetName,
		TimeValue2 activeTime, TimeValue2 deleteTime, Element insertNode,
		String sceneRef, TimeValue2 endTime) {

		// Builds an event-driven delete for one end value. A Valuator is placed under insertNode,
		// a par beginning at activeTime adds a ROUTE from the valuator to either sceneRef or a
		// timer conditional, and createSensorEventMapping feeds the valuator from the sensor of
		// the end event's element. createEventDeleteMapping passes its node key as targetName and
		// its delete conditional as sceneRef, so activating sceneRef removes the media.
		if (MedMediaElement.debugEnabled) {
			element.reportMessage(1, 0, "MedMediaElement.createEndEventDeleteMapping() - entered");
		}

// construct XML-XMTa

		//
		// construct delete conditional which handles sub-frame timing
		//
		Document nodeFactory = element.getContext();
		// The registry maps each DEF id created here to its node, so later code can find nodes by
		// key.
		Hashtable registry = element.getRegistry();
		long endValue = endTime.getOffset();
		// The id is drawn before the offset test, so it is taken even when the timer conditional
		// below is not built.
		String deleteRef = IdManager.nextPrefixedId(12);
		// With a positive end offset the activation is delayed: the conditional, once activated,
		// inserts into targetName a TimeSensor whose cycleInterval is that offset and whose
		// isActive is routed to reverseActivate of sceneRef, then deletes itself. Example: an
		// offset of 2000 gives cycleInterval formatTime(2000), and the valuator is routed to this
		// conditional instead of to sceneRef.
		if (endValue > 0) {
			Element deleteNode = nodeFactory.createElement("Conditional");
			deleteNode.setAttribute("DEF", deleteRef);
			registry.put(deleteRef, deleteNode);
			insertNode.appendChild(deleteNode);
			Node buffer = deleteNode.appendChild(nodeFactory.createElement("buffer"));
			Element addNode = nodeFactory.createElement("Insert");
			addNode.setAttribute("atNode", targetName);
			buffer.appendChild(addNode);
			Element timer = nodeFactory.createElement("TimeSensor");
			String timerRef = IdManager.nextPrefixedId(10);
			timer.setAttribute("DEF", timerRef);
			timer.setAttribute("cycleInterval", AttributeFormatter.formatTime(endValue));
			registry.put(timerRef, timer);
			addNode.appendChild(timer);
			Element routeNode = nodeFactory.createElement("ROUTE");
			routeNode.setAttribute("fromField", "isActive");
			routeNode.setAttribute("fromNode", timerRef);
			routeNode.setAttribute("toField", "reverseActivate");
			routeNode.setAttribute("toNode", sceneRef);
			addNode.appendChild(routeNode);
			Element removeNode = nodeFactory.createElement("Delete");
			removeNode.setAttribute("atNode", deleteRef);
			// The conditional deletes itself after inserting the timer, so its commands run at
			// most once.
			buffer.appendChild(removeNode);
		}

		//
		// construct valuator which controls the delete
		//
		Element valuatorNode = nodeFactory.createElement("Valuator");
		// The valuator id comes from IdManager, so each call creates a separate valuator even for
		// the same target.
		String valuatorRef = IdManager.nextPrefixedId(13);
		valuatorNode.setAttribute("DEF", valuatorRef);
		registry.put(valuatorRef, valuatorNode);
		// Under the BIFS Valuator rule output = Factor1 * input + Offset1, Factor1 0 with Offset1
		// 1 makes the output independent of the incoming value, so any event arriving on the
		// valuator produces the same outSFBool.
		valuatorNode.setAttribute("Factor1", "0");
		valuatorNode.setAttribute("Offset1", "1");
		insertNode.appendChild(valuatorNode);

		//
		// construct delayed insert media
		//
		Element delayElement = nodeFactory.createElement("par");
		// Added as a mid handler, so the route to the valuator is inserted at activeTime and not
		// before.
		delayElement.setAttribute("begin", AttributeFormatter.formatTime(activeTime.getOffset()));
		element.addMidHandler(delayElement);
		Node params = nodeFactory.createElement("Insert");
		delayElement.appendChild(params);

		// route start conditional to the delete valuator
		Element routeElement = nodeFactory.createElement("ROUTE");
		routeElement.setAttribute("fromField", "outSFBool");
		routeElement.setAttribute("fromNode", valuatorRef);
		routeElement.setAttribute("toField", "activate");
		// With no positive end offset the valuator activates sceneRef directly; otherwise it
		// activates the timer conditional built above, so the offset delay applies.
		if (endValue <= 0) {
			routeElement.setAttribute("toNode", sceneRef);
		}
		else {
			routeElement.setAttribute("toNode", deleteRef);
		}
		params.appendChild(routeElement);

		//
		// create delete event sensor
		//
		String eventNode = endTime.getElementId();
		ContainerMarker marker = null;
		// A null element id means the event belongs to this element itself; otherwise the id map
		// supplies the element, and doTimingMapping has already required it to be both a
		// ContainerMarker and a TimingElement before this cast.
		if (eventNode == null) {
			marker = (ContainerMarker)element;
		}
		else {
			Object object = element.getIdMap().get(eventNode);
			marker = (ContainerMarker)object;
		}
		// valuatorRef is passed as the target name, so the sensor events created there land on the
		// valuator built above; a false result is passed straight back to the caller.
		boolean success = MedMediaElement.createSensorEventMapping(element, true, valuatorRef, activeTime, deleteTime, marker, endTime, targetName);
		if (!success) {
			if (MedMediaElement.debugEnabled) {
				element.reportMessage(1, 0, "MedMediaElement.createEndEventDeleteMapping() - exiting success=" + success);
			}
			return success;
		}

		if (MedMediaElement.debugEnabled) {
			element.reportMessage(1, 0, "MedMediaElement.createEndEventDeleteMapping() - exiting success=true");
		}
		return true;

	}

	// createEventDeleteMapping
	//
	/**
	 * overloadable method to construct the Delete portion of the mapping
	 *
	 * @param		eli	the active element index for this element
	 * 
	 * @return		true if successful, else false
	 *
	 */
	public boolean createEventDeleteMapping(ElementRef eli) {
		// Builds the delete for an event-timed element. At the insert time it inserts, into the
		// node keyed by getNodeKey, a Conditional whose activation deletes the Switch keyed by
		// getDeleteKey; each end path, from the begin event plus base or from the end event, is
		// then attached by createEndEventDeleteMapping. createDeleteMapping calls it, and a false
		// result is returned to the caller.
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createEventDeleteMapping() - entered");
		}

// construct XML-XMTa

		//
		// construct structure
		//
		Document nodeFactory = getElement().getContext();
		Hashtable registry = getElement().getRegistry();

		//
		// get time graph controller
		//
		DescriptorTable timeScheduler = getElement().getDocument().getTimeScheduler();
		// The active interval is looked up by the element key, not by the ref, because an
		// event-timed element has a single active interval.
		EventTiming timeRange = timeScheduler.getActiveInterval(getElement().getKey());

		//
		// get the event information
		//
		TimeValue2 endAV = timeRange.getBase();
		// activeAV is the resolved insert time and sceneAV the resolved delete time; endAV is the
		// base, which logLifeCycles labels simpleDuration.
		TimeValue2 activeAV = timeRange.resolveMinimum();
		// The early exit below is the exact complement of the two branches at the end of the
		// method: with no upper bound, and either no lower bound or a base that is not of type 1,
		// neither branch would build an end path, so nothing is emitted and true is returned.
		TimeValue2 sceneAV = timeRange.resolveMaximum();

		//
		// check for scene delete event
		//
		if (timeRange.hasNoUpperBound() && (timeRange.hasNoLowerBound() || endAV.getType() != 1)) {

			//
			// illegit timing - material static in scene forever
			//
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createEventDeleteMapping() - exiting no end events " + " success=true");
			}
			return true;

		}

		//
		// initialize group for either time sensor or media
		//
		Element delayElement = nodeFactory.createElement("par");
		// The par begins at the resolved insert time and is given to the element as a start
		// handler.
		delayElement.setAttribute("begin", AttributeFormatter.formatTime(activeAV.getOffset()));
		getElement().addStartHandler(delayElement);

		//
		// set insert element
		//
		Element insertNode = nodeFactory.createElement("Insert");
		// getNodeKey is the key createInsertMapping gives the innermost active OrderedGroup, so
		// the conditional is inserted inside the media's own group.
		String sceneRef = treeElement.getNodeKey(eli);
		insertNode.setAttribute("atNode", sceneRef);
		registry.put(sceneRef, insertNode);
		delayElement.appendChild(insertNode);

		//
		// construct conditional to handle event times
		//
		Element conditionalNode = nodeFactory.createElement("Conditional");
		// The conditional's id, getEventKey, is what createEndEventDeleteMapping receives as
		// sceneRef, so every end path activates this one conditional.
		String deleteRef = treeElement.getEventKey(eli);
		conditionalNode.setAttribute("DEF", deleteRef);
		registry.put(deleteRef, conditionalNode);
		insertNode.appendChild(conditionalNode);

		//
		// construct delete structure
		//
		Node buffer = conditionalNode.appendChild(nodeFactory.createElement("buffer"));
		Element deleteNode = nodeFactory.createElement("Delete");
		// getDeleteKey is the DEF of the outer Switch created in createInsertMapping, so
		// activating the conditional removes everything beneath that switch.
		deleteNode.setAttribute("atNode", treeElement.getDeleteKey(eli));
		buffer.appendChild(deleteNode);

		//
		// construct end time event delete structure 
		//
		if (!timeRange.hasNoLowerBound() && endAV.getType() == 1) {
			// Child 2 of the lower bound is the begin event, which doTimingMapping requires to be
			// of type 4; it is combined with the base through plus, and this branch needs the base
			// to be of type 1.
			TimeValue2 endValue = (TimeValue2)timeRange.getLowerBound().getChildren().get(2);
			endValue = endValue.plus(endAV);
			boolean success = MedMediaElement.createEndEventDeleteMapping(getElement(), sceneRef, activeAV, sceneAV, insertNode, deleteRef, endValue);
			if (!success) {
				if (MedMediaElement.debugEnabled) {
					log(1, 0, "MedMediaElement.createEventDeleteMapping() - exiting success=" + success);
				}
				return success;
			}
		}
		// The end event is taken from child 2 of the upper bound as it stands. Both branches may
		// run, giving two end paths that share insertNode and the delete conditional.
		if (!timeRange.hasNoUpperBound()) {
			TimeValue2 endValue = (TimeValue2)timeRange.getUpperBound().getChildren().get(2);
			boolean success = MedMediaElement.createEndEventDeleteMapping(getElement(), sceneRef, activeAV, sceneAV, insertNode, deleteRef, endValue);
			if (!success) {
				if (MedMediaElement.debugEnabled) {
					log(1, 0, "MedMediaElement.createEventDeleteMapping() - exiting success=" + success);
				}
				return success;
			}
		}

		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createEventDeleteMapping() - exiting success=true");
		}
		return true;

	}

	// createInsertMapping
	//
	/**
	 * The <code>ElementMapping</code> interface to construct a target element within the scene
	 *
	 * @param		eli	the active element index for this element
	 * 
	 * @return		true if successful, else false
	 *
	 */
	public boolean createInsertMapping(ElementRef eli) {
		// Builds the insert for one element ref: a par at the begin time holding an Insert at the
		// provider's key, then a nested tree of OrderedGroup (group key), Switch (delete key),
		// Transform2D, a disabled TouchSensor, an optional Anchor, a second Switch (switch key),
		// OrderedGroup (ordered key) and an inner OrderedGroup (node key) that receives the media.
		// In flex mode a TemporalTransform sits between the Insert and the first OrderedGroup. The
		// keys come from the tree element and are reused by the delete builders.
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createInsertMapping() - entered");
		}

// construct XML-XMTa

		//
		// originate object
		//
		Document nodeFactory = getElement().getContext();
		Hashtable registry = getElement().getRegistry();

		//
		// get time graph controller
		//
		DescriptorTable timeScheduler = getElement().getDocument().getTimeScheduler();

		//
		// get repeat index . interval index
		//
		TimingGroup groupElement = (TimingGroup)timeScheduler.getLifeCycles(eli.getElementId()).elementAt(eli.getLifeCycleIndex());
		Vector intervals = groupElement.getIntervals();

		//
		// get component begin time
		//
		TimeValue2 durAV = null;
		TimeValue2 deleteAV = null;
		TimeValue2 offsetAV = null;
		TimeValue2 deleteMinAV = null;
		TimeValue2 deleteMaxAV = null;
		FlexBehavior fillrule = null;
		TimeValue2 beginAV = null;
		// Determinate intervals take their repeat length as duration; flex mode also reads the
		// offset, duration, end limits and fill rule, while non-flex mode picks the begin of the
		// ref's repeat.
		if (intervals.size() > 0) {

			//
			// determinate timing
			//
			TimingSequence activeInterval = (TimingSequence)intervals.elementAt(eli.getIntervalIndex());
			durAV = activeInterval.getRepeatLength();
			if (timeScheduler.isFlex()) {
				// In flex mode the insert happens at time 0 and the TemporalTransform built below
				// carries the actual timing.
				beginAV = new TimeValue2(0);
				offsetAV = activeInterval.getMinOffset();
				deleteAV = activeInterval.getDuration();
				deleteMinAV = activeInterval.getMinEndLimit();
				deleteMaxAV = activeInterval.getMaxEndLimit();
				fillrule = activeInterval.getAttributes();
			}
			else {
				int repeatIndex = eli.getRepeatIndex();
				// Repeat 0 begins at getEndValue (logged as observedBeginTime) and repeat k at
				// inputs[k-1]. Example: inputs [t1, t2] give begins getEndValue, t1 and t2 for
				// repeats 0, 1 and 2.
				if (repeatIndex == 0) {
					beginAV = activeInterval.getEndValue();
				}
				else {
					beginAV = (TimeValue2)activeInterval.getInputs().elementAt(repeatIndex-1);
				}
			}

		}
		else {

			//
			// non-determinate timing
			//
			EventTiming timeRange = timeScheduler.getActiveInterval(getElement().getKey());
			// Event timing uses the span as the duration and the resolved minimum as the insert
			// time.
			durAV = timeRange.getSpan();
			beginAV = timeRange.resolveMinimum();

		}

		//
		// construct insert structure
		//
		DeletePositionProvider insertProvider = null;
		// The provider search here starts at the tree element's parent and uses the tree element's
		// id map.
		String positionId = treeElement.getTargetName();
		if (positionId == null || positionId.equals("")) {
			TreeNode parent = treeElement.getParent();
			while (parent != null) {
				if (parent instanceof DeletePositionProvider) {
					insertProvider = (DeletePositionProvider)parent;
					break;
				}
				parent = parent.getParent();
			}
		}
		else {
			Object object = treeElement.getIdMap().get(positionId);
			if (object instanceof DeletePositionProvider) {
				insertProvider = (DeletePositionProvider)object;
			}
		}
		// Same report as in createDeleteMapping: message "c", element detached, false returned.
		if (insertProvider == null) {

			//
			// report error and cleanup
			//
			Format format = new MessageFormat(resourceBundle.getString("c"));
			StringBuffer buffer = new StringBuffer();
			buffer.append(getElement().getTag().getNodeName());
			String id = getElement().getId();
			if (id != null && !id.equals("")) {
				buffer.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			log(3, 0, format.format(new Object[] { buffer } ), getElement().getTag());
			getElement().detach();

			// return error
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createInsertMapping() - exiting success=false");
			}
			return false;

		}
		// The key is chosen by the parent repeat, as in createDeleteMapping, so both passes
		// address the same provider node.
		String key = insertProvider.getKey(groupElement.getRepeat());
		Element delayElement = nodeFactory.createElement("par");
		// The handler gets the node itself, so the begin attribute set on the next line still ends
		// up on the registered par.
		treeElement.addStartHandler((Node)delayElement);
		delayElement.setAttribute("begin", AttributeFormatter.formatTime(beginAV.getOffset()));
		Element addElement = nodeFactory.createElement("Insert");
		addElement.setAttribute("atNode", key);
		delayElement.appendChild(addElement);

		//
		// construct temporal transform 
		//
		Node currentNode = addElement;
		if (timeScheduler.isFlex()) {

			//
			// construct flex transform
			//
			Element temporalElement = nodeFactory.createElement("TemporalTransform");
			String temporalRef = treeElement.getTemporalKey(eli);
			temporalElement.setAttribute("DEF", temporalRef);
			registry.put(temporalRef, temporalElement);
			// The -1000 default stays when the duration is not of type 1; it is written as
			// optimalDuration and, not being positive, selects the raw-time scalability branch
			// below.
			long origValue = -1000;
			if (deleteAV.getType() == 1) {
				origValue = deleteAV.getOffset();
			}
			temporalElement.setAttribute("optimalDuration", AttributeFormatter.formatTime(origValue));
			// With a positive duration the bounds become ratios. Example: duration 4000, minimum
			// end 2000, maximum end 6000 give 0.5 and 1.5 passed to formatPoint; a bound stays 1.0
			// when the fill rule reports the default for it.
			if (origValue > 0.d) {
				float minimumValue = 1.0f;
				if (!fillrule.isRestartDefault()) {
					minimumValue = ((float)deleteMinAV.getOffset())/deleteAV.getOffset();
				}
				float maximumValue = 1.0f;
				if (!fillrule.isFillDefault()) {
					maximumValue = ((float)deleteMaxAV.getOffset())/deleteAV.getOffset();
				}
				temporalElement.setAttribute("scalability",
					AttributeFormatter.formatPoint(minimumValue, maximumValue) );
			}
			else {
				// Without a usable duration the scalability holds the two limit times themselves,
				// formatted and separated by one space.
				String scalability = AttributeFormatter.formatTime(deleteMinAV.getOffset());
				scalability += " " + AttributeFormatter.formatTime(deleteMaxAV.getOffset());
				temporalElement.setAttribute("scalability", scalability);
			}
			// The stretch and shrink modes are formatted from the fill and restart values of the
			// same fill rule used for the bounds above.
			temporalElement.setAttribute("stretchMode", fillrule.formatFillValues());
			temporalElement.setAttribute("shrinkMode", fillrule.formatRestartValues());
			if (treeElement instanceof AttributeElement) {
				String name = ((AttributeElement)treeElement).getObjectName(eli);
				temporalElement.setAttribute("url", "od://" + name);
			}
			addElement.appendChild(temporalElement);
			Node childElement = nodeFactory.createElement("children");
			temporalElement.appendChild(childElement);
			currentNode = childElement;

			//
			// check for offset element
			//
			Element objectElement = temporalElement;
			// A positive minimum offset adds a second Insert at the root's null-media group,
			// holding a TemporalTransform of that fixed length (scalability 1.0 1.0) and a
			// TemporalGroup whose children reference the offset transform and then the object
			// transform by USE.
			if (offsetAV.getOffset() > 0) {

				//
				// create offset temporal grouping
				// search for the root element
				//
				TreeNode treeNode = treeElement.getParent();
				// The nearest RootElement ancestor supplies the group id; with none found,
				// position stays null.
				RootElement rootElement = null;
				while (treeNode != null) {
					if (treeNode instanceof RootElement) {
						rootElement = (RootElement)treeNode;
						break;
					}
					treeNode = treeNode.getParent();
				}

				//
				// get the root child group
				//
				String position = null;
				if (rootElement != null) {
					position = rootElement.getRootNullMediaGroupId();
				}

				//
				// construct offset media group
				//
				Element rootNode = nodeFactory.createElement("Insert");
				rootNode.setAttribute("atNode", position);
				delayElement.appendChild(rootNode);
				Element offsetElement = nodeFactory.createElement("TemporalTransform");
				String offsetRef = IdManager.nextPrefixedId(55);
				offsetElement.setAttribute("DEF", offsetRef);
				registry.put(offsetRef, offsetElement);
				offsetElement.setAttribute("optimalDuration", AttributeFormatter.formatTime(offsetAV.getOffset()));
				offsetElement.setAttribute("scalability", "1.0 1.0");
				rootNode.appendChild(offsetElement);

				//
				// construct offset grouping beneath the scale element
				//
				Element mediaGroupElement = nodeFactory.createElement("TemporalGroup");
				String groupRef = IdManager.nextPrefixedId(56);
				mediaGroupElement.setAttribute("DEF", groupRef);
				mediaGroupElement.setAttribute("costart", "false");
				mediaGroupElement.setAttribute("coend", "false");
				mediaGroupElement.setAttribute("meet", "true");
				registry.put(groupRef, mediaGroupElement);
				rootNode.appendChild(mediaGroupElement);
				childElement = nodeFactory.createElement("children");
				mediaGroupElement.appendChild(childElement);
				Element offsetGroupElement = nodeFactory.createElement("TemporalTransform");
				offsetGroupElement.setAttribute("USE", offsetRef);
				childElement.appendChild(offsetGroupElement);
				Element objectGroupElement = nodeFactory.createElement("TemporalTransform");
				objectGroupElement.setAttribute("USE", temporalRef);
				childElement.appendChild(objectGroupElement);
				// From here the TemporalGroup, not the object's transform, is what gets registered
				// with the timing element below.
				objectElement = mediaGroupElement;

			}

			//
			// get timing
			//
			TimingElement timingElement = null;
			// The nearest TimingElement ancestor is told about the outermost temporal node; with
			// no such ancestor nothing is registered.
			TreeNode treeNode = treeElement.getParent();
			while (treeNode != null) {
				if (treeNode instanceof TimingElement) {
					timingElement = (TimingElement)treeNode;
					break;
				}
				treeNode = treeNode.getParent();
			}

			// register groups
			if (timingElement != null) {
				timingElement.addListener(objectElement);
			}

		}

		//
		// multiplex focus turnoff on activate
		//
		Element multiplexElement = nodeFactory.createElement("OrderedGroup");
		// getGroupKey names this group; createDeleteMapping deletes it at the delete time.
		String multiplexRef = treeElement.getGroupKey(eli);
		multiplexElement.setAttribute("DEF", multiplexRef);
		registry.put(multiplexRef, multiplexElement);
		currentNode.appendChild(multiplexElement);
		Node childElement = nodeFactory.createElement("children");
		multiplexElement.appendChild(childElement);

		//
		// focus turnoff on active switch
		//
		Element switchElement = nodeFactory.createElement("Switch");
		// getDeleteKey names this switch; the conditional from createEventDeleteMapping deletes
		// it.
		String switchRef = treeElement.getDeleteKey(eli);
		switchElement.setAttribute("DEF", switchRef);
		// whichChoice 0 selects the one choice child appended below.
		switchElement.setAttribute("whichChoice", "0");
		registry.put(switchRef, switchElement);
		childElement.appendChild(switchElement);
		Node switchChildElement = switchElement.appendChild(nodeFactory.createElement("choice"));

		//
		// transform the element
		//
		Element transformElement = nodeFactory.createElement("Transform2D");
		String transformRef = treeElement.getTransformKey(eli);
		transformElement.setAttribute("DEF", transformRef);
		registry.put(transformRef, transformElement);
		switchChildElement.appendChild(transformElement);

		//
		// apply transformation
		//
		if (MedMediaElement.transformationClass != null) {
			// Only the first child that is TransformAttributes is written, with a fresh writer
			// instance; a failure to create or run the writer is only logged, and the loop still
			// stops, so the mapping goes on without the transform.
			Enumeration transform = getElement().getChildren().elements();
			while (transform.hasMoreElements()) {
				XmlElement transformation = (XmlElement)(transform.nextElement());
				if ((transformation instanceof TransformAttributes)) {
					try {
						MedBaseWriter writer = (MedBaseWriter)(MedMediaElement.transformationClass.newInstance());
						writer.writeTransform(transformation, switchElement, transformElement, null);	
					} catch (Exception exception) {
						if (MedMediaElement.debugEnabled) {
							log(1, 0, "MedMediaElement.createInsertMapping() - Unable to create object=MedTransformation exception=" + exception);
						}
					}
					break;
				}
			}
		}

		//
		// construct touch sensor to control delete
		//
		childElement = nodeFactory.createElement("children");
		// The transform's children hold the touch sensor, the optional anchor and, through them,
		// the active switch.
		transformElement.appendChild(childElement);
		Element touchElement = nodeFactory.createElement("TouchSensor");
		String touchRef = treeElement.getTouchSensorKey(eli);
		touchElement.setAttribute("DEF", touchRef);
		// The touch sensor is created with enabled false.
		touchElement.setAttribute("enabled", "false");
		registry.put(touchRef, touchElement);
		childElement.appendChild(touchElement);

		//
		// check for an anchor
		//
		TreeNode anchorNode = treeElement.getParent();
		// An anchor is added only when the direct parent is a LinkSource with a non-empty href;
		// the active switch then nests inside the anchor's children instead of the transform's.
		if (anchorNode != null && anchorNode instanceof LinkSource) {
			LinkSource linkSource = (LinkSource)anchorNode;
			String linkName = linkSource.getHref();
			if (linkName != null && !linkName.equals("")) {

				//
				// construct anchor for media link
				//
				Element anchorElement = nodeFactory.createElement("Anchor");
				// The anchor's DEF, getUniqueId(eli), is the reference createInsertMediaMapping
				// later activates.
				anchorElement.setAttribute("DEF", linkSource.getUniqueId(eli));
				anchorElement.setAttribute("url", linkName);
				childElement.appendChild(anchorElement);
				childElement = nodeFactory.createElement("children");
				anchorElement.appendChild(childElement);

			}
		}

		//
		// construct active swith 
		//
		Element activeSwitchNode = nodeFactory.createElement("Switch");
		// A second Switch with its own key wraps the performing content; it also starts on choice
		// 0.
		String activeSwitchRef = treeElement.getSwitchKey(eli);
		activeSwitchNode.setAttribute("DEF", activeSwitchRef);
		activeSwitchNode.setAttribute("whichChoice", "0");
		registry.put(activeSwitchRef, activeSwitchNode);
		childElement.appendChild(activeSwitchNode);
		Node activeSwitchChild = activeSwitchNode.appendChild(nodeFactory.createElement("choice"));

		//
		// create components sequence of perform state
		//
		Element performNode = nodeFactory.createElement("OrderedGroup");
		// getOrderedKey names the group holding the element's children and hotspots.
		String performRef = treeElement.getOrderedKey(eli);
		performNode.setAttribute("DEF", performRef);
		registry.put(performRef, performNode);
		activeSwitchChild.appendChild(performNode);
		Element performChild = nodeFactory.createElement("children");
		performNode.appendChild(performChild);
		// Child mappings receive the ordered group and the ref, so each repeat builds its own
		// copy.
		treeElement.addChildMappings(performNode, eli);

		//
		// construct active media up-loop
		//
		Element activeChild = nodeFactory.createElement("OrderedGroup");
		// getNodeKey names the innermost group; createEventDeleteMapping and
		// createInsertMediaMapping insert into it by that key.
		String activeRef = treeElement.getNodeKey(eli);
		activeChild.setAttribute("DEF", activeRef);
		registry.put(activeRef, activeChild);
		performChild.appendChild(activeChild);
		Element activeChildren = nodeFactory.createElement("children");
		// The media is placed in this children node by the call below; its boolean result is not
		// used, so this method still returns true.
		activeChild.appendChild(activeChildren);

		//
		// insert the active media element
		//
		createInsertMediaMapping(activeChildren, activeRef, eli,
			delayElement, durAV);	

		//
		// apply hotspots
		//
		if (MedMediaElement.hotspotClass != null) {
			// Only the first Positionable child is written, with a fresh hotspot writer instance,
			// into the ordered group's children; failures are only logged.
			Enumeration hotspots = getElement().getChildren().elements();
			while (hotspots.hasMoreElements()) {
				XmlElement hotspot = (XmlElement)(hotspots.nextElement());
				if ((hotspot instanceof Positionable)) {
					try {
						MedBaseWriter writer = (MedBaseWriter)(MedMediaElement.hotspotClass.newInstance());
						writer.write(hotspot, eli, performChild);	
					} catch (Exception exception) {
						if (MedMediaElement.debugEnabled) {
							log(1, 0, "MedMediaElement.createInsertMapping() - Unable to create class=transformation exception=" + exception);
						}
					}
					break;
				}
			}
		}

		//
		// set object to the end of the z-order if a multi-loop
		//
		if (insertProvider.usesDeletePositions()) {
			// For providers with delete positions the object is also inserted at the END of the
			// provider's order field, which createDeleteMapping later removes by
			// getDeletePosition; the transformation writer then sees only this position element.
			Element positionElement = nodeFactory.createElement("Insert");
			positionElement.setAttribute("atNode", key);
			positionElement.setAttribute("atField", "order");
			positionElement.setAttribute("position", "END");
			positionElement.setAttribute("value", "-1");
			delayElement.appendChild(positionElement);
			if (MedMediaElement.transformationClass != null) {
				Enumeration transform = getElement().getChildren().elements();
				while (transform.hasMoreElements()) {
					XmlElement transformation = (XmlElement)(transform.nextElement());
					if ((transformation instanceof TransformAttributes)) {
						try {
							MedBaseWriter writer = (MedBaseWriter)(MedMediaElement.transformationClass.newInstance());
							writer.writeTransform(transformation, (Element)null, (Element)null, positionElement);	
						} catch (Exception exception) {
							if (MedMediaElement.debugEnabled) {
								log(1, 0, "MedMediaElement.createInsertMapping() - Unable to create class=transformation exception=" + exception);
							}
						}
						break;
					}
				}
			}
		}

		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createInsertMapping() - exiting success=true");
		}
		return true;

	}

	// createInsertMediaMapping
	//
	/**
	 * The <code>ElementMapping</code> interface to construct an media element within the scene
	 *
	 * @param	parent		the parent <code>Element</code>
	 * @param	targetName	the target name
	 * @param	inserted	the <code>ElementRef</code> structure
	 * @param	delayNode	the delayed insert command
	 * @param	durAV	the durational attribute
	 * 
	 * @return		true if successful, else false
	 *
	 */
	private boolean createInsertMediaMapping(Element parent, String targetName, ElementRef inserted,
		Element delayNode, TimeValue2 durAV)
	{
		// Puts the media into parent. A resolved begin calls createElementMapping straight into
		// parent and enables any anchor at the insert time. An event begin wraps the media in a
		// start Conditional that is activated, directly or after a timer, by a Valuator that the
		// begin event's sensor feeds.
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createInsertMediaMapping() - entered");
		}

// construct XML-XMTa

		//
		// construct factory
		//
		Document nodeFactory = getElement().getContext();
		Hashtable registry = getElement().getRegistry();

		//
		// get time graph controller
		//
		DescriptorTable timeScheduler = getElement().getDocument().getTimeScheduler();

		//
		// determine whether component is resolved or event time
		//
		boolean isResolved = false;
		TimingGroup groupElement = (TimingGroup)(timeScheduler.getLifeCycles(inserted.getElementId()).elementAt(inserted.getLifeCycleIndex()));
		Vector intervals = groupElement.getIntervals();
		// Determinate timing always counts as resolved; event timing is resolved only when there
		// is no lower bound, that is no begin event.
		if (intervals.size() > 0) {
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createInsertMediaMapping() - deterministic resolved timing");
			}
			isResolved = true;
		}
		else {
			EventTiming timeRange = timeScheduler.getActiveInterval(getElement().getKey());
			isResolved = timeRange.hasNoLowerBound();
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createInsertMediaMapping() - " + ((isResolved) ? "resolved begin for" : "") + " event timing");
			}
		}

		//
		// get anchor reference to element
		//
		TreeNode treeNode = treeElement.getParent();
		// An anchor reference is kept only for a LinkSource parent with a non-empty href that is
		// not on request; it is the Anchor DEF createInsertMapping built.
		String anchorRef = null;
		if (treeNode != null && (treeNode instanceof LinkSource)) {
			LinkSource source = (LinkSource)treeNode;
			String linkName = source.getHref();
			if (linkName != null && !linkName.equals("")) {
				if (!source.isOnRequest()) {
					anchorRef = source.getUniqueId(inserted);
				}
			}
		}

		//
		// insert the component with a resolved begin time
		//
		if (isResolved) {
			// In flex mode the anchor is activated when the TemporalTransform reports its actual
			// duration, routed through a valuator; otherwise a Replace in the insert par sets
			// activate to true at the insert time.
			if (anchorRef != null) {
				if (timeScheduler.isFlex()) {
		
					//
					// construct valuator which controls the delete
					//
					Element valuatorNode = nodeFactory.createElement("Valuator");
					String valuatorRef = IdManager.nextPrefixedId(13);
					valuatorNode.setAttribute("DEF", valuatorRef);
					registry.put(valuatorRef, valuatorNode);
					valuatorNode.setAttribute("Factor1", "0");
					valuatorNode.setAttribute("Offset1", "1");
					parent.appendChild(valuatorNode);

					//
					// enable external anchors on delete after media clock pulses
					//
					Node delayElement = nodeFactory.createElement("Insert");
					// The routes are wrapped in an Insert inside the delayNode par, so they exist
					// only from the insert time.
					delayNode.appendChild(delayElement);
					String temporalRef = treeElement.getTemporalKey(inserted);
					Element routeElement = nodeFactory.createElement("ROUTE");
					routeElement.setAttribute("fromField", "actualDuration");
					routeElement.setAttribute("fromNode", temporalRef);
					routeElement.setAttribute("toField", "inSFTime");
					routeElement.setAttribute("toNode", valuatorRef);
					delayElement.appendChild(routeElement);

					// route start conditional to the delete valuator
					routeElement = nodeFactory.createElement("ROUTE");
					routeElement.setAttribute("fromField", "outSFBool");
					routeElement.setAttribute("fromNode", valuatorRef);
					routeElement.setAttribute("toField", "activate");
					routeElement.setAttribute("toNode", anchorRef);
					delayElement.appendChild(routeElement);

				}
				else {
		
					//
					// enable external anchors on delete after media clock pulses
					//
					Element replaceElement = nodeFactory.createElement("Replace");
					// Without flex timing the anchor is activated directly by the par that inserts
					// the media.
					replaceElement.setAttribute("atNode", anchorRef);
					replaceElement.setAttribute("atField", "activate");
					replaceElement.setAttribute("value", "true");
					delayNode.appendChild(replaceElement);

				}
			}

			//
			// call inherited method to insert media
			//
			boolean success = createElementMapping(parent, inserted);	
			// Transitions are added only when the subclass mapping succeeds; they go into the
			// insert par.
			if (!success) {
				if (MedMediaElement.debugEnabled) {
					log(1, 0, "MedMediaElement.createInsertMediaMapping() - resolved timing exiting success=" + success);
				}
				return success;
			}
			// addTransformChildren appends whatever the document's transition mapper produces for
			// this ref and duration.
			addTransformChildren(inserted, durAV, delayNode);
	
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createInsertMediaMapping() - resolved timing exiting success=" + success);
			}
			return success;
		}

		//
		// insert the component with a non-determinate begin time
		//
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createInsertMediaMapping() - event timing");
		}

		//
		// get the active interval
		//
		EventTiming timeRange = timeScheduler.getActiveInterval(getElement().getKey());
		// Child 2 of the lower bound is the begin event, checked in doTimingMapping to be of type
		// 4 with a known event index.
		Vector eventsAV = timeRange.getLowerBound().getChildren();
		TimeValue2 eventStartAV = (TimeValue2)(eventsAV.elementAt(2));

		//
		// create start event conditional
		//
		Element startNode = nodeFactory.createElement("Conditional");
		// When activated, the buffer of this conditional enables the anchor if any, inserts the
		// media into targetName and then deletes the conditional itself.
		String startRef = treeElement.getEventConditionKey(inserted);
		startNode.setAttribute("DEF", startRef);
		registry.put(startRef, startNode);
		parent.appendChild(startNode);
		Node startElement = startNode.appendChild(nodeFactory.createElement("buffer"));

		//
		// link anchors to the active child response
		//
		if (anchorRef != null) {
			Element anchorElement = nodeFactory.createElement("Replace");
			anchorElement.setAttribute("atNode", anchorRef);
			anchorElement.setAttribute("atField", "activate");
			anchorElement.setAttribute("value", "true");
			startElement.appendChild(anchorElement);
		}

		//
		// call inherited method to insert media
		//
		Element resourceNode = nodeFactory.createElement("Insert");
		resourceNode.setAttribute("atNode", targetName);
		startElement.appendChild(resourceNode);
		// The subclass builds the media node inside the Insert, so it is only added to the scene
		// when the conditional fires.
		boolean success = createElementMapping(resourceNode, inserted);	
		if (!success) {
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createInsertMediaMapping() - exiting success=" + success);
			}
			if (success) {
				addTransformChildren(inserted, durAV, startElement);
			}
			return success;
		}
		// The conditional deletes itself after inserting the media, so the insert runs once.
		Element deleteNode = nodeFactory.createElement("Delete");
		deleteNode.setAttribute("atNode", startRef);
		startElement.appendChild(deleteNode);

		//
		// construct delete conditional which handles values
		// that are not greater-than one pulse from the timer group
		//
		long endValue = eventStartAV.getOffset();
		String endRef = treeElement.getIntervalKey(inserted);
		// A positive event offset adds a second conditional that inserts a TimeSensor of that
		// cycleInterval and routes its isActive to reverseActivate of the start conditional, then
		// deletes itself; the valuator is routed here instead of straight to startRef.
		if (endValue > 0) {
			Element endNode = nodeFactory.createElement("Conditional");
			endNode.setAttribute("DEF", endRef);
			registry.put(endRef, endNode);
			parent.appendChild(endNode);
			Node addElement = endNode.appendChild(nodeFactory.createElement("buffer"));
			Element addNode = nodeFactory.createElement("Insert");
			addNode.setAttribute("atNode", targetName);
			addElement.appendChild(addNode);
			Element timer = nodeFactory.createElement("TimeSensor");
			String timerRef = treeElement.getTimeSensorKey(inserted);
			timer.setAttribute("DEF", timerRef);
			timer.setAttribute("cycleInterval", AttributeFormatter.formatTime(endValue));
			registry.put(timerRef, timer);
			addNode.appendChild(timer);
			Element routeNode = nodeFactory.createElement("ROUTE");
			routeNode.setAttribute("fromField", "isActive");
			routeNode.setAttribute("fromNode", timerRef);
			routeNode.setAttribute("toField", "reverseActivate");
			routeNode.setAttribute("toNode", startRef);
			addNode.appendChild(routeNode);
			Element removeNode = nodeFactory.createElement("Delete");
			removeNode.setAttribute("atNode", endRef);
			addElement.appendChild(removeNode);
		}

		//
		// construct valuator which controls the delete
		//
		Element valuatorElement = nodeFactory.createElement("Valuator");
		// The valuator's constant factor and offset make every sensor event produce the same
		// outSFBool, which activates the start path.
		String valuatorRef = IdManager.nextPrefixedId(13);
		valuatorElement.setAttribute("DEF", valuatorRef);
		registry.put(valuatorRef, valuatorElement);
		valuatorElement.setAttribute("Factor1", "0");
		valuatorElement.setAttribute("Offset1", "1");
		parent.appendChild(valuatorElement);

		//
		// construct delayed component delete 
		//
		Element deleteDelayNode = nodeFactory.createElement("par");
		// The route to the valuator is inserted at the resolved minimum of the active interval, as
		// a mid handler.
		TimeValue2 activeAV = timeRange.resolveMinimum();
		deleteDelayNode.setAttribute("begin", AttributeFormatter.formatTime(activeAV.getOffset()));
		getElement().addMidHandler(deleteDelayNode);
		Node delayElement = nodeFactory.createElement("Insert");
		deleteDelayNode.appendChild(delayElement);

		// route start conditional to the delete valuator
		Element routeElement = nodeFactory.createElement("ROUTE");
		routeElement.setAttribute("fromField", "outSFBool");
		routeElement.setAttribute("fromNode", valuatorRef);
		routeElement.setAttribute("toField", "activate");
		// An offset of zero or less activates the start conditional at once; a positive one goes
		// through the timer conditional.
		if (endValue <= 0) {
			routeElement.setAttribute("toNode", startRef);
		}
		else {
			routeElement.setAttribute("toNode", endRef);
		}
		delayElement.appendChild(routeElement);

		//
		// create delete event sensor
		//
		String eventNode = eventStartAV.getElementId();
		ContainerMarker marker = null;
		// As in createEndEventDeleteMapping, a null element id means this element itself, and
		// doTimingMapping has already checked the type of any referenced element.
		if (eventNode == null) {
			marker = (ContainerMarker)getElement();
		}
		else {
			Object object = getElement().getIdMap().get(eventNode);
			marker = (ContainerMarker)object;
		}
		TimeValue2 deleteAV = timeRange.resolveMaximum();
		// The sensor events are limited to the window from activeAV to the resolved maximum; the
		// valuator id is the target they drive.
		success = MedMediaElement.createSensorEventMapping( getElement(), true, valuatorRef,
			activeAV, deleteAV, marker, eventStartAV, targetName);
		if (!success) {
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.createInsertMediaMapping() - exiting success=" + success);
			}
			return success;
		}

		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.createInsertMediaMapping() - exiting success=true");
		}
		return true;

	}

	// createSensorEventMapping
	//
	/**
	 * Method to construct a trigger event
	 * @param		element		the element attaching the event
	 * @param		mid			whether the event goes on mid scene, else on close scene
	 * @param		targetName	the name of the target attribute
	 * @param		activeAV	the activation time
	 * @param		deleteAV	the delete time
	 * @param		marker 		the <code>ContainerMarker</code> that is sensored upon
	 * @param		endAV		the end value
	 * @param		sceneRef	the scene reference
	 * 
	 * @return		true if successful, else false
	 *
	 */	
	public static boolean createSensorEventMapping(XmlElement element, boolean mid,
		String targetName,TimeValue2 activeAV, TimeValue2 deleteAV, 
		ContainerMarker marker, TimeValue2 endAV, String sceneRef) {
		// For each life cycle of the marker element, finds the sensor windows that overlap the
		// window from activeAV to deleteAV and, for each such window, calls
		// createSensorEventMappingEvent with the sensor key. It returns false only for a
		// non-TimingElement marker or a failed event build.
		if (MedMediaElement.debugEnabled) {
			element.reportMessage(1, 0, "MedMediaElement.createSensorEventMapping() - entered");
		}

		// A marker that is not a TimingElement has no timing to look up, so false is returned at
		// once.
		if (!(marker instanceof TimingElement)) {
			if (MedMediaElement.debugEnabled) {
				element.reportMessage(1, 0, "MedMediaElement.createSensorEventMapping() - exiting sensor not a TimingElement success=false");
			}
			return false;
		}
		XmlElement timingNode = (TimingElement)marker;
		DescriptorTable timeScheduler = element.getDocument().getTimeScheduler();
		// Life cycles are looked up by the marker element's key, not by the caller's element.
		Enumeration groups = timeScheduler.getLifeCycles(timingNode.getKey()).elements();
		while (groups.hasMoreElements()) {

			//
			// check intervals
			//
			TimingGroup groupElement = (TimingGroup)groups.nextElement();
			Vector intervals = groupElement.getIntervals();
			// An event-timed marker has one window, from its resolved minimum to its resolved
			// maximum, and one sensor key taken from its start info.
			if (intervals.size() <= 0) {

				//
				// non-determinate timing
				//
				EventTiming timeRange = timeScheduler.getActiveInterval(timingNode.getKey());
				TimeValue2 activeAV2 = timeRange.resolveMinimum();
				TimeValue2 deleteAV2 = timeRange.resolveMaximum();
				String sensorRef = marker.getSensorKey(timeRange.getStartInfo());

				//
				// make sure the events do not overlap
				//
				if (activeAV2.isAfter(deleteAV) || activeAV.isAfter(deleteAV2)) {
					if (MedMediaElement.debugEnabled) {
						element.reportMessage(1, 0, "MedMediaElement.createSensorEventMapping() - exiting success=true");
					}
					return true;
				}

				//
				// construct trigger event
				//
				boolean success = MedMediaElement.createSensorEventMappingEvent(element, mid,
					targetName, activeAV, activeAV2, sensorRef, endAV, sceneRef);
				if (!success) {
					if (MedMediaElement.debugEnabled) {
						element.reportMessage(1, 0, "MedMediaElement.createSensorEventMapping() - exiting success=false");
					}
					return false;
				}

			}
			else {

				//
				// determinate timing
				//
				Enumeration intervalDefs = groupElement.getIntervals().elements();
				while (intervalDefs.hasMoreElements()) {
					TimingSequence intervalDef = (TimingSequence)intervalDefs.nextElement();
	
					//
					// organize based on interval type
					//
					TimeValue2 activeAV2;
					TimeValue2 deleteAV2;
					ElementRef eli;
	
					//
					// check for simple interval
					//
					if (intervalDef.getEndValue().isAfter(deleteAV)) {
						if (MedMediaElement.debugEnabled) {
							element.reportMessage(1, 0, "MedMediaElement.createSensorEventMapping() - exiting success=true");
						}
						return true;
					}
					// Intervals whose repeat duration value is not after the target's activation
					// end too early to matter and are skipped.
					if (!intervalDef.getRepeatDurationValue().isAfter(activeAV)) {
						continue; 
					}
	
					//
					// get repeat intervals
					//
					Vector subIntervals = intervalDef.getSubIntervals();
					Enumeration repeatIntervals = intervalDef.getSubIntervals().elements();
					while (repeatIntervals.hasMoreElements()) {
						// Each repeat window is computed as in createInsertMapping and
						// createDeleteMapping: begin at getEndValue or inputs[k-1], end at
						// inputs[k] or, for the last repeat, at the repeat duration value.
						eli = (ElementRef)repeatIntervals.nextElement();
						int repeatIndex = eli.getRepeatIndex();
						if (repeatIndex == 0) {
							activeAV2 = intervalDef.getEndValue();
						}
						else {
							activeAV2 = (TimeValue2)intervalDef.getInputs().elementAt(repeatIndex-1);
						}
						// The last sub-interval index is size - 1, so only the final repeat ends
						// at the repeat duration value.
						if (subIntervals.size()-1 == repeatIndex) {
							deleteAV2 = intervalDef.getRepeatDurationValue();
						}
						else {
							deleteAV2 = (TimeValue2)intervalDef.getInputs().elementAt(repeatIndex);
						}
	
						//
						// make sure the events do not overlap
						//
						if (activeAV2.isAfter(deleteAV)) {
							if (MedMediaElement.debugEnabled) {
								element.reportMessage(1, 0, "MedMediaElement.createSensorEventMapping() - exiting success=true");
							}
							return true;
						}
						if (!deleteAV2.isAfter(activeAV)) { 
							continue;
						}
	
						//
						// construct restart event
						//
						String root = marker.getSensorKey(eli);
						boolean success = MedMediaElement.createSensorEventMappingEvent(element, mid,
							targetName, activeAV, activeAV2, root, endAV, sceneRef);
						if (!success) {
							if (MedMediaElement.debugEnabled) {
								element.reportMessage(1, 0, "MedMediaElement.createSensorEventMapping() - exiting success=false");
							}
							return false;
						}
	
					}
	
				}

			}

		}

		if (MedMediaElement.debugEnabled) {
			element.reportMessage(1, 0, "MedMediaElement.createSensorEventMapping() - exiting success=true");
		}
		return true;

	}

	// createSensorEventMappingEvent
	//
	/**
	 * Method to construct an event
	 * @param		element		the element attaching the event
	 * @param		mid			whether the event goes on mid scene, else on close scene
	 * @param		targetName	the name of the target attribute
	 * @param		activeAV	the activation time
	 * @param		deleteAV	the delete time
	 * @param		rootNode	the sensor node
	 * @param		endAV		the end value
	 * @param		sceneRef	the scene reference
	 * 
	 * @return		true if successful, else false
	 *
	 */
	private static boolean createSensorEventMappingEvent(XmlElement element, boolean mid,
		String targetName, TimeValue2 activeAV, TimeValue2 deleteAV, 
		String rootNode, TimeValue2 endAV, String sceneRef) {
		// Builds one trigger: a par, added as a mid or close handler, that wires the sensor named
		// by rootNode to targetName according to the event index of endAV, then enables that
		// sensor. Only indexes 0, 3, 4, 11, 15 and 16 are handled; any other returns false.
		if (MedMediaElement.debugEnabled) {
			element.reportMessage(1, 0, "MedMediaElement.createSensorEventMappingEvent() - entered");
		}

		//
		// intialize delay activation
		//
		Document nodeFactory = element.getContext();
		// The par begins at the later of the two times. Example: target active at 2000 and marker
		// window beginning at 3000 give a begin of 3000; callers pass the marker's begin as
		// deleteAV.
		TimeValue2 delayedAV = ((deleteAV.isAfter(activeAV)) ? deleteAV : activeAV);
		Element delayElement = nodeFactory.createElement("par");
		delayElement.setAttribute("begin", AttributeFormatter.formatTime(delayedAV.getOffset()));
		// All callers in this class pass true, so these pars go to the mid handlers.
		if (mid) {
			element.addMidHandler(delayElement);
		}
		else {
			element.addCloseHandler(delayElement);
		}

		//
		// construct trigger event
		//
		Element insertNode;
		Element routeNode;
		Element conditionalNode;
		String conditionalRef;
		Node buffer;
		Element focusNode;
		// The event index picks the wiring; the cases below accept exactly the indexes that
		// doTimingMapping lets through.
		switch (endAV.getEventIndex()) {

			case 3:
			case 4:
			case 15:
			case 16:

				//
				// construct event
				//
				insertNode = nodeFactory.createElement("Insert");
				insertNode.setAttribute("atNode", sceneRef);
				delayElement.appendChild(insertNode);
				conditionalNode = nodeFactory.createElement("Conditional");
				conditionalRef = IdManager.nextPrefixedId(12);
				conditionalNode.setAttribute("DEF", conditionalRef);
				element.getRegistry().put(conditionalRef, conditionalNode);
				insertNode.appendChild(conditionalNode);
				buffer = conditionalNode.appendChild(nodeFactory.createElement("buffer"));
				focusNode = nodeFactory.createElement("Replace");
				focusNode.setAttribute("atField", "inSFInt32");
				focusNode.setAttribute("atNode", targetName);
				focusNode.setAttribute("value", "1");
				buffer.appendChild(focusNode);

				// route the sensor state to the conditional
				Node routeInsert = delayElement.appendChild(nodeFactory.createElement("Insert"));
				routeNode = nodeFactory.createElement("ROUTE");
				routeNode.setAttribute("fromNode", rootNode);
				routeNode.setAttribute("fromField", "isOver");
				routeNode.setAttribute("toNode", conditionalRef);
				// Indexes 4 and 15 route isOver to activate, indexes 3 and 16 to reverseActivate;
				// either way the conditional then replaces inSFInt32 of targetName with 1.
				if (endAV.getEventIndex() != 4 && endAV.getEventIndex() != 15) {
					routeNode.setAttribute("toField", "reverseActivate");
				}
				else {
					routeNode.setAttribute("toField", "activate");
				}
				routeInsert.appendChild(routeNode);
				break;

			// Indexes 0 and 11 route the sensor's touchTime straight to inSFTime of targetName,
			// inside an Insert in the par.
			case 0:
			case 11:

				//
				// route the event to the object sensitivity
				//
				routeNode = nodeFactory.createElement("ROUTE");
				routeNode.setAttribute("fromNode", rootNode);
				routeNode.setAttribute("fromField", "touchTime");
				routeNode.setAttribute("toNode", targetName);
				routeNode.setAttribute("toField", "inSFTime");

				//
				// add the route within an insert command
				//
				Node eventNode = delayElement.appendChild(nodeFactory.createElement("Insert"));
				eventNode.appendChild(routeNode);

				break;

			// An unhandled index ends with false, which createSensorEventMapping passes back up.
			default:
				if (MedMediaElement.debugEnabled) {
					element.reportMessage(1, 0, "MedMediaElement.createSensorEventMappingEvent() - exiting invalid event=" + endAV.getEventIndex() + "success=false");
				}
				return false;

		}

		//
		// enable sensor following the delete sequence
		//
		Element sensorNode = nodeFactory.createElement("Replace");
		// The sensor is enabled by the same par, after the routing commands.
		sensorNode.setAttribute("atNode", rootNode);
		sensorNode.setAttribute("atField", "enabled");
		sensorNode.setAttribute("value", "true");
		delayElement.appendChild(sensorNode);

		if (MedMediaElement.debugEnabled) {
			element.reportMessage(1, 0, "MedMediaElement.createSensorEventMappingEvent() - exiting success=true");
		}
		return true;

	}

	// convert
	//
	/**
	 * The generic <code>ElementConverter</code> interface to convert element
	 *
	 */
	public void activate() {
		// Entry point for the conversion; doTimingMapping does the work and its result is only
		// logged.
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.doMapping() - entered convertElement=" + getElement());
		}

// check timing

		//
		// check timing
		//
		int indent = 1;
		// Any failure has already been reported and the element detached inside doTimingMapping or
		// the mapping methods it calls.
		boolean success = doTimingMapping();
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.doMapping() - exiting success=" + success);
		}

	}

	// doTimingMapping
	//
	/**
	 * Convert the mapping for the simple scene-based media time container
	 * 
	 * @return		true if successful, else false
	 *
	 */
	private boolean doTimingMapping() {
		// Validates every timing value of every life cycle and maps each element ref that passes.
		// A failed check sets the flag, skips further mapping and, at the end, reports message "h"
		// and detaches the element; a failed insert or delete mapping instead returns false at
		// once.
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.doTimingMapping() - entered");
		}

// check timing

		//
		// set indentation level
		//
		int indent = 1;

		//
		// check timing
		//
		DescriptorTable timeScheduler = getElement().getDocument().getTimeScheduler();
		// Life cycles come from the document's time scheduler under the element key.
		Vector lifeCycles = timeScheduler.getLifeCycles(getElement().getKey());

		// log lifecycles
		if (MedMediaElement.debugEnabled) {
			logLifeCycles(getElement(), "MedMediaElement.doTimingMapping()", MedMediaElement.debugEnabled);
		}

		//
		// initialize validation
		//
		boolean failed = false;
		// An element with no life cycles fails validation and gets the error report at the end.
		if (lifeCycles.isEmpty()) {
			failed = true;
		}
		Enumeration groups = lifeCycles.elements();
		while (groups.hasMoreElements()) {

			//
			// check intervals
			//
			TimingGroup groupElement = (TimingGroup)groups.nextElement();
			Vector intervals = groupElement.getIntervals();
			// Once failed is set it stays set, so later intervals and groups skip both checks and
			// mapping, while refs mapped before the failure keep their output.
			if (intervals.size() > 0) {

				//
				// determinate timing
				//
				Enumeration intervalDefs = groupElement.getIntervals().elements();
				while (intervalDefs.hasMoreElements()) {
					TimingSequence intervalDef = (TimingSequence)intervalDefs.nextElement();

					//
					// get interval begin time
					//
					TimeValue2 beginAV = intervalDef.getStartTime();
					// Start time and end value must be of type 1, the repeat duration value of
					// type 1 or 9, and every repeat input of type 1; a null among the first three
					// fails at once.
					TimeValue2 observedAV = intervalDef.getEndValue();
					TimeValue2 deleteAV = intervalDef.getRepeatDurationValue();

					//
					// check values
					//
					if (beginAV == null || observedAV == null || deleteAV == null) {
						failed = true;
					}
					else if (!failed) {
						switch (beginAV.getType()) {

							case 1:
								break;

							default:
								failed = true;
								break;

						}
					}
					if (!failed) {
						switch (observedAV.getType()) {

							case 1:
								break;

							default:
								failed = true;
								break;

						}
					}
					if (!failed) {
						// Type 9 is accepted for the repeat duration value; createDeleteMapping
						// then builds no delete for it.
						switch (deleteAV.getType()) {

							case 1:
								break;

							case 9:
								break;

							default:
								failed = true;
								break;

						}
					}
					// Every repeat input is checked, since createInsertMapping and
					// createDeleteMapping read them as begin and end times.
					if (!failed) {
						Enumeration inputs = intervalDef.getInputs().elements();
						while (inputs.hasMoreElements()) {
							TimeValue2 inputAV = (TimeValue2)inputs.nextElement();
							switch (inputAV.getType()) {

								case 1:
									break;

								default:
									failed = true;
									break;

							}
						}
					}

					//
					// get repeat intervals
					//
					if (!failed){
						// Each sub-interval ref is inserted and then deleted; the order matters
						// because the delete commands name keys the insert created.
						Enumeration repeatIntervals = intervalDef.getSubIntervals().elements();
						while (repeatIntervals.hasMoreElements()) {
							ElementRef eli = (ElementRef)repeatIntervals.nextElement();

							//
							// convert to inserted grouped in the parent 
							//
							boolean success = createInsertMapping(eli);
							// A false result from either mapping returns at once without the "h"
							// report; those methods report and detach on their own.
							if (!success) {
								if (MedMediaElement.debugEnabled) {
									log(1, 0, "MedMediaElement.doTimingMapping() - exiting success=" + success);
								}
								return success;
							}

							//
							// convert to container based deletion
							//
							success = createDeleteMapping(eli);
							if (!success) {
								if (MedMediaElement.debugEnabled) {
									log(1, 0, "MedMediaElement.doTimingMapping() - exiting success=" + success);
								}
								return success;
							}

						}
					}

				}

			}
			else {

				//
				// non-determinate timing
				//
				EventTiming timeRange = timeScheduler.getActiveInterval(getElement().getKey());
				// A missing active interval fails; the values below are read only when it exists.
				if (timeRange == null) {
					failed = true;
				}

				//
				// get the timing values
				//
				TimeValue2 activeAV = null;
				TimeValue2 observedAV = null;
				TimeValue2 elementAV = null;
				TimeValue2 deleteAV = null;
				TimeValue2 periodAV = null;
				TimeValue2 endAV = null;
				TimeValue2 durAV = null;
				// activeAV, observedAV, elementAV, deleteAV, periodAV, endAV and durAV are the
				// resolved minimum, end, lower bound, resolved maximum, start, upper bound and
				// base of the active interval.
				if (!failed) {
					activeAV = timeRange.resolveMinimum();
					observedAV = timeRange.getEnd();
					elementAV = timeRange.getLowerBound();
					deleteAV = timeRange.resolveMaximum();
					periodAV = timeRange.getStart();
					endAV = timeRange.getUpperBound();
					durAV = timeRange.getBase();
				}

				//
				// check values
				//
				if (deleteAV == null || durAV == null || activeAV == null) {
					failed = true;
				}
				else if (activeAV.getType() != 1) {
					failed = true;
				}
				// The insert time must be of type 1, while the resolved delete time and the base
				// may each be of type 1 or 9.
				if (!failed) {
					switch (deleteAV.getType()) {

						case 1:
							break;

						case 9:
							break;

						default:
							failed = true;
							break;

					}
				}
				if (!failed) {
					switch (durAV.getType()) {

						case 1:
							break;

						case 9:
							break;

						default:
							failed = true;
							break;

					}
				}
				if (!failed){
					// A begin without a lower bound needs an end value of type 1; a begin with one
					// needs a type 11 lower bound whose three children are checked below; anything
					// else fails.
					if (timeRange.hasNoLowerBound()) {
						if (observedAV == null || observedAV.getType() != 1) {
							failed = true;
						}
					}
					else if (elementAV != null && elementAV.getType() == 11) {
						// The three children must be a type 1 value, a type 1 or 9 value and a
						// type 4 event; createEventDeleteMapping and createInsertMediaMapping read
						// child 2 as the event.
						Vector children = elementAV.getChildren();
						if (children.size() != 3) {
							failed = true;
						}
						else {
							if (((TimeValue2)children.get(0)).getType() != 1) {
								failed = true;
							}
							switch (((TimeValue2)children.get(1)).getType()) {

								case 1:
									break;

								case 9:
									break;

								default:
									failed = true;
									break;

							}
							TimeValue2 evtAV = (TimeValue2)children.get(2);
							if (evtAV.getType() != 4) {
								failed = true;
							}
							else {
								// The accepted indexes match the cases
								// createSensorEventMappingEvent handles.
								switch (evtAV.getEventIndex()) {
	
									case 0:
									case 3:
									case 4:
									case 11:
									case 15:
									case 16:
										break;
	
									default:
										failed = true;
										break;
	
								}
								// A null element id means the event is on this element; otherwise
								// the id map must resolve it.
								String eventNode = evtAV.getElementId();
								Object marker = null;
								if (eventNode == null) {
									marker = getElement();
								}
								else {
									marker = getElement().getIdMap().get(eventNode);
								}
								// The event's element must be both a ContainerMarker and a
								// TimingElement, which the later casts and
								// createSensorEventMapping rely on.
								if (marker == null || !(marker instanceof ContainerMarker) ||
									!(marker instanceof TimingElement) ) {
									failed = true;
								}
							}
						}
					}
					else {
						failed = true;
					}
				}
				if (!failed){
					// An end without an upper bound needs a start value (logged as fillEndTime) of
					// type 1 or 9; otherwise the upper bound must pass the same three-child check
					// as the lower bound.
					if (timeRange.hasNoUpperBound()) {
						if (periodAV != null) {
							switch (periodAV.getType()) {
	
								case 1:
									break;
	
								case 9:
									break;
	
								default:
									failed = true;
									break;
	
							}
						}
						else {
							failed = true;
						}
					}
					else if (endAV != null && endAV.getType() == 11) {
						// Same child rules as for the begin event.
						Vector children = endAV.getChildren();
						if (children.size() != 3) {
							failed = true;
						}
						else {
							if (((TimeValue2)children.get(0)).getType() != 1) {
								failed = true;
							}
							switch (((TimeValue2)children.get(1)).getType()) {

								case 1:
									break;

								case 9:
									break;

								default:
									failed = true;
									break;

							}
							TimeValue2 evtAV = (TimeValue2)children.get(2);
							if (evtAV.getType() != 4) {
								failed = true;
							}
							else {
								switch (evtAV.getEventIndex()) {
	
									case 0:
									case 3:
									case 4:
									case 11:
									case 15:
									case 16:
										break;
	
									default:
										failed = true;
										break;
	
								}
								String eventNode = evtAV.getElementId();
								Object marker = null;
								if (eventNode == null) {
									marker = getElement();
								}
								else {
									marker = getElement().getIdMap().get(eventNode);
								}
								if (marker == null || !(marker instanceof ContainerMarker) ||
									!(marker instanceof TimingElement) ) {
									failed = true;
								}
							}
						}
					}
					else {
						failed = true;
					}
				}

				if (!failed) {
					// Event timing has one ref, the active interval's start info; this branch runs
					// once for each life cycle without intervals.
					ElementRef eli = timeRange.getStartInfo();

					//
					// convert to inserted grouped in the parent 
					//
					boolean success = createInsertMapping(eli);
					if (!success) {
						if (MedMediaElement.debugEnabled) {
							log(1, 0, "MedMediaElement.doTimingMapping() - exiting success=" + success);
						}
						return success;
					}

					//
					// convert to container based deletion
					//
					success = createDeleteMapping(eli);
					if (!success) {
						if (MedMediaElement.debugEnabled) {
							log(1, 0, "MedMediaElement.doTimingMapping() - exiting success=" + success);
						}
						return success;
					}
				}

			}

		}

		//
		// check return
		//
		if (failed) {

			//
			// report error and cleanup
			//
			Format format = new MessageFormat(resourceBundle.getString("h"));
			// Same tag-and-id description as in the mapping methods, formatted with message "h"
			// instead of "c".
			StringBuffer buffer = new StringBuffer();
			buffer.append(getElement().getTag().getNodeName());
			String id = getElement().getId();
			if (id != null && !id.equals("")) {
				buffer.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			log(3, 0, format.format(new Object[] { buffer } ), getElement().getTag());
			// Detaching removes the element after the failed check.
			getElement().detach();

			// return error
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.doTimingMapping() - exiting success=false");
			}
			return false;

		}

// return to caller

		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.doTimingMapping() - exiting success=true");
		}
		return true;

	}

	/**
	 * Method to construct resource mapping
	 *
	 * @param	parent		the parent <code>Element</code>
	 * @param	eli	the active element index for this element
	 * 
	 * @return	true if successful, else false
	 *
	 */
	public abstract boolean createElementMapping(Element parent, ElementRef eli);

// ------------------------------------------------------------------------------------
//
//     I N I T I A L I Z A T I O N  .  . 
//
// ------------------------------------------------------------------------------------

	/**
	 * attaches this mapping to the converter and to the tree media element
	 *
	 * @param		converter	an <code>AlroFen</code> converter that anchors our operations
	 * @param				oldElement	the tree element, which must be a media element
	 * @exception	Exception	if the inherited attach fails or the element is not a media element
	 */
	public void attach(AlroFenConverter2 converter, XmlElement oldElement) throws Exception {

		//
		// perform inherited function
		//
		super.attach(converter, oldElement);

		//
		// initialize class list
		//
		if (!MedMediaElement.listsInitialized) {
			// The static lists are loaded on the first attach of any instance and shared
			// afterwards.
			initializeClassLists();
		}

		// initialize tree element
		if (!(oldElement instanceof ClickElement)) {
			// super.attach has already run when a non-ClickElement is rejected with an exception.
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.init() - element=" + oldElement +
					" is not an instance of alrofen.tree.MediaElement");
			}
			throw(new Exception(""));
		}
		// Every builder reads keys and parents from this field, so attach must complete before
		// activate.
		treeElement = (ClickElement)oldElement;

		// log initialization
		if (MedMediaElement.debugEnabled) {
			log(1, 0, "MedMediaElement.init() - " + "treeMediaElement_=" + treeElement);
		}

	}

	// initializeClassLists
	//
	/**
	 * initializeClassLists() - initialize class list information
	 */
	private void initializeClassLists() {
		// The flag is set before loading, so a class that fails to load is not tried again and its
		// field stays null.
		if (MedMediaElement.listsInitialized)
			return;
		// Being static, the flag makes loading happen once per class loader, not once per
		// instance.
		MedMediaElement.listsInitialized = true;

		//
		// intialize transformation writers
		//
		try {
			// Reflective loading keeps the writer optional: if it fails, createInsertMapping skips
			// transforms because the field is null.
			MedMediaElement.transformationClass = Class.forName("unnamed.MedTransformation");
		} catch (Exception  exception) {
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.initializeClassLists() - Unable to create classes for transformation exception=" + exception);
			}
		}

		//
		// intialize hotspot writers
		//
		try {
			// A failure here leaves hotspotClass null, and createInsertMapping then writes no
			// hotspots.
			MedMediaElement.hotspotClass = Class.forName("unnamed.ChromakeyConverter");
		} catch (Exception  exception) {
			if (MedMediaElement.debugEnabled) {
				log(1, 0, "MedMediaElement.initializeClassLists() - Unable to create classes for hotspots exception=" + exception);
			}
		}

	}

	// addTransformChildren
	//
	/**
	 * addTransformChildren() - This method adds any child transforms to the Node parent
	 * 
	 * @param  eli the element key to uniquely index the node
	 * @param  timing the timing for the element
	 * @param  parent the parent Node element
	 */
	private void addTransformChildren(ElementRef eli, TimeValue2 timing,
		Node parent) {

		//
		// check mapper
		//
		TransitionMapper mapper = treeElement.getDocument().getTransitionMapper();
		// Without a transition mapper nothing is added.
		if (mapper == null) {			
			return;
		}
		// The mapper returns the nodes to append for this ref and timing; null means none, and the
		// nodes are appended in array order.
		Node[] children = mapper.map(treeElement, eli, timing);
		if (children != null) {

			//
			// add the transitions to the parent
			//
			for (int i = 0; i < children.length; i++) {
				parent.appendChild(children[i]);
			}
			return;
		}

	}// end addTransformChildren

	// logLifeCycles
	//
	/**
	 * log lifecycle information to the log file
	 *
	 * @param		element	the element that contains the time graph
	 * @param		callerDescription	the caller initiating the request 
	 * @param		debugEnabled		set to true to display debugging information
	 *
	 */
	static public void logLifeCycles(XmlElement element, String callerDescription, boolean debugEnabled) {

// log time graphs to the log file

		//
		// check whether logging is enabled
		//
		if (!debugEnabled) {
			// Callers may pass the static debug flag, so nothing is built unless logging is on.
			return;
		}

		//
		// get the time sceduler
		//
		DescriptorTable timeScheduler = element.getDocument().getTimeScheduler();

		//
		// construct description string
		//
		Vector lifeCycles = timeScheduler.getLifeCycles(element.getKey());
		// lifeCycleIndex counts the life cycles and activeIndex the intervals within each, giving
		// labels such as lifeCycle[0] activeInterval[1].
		int lifeCycleIndex = 0;
		if (lifeCycles.size() > 0) {
			Enumeration groups = lifeCycles.elements();
			while (groups.hasMoreElements()) {
				TimingGroup groupElement = (TimingGroup)groups.nextElement();
				int activeIndex = 0;
				// A determinate life cycle logs one line per interval and, when an active interval
				// exists, one more event line.
				if (groupElement.getIntervals().size() > 0) {
					Enumeration intervals = groupElement.getIntervals().elements();
					while (intervals.hasMoreElements()) {
						TimingSequence fixedInterval = (TimingSequence)intervals.nextElement();
		
						//
						// add basic descriptions
						//
						StringBuffer buffer = new StringBuffer();
						buffer.append(callerDescription);
						buffer.append(" -");
						buffer.append(" <").append(element.getTag().getNodeName());
						String id = element.getId();
						if (id != null && !id.equals("")) {
							buffer.append(" id=").append(id);
						}
						buffer.append(">");
						buffer.append(" lifeCycle[").append(lifeCycleIndex).append("]");
						buffer.append(" activeInterval[").append(activeIndex).append("]");
						buffer.append(" computedBeginTime=").append(fixedInterval.getStartTime());
						buffer.append(" observedBeginTime=").append(fixedInterval.getEndValue());
						buffer.append(" intrinsicDuration=").append(fixedInterval.getIntrinsicDuration());
						buffer.append(" activeDuration=").append(fixedInterval.getDuration());
						buffer.append(" fillEndTime=").append(fixedInterval.getRepeatDurationValue());
		
						//
						// add parent information
						//
						ElementRef repeatKey = groupElement.getRepeat();
						buffer.append(" parentElasId=(");
						if (repeatKey == null) {
							buffer.append("null");
						}
						else {
							buffer.append(repeatKey.getElementId());
							buffer.append(",").append(repeatKey.getLifeCycleIndex());
							buffer.append(",").append(repeatKey.getIntervalIndex());
							buffer.append(",").append(repeatKey.getRepeatIndex());
						}
						buffer.append(")");
		
						//
						// add repeat information
						//
						Enumeration inputAVs = fixedInterval.getInputs().elements();
						while (inputAVs.hasMoreElements()) {
							TimeValue2 repeatAV = (TimeValue2)inputAVs.nextElement();
							buffer.append(" repeatTime=").append(repeatAV);
						}
		
						//
						// add element key information
						//
						Enumeration keys = fixedInterval.getSubIntervals().elements();
						while (keys.hasMoreElements()) {
							ElementRef key = (ElementRef)keys.nextElement();
							buffer.append(" elasId=(").append(key.getElementId());
							buffer.append(",").append(key.getLifeCycleIndex());
							buffer.append(",").append(key.getIntervalIndex());
							buffer.append(",").append(key.getRepeatIndex());
							buffer.append(")");
						}
		
						//
						// report to the log file
						//
						element.reportMessage(1, 0, buffer.toString(), element.getTag());
						activeIndex++;
		
					}
					// The event line uses the element's single active interval, so each life cycle
					// repeats the same event data with its own index and parent.
					EventTiming timeRange = timeScheduler.getActiveInterval(element.getKey());
					if (timeRange != null) {
		
						//
						// add basic descriptions
						//
						StringBuffer buffer = new StringBuffer();
						buffer.append(callerDescription);
						buffer.append(" -");
						buffer.append(" <").append(element.getTag().getNodeName());
						String id = element.getId();
						if (id != null && !id.equals("")) {
							buffer.append(" id=").append(id);
						}
						buffer.append(">");
						buffer.append(" lifeCycle[").append(lifeCycleIndex).append("]");
						buffer.append(" eventActiveInterval");
						buffer.append(" observedBeginTime=").append(timeRange.getEnd());
						buffer.append(" beginEvent=").append(timeRange.getLowerBound());
						buffer.append(" isBeginResolved=").append(timeRange.hasNoLowerBound());
						buffer.append(" sceneInsertTime=").append(timeRange.resolveMinimum());
						buffer.append(" simpleDuration=").append(timeRange.getBase());
						buffer.append(" fillEndTime=").append(timeRange.getStart());
						buffer.append(" endEvent=").append(timeRange.getUpperBound());
						buffer.append(" isEndResolved=").append(timeRange.hasNoUpperBound());
						buffer.append(" sceneDeleteTime=").append(timeRange.resolveMaximum());
		
						//
						// add parent information
						//
						ElementRef repeatKey = groupElement.getRepeat();
						buffer.append(" parentElasId=(");
						if (repeatKey == null) {
							buffer.append("null");
						}
						else {
							buffer.append(repeatKey.getElementId());
							buffer.append(",").append(repeatKey.getLifeCycleIndex());
							buffer.append(",").append(repeatKey.getIntervalIndex());
							buffer.append(",").append(repeatKey.getRepeatIndex());
						}
						buffer.append(")");
		
						//
						// add element key information
						//
						ElementRef key = timeRange.getStartInfo();
						buffer.append(" elasId=(").append(key.getElementId());
						buffer.append(",").append(key.getLifeCycleIndex());
						buffer.append(",").append(key.getIntervalIndex());
						buffer.append(",").append(key.getRepeatIndex());
						buffer.append(")");
		
						//
						// report to the log file
						//
						element.reportMessage(1, 0, buffer.toString(), element.getTag());
		
					}
				}
				else {
					// Life cycles without intervals log only the event line, and only when an
					// active interval exists.
					EventTiming timeRange = timeScheduler.getActiveInterval(element.getKey());
					if (timeRange != null) {
		
						//
						// add basic descriptions
						//
						StringBuffer buffer = new StringBuffer();
						buffer.append(callerDescription);
						buffer.append(" -");
						buffer.append(" <").append(element.getTag().getNodeName());
						String id = element.getId();
						if (id != null && !id.equals("")) {
							buffer.append(" id=").append(id);
						}
						buffer.append(">");
						buffer.append(" lifeCycle[").append(lifeCycleIndex).append("]");
						buffer.append(" eventActiveInterval");
						buffer.append(" observedBeginTime=").append(timeRange.getEnd());
						buffer.append(" beginEvent=").append(timeRange.getLowerBound());
						buffer.append(" isBeginResolved=").append(timeRange.hasNoLowerBound());
						buffer.append(" sceneInsertTime=").append(timeRange.resolveMinimum());
						buffer.append(" simpleDuration=").append(timeRange.getBase());
						buffer.append(" fillEndTime=").append(timeRange.getStart());
						buffer.append(" endEvent=").append(timeRange.getUpperBound());
						buffer.append(" isEndResolved=").append(timeRange.hasNoUpperBound());
						buffer.append(" sceneDeleteTime=").append(timeRange.resolveMaximum());
		
						//
						// add parent information
						//
						ElementRef repeatKey = groupElement.getRepeat();
						buffer.append(" parentElasId=(");
						if (repeatKey == null) {
							buffer.append("null");
						}
						else {
							buffer.append(repeatKey.getElementId());
							buffer.append(",").append(repeatKey.getLifeCycleIndex());
							buffer.append(",").append(repeatKey.getIntervalIndex());
							buffer.append(",").append(repeatKey.getRepeatIndex());
						}
						buffer.append(")");
		
						//
						// add element key information
						//
						ElementRef key = timeRange.getStartInfo();
						buffer.append(" elasId=(").append(key.getElementId());
						buffer.append(",").append(key.getLifeCycleIndex());
						buffer.append(",").append(key.getIntervalIndex());
						buffer.append(",").append(key.getRepeatIndex());
						buffer.append(")");
		
						//
						// report to the log file
						//
						element.reportMessage(1, 0, buffer.toString(), element.getTag());
		
					}
				}
				lifeCycleIndex++;
			}
		}
		else {
			// An element without life cycles gets a single line saying so.
			StringBuffer buffer = new StringBuffer();
			buffer.append(callerDescription);
			buffer.append(" -");
			buffer.append(" <").append(element.getTag().getNodeName());
			String id = element.getId();
			if (id != null && !id.equals("")) {
				buffer.append(" id=").append(id);
			}
			buffer.append(">");
			buffer.append(" has no LifeCycles");
			element.reportMessage(1, 0, buffer.toString(), element.getTag());
		}

	}

}// end abstract class MedMediaElement
