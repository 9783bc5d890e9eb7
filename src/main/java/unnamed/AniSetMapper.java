/*
 * Turns an animation element, bound in attach, into DOM command trees of "par" containers holding
 * Insert, Replace, Delete, ROUTE, Valuator and Conditional nodes, which are handed to the element
 * through its start, mid and close handlers. createInsertMapping emits a Replace of the animated
 * value at a given begin time and, for a life cycle with no intervals, falls back to
 * reportUnsupportedElement. That method builds the event-driven form: it resolves the element's
 * active interval and trigger, finds cycle starts for the parameter provider's timing ancestor and
 * for the trigger element, and wires four Valuators and a self-deleting Conditional together. It
 * then delegates to the sensor-route, target and target-event helpers, which add further
 * Conditionals and call MedMediaElement.createSensorEventMapping. addReplaceField formats the
 * value by parameter type, and attach must run first because every mapping path dereferences the
 * bound animation.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class AniSetMapper extends AnimationBaseElement {

	/**
	 * Static switch for the trace messages; every trace log in the class is guarded by it, and it
	 * starts false, so nothing is traced unless it is changed.
	 */
	private static boolean traceEnabled = false;

	/**
	 * Loaded once when the class initialises, using the default locale; only key "h" is read, as
	 * the MessageFormat pattern for the failure report in reportUnsupportedElement.
	 */
	private static ResourceBundle messages =
		ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

	/**
	 * The wrapped animation, assigned in attach; it stays null until then, and getAttributeName,
	 * addReplaceField, createInsertMapping and reportUnsupportedElement all dereference it.
	 */
	private AttributeAnimation treeSet = null;
	
	/**
	 * Builds nothing and returns true, so createAnimationMapping never stops on this step.
	 */
	public boolean createDeleteMapping(ElementRef elementKey) {
		return true;
	}

	/**
	 * Returns false, after logging a level-3 message and detaching the element, when the begin,
	 * end, parameter provider, cycle start, trigger element, reset route or reset time cannot be
	 * resolved; it also returns false when a helper fails, and true once the whole tree is built.
	 */
	public boolean reportUnsupportedElement(ElementRef elementKey) {

		DescriptorTable timeController = getElement().getDocument().getTimeScheduler();
		Document factory = getElement().getContext();
		Hashtable xmtIdMap = getElement().getRegistry();

		EventTiming timeRange = timeController.getActiveInterval(getElement().getKey());

		// begin and end are the resolved bounds of this element's active interval and feed every
		// later comparison and helper call.
		TimeValue2 begin = timeRange.resolveMinimum();
		TimeValue2 end = timeRange.resolveMaximum();
		// The trigger is read as the third child (index 2) of the interval's lower bound, so that
		// bound needs at least three children or elementAt throws.
		TimeValue2 trigger = (TimeValue2) timeRange.getLowerBound().getChildren().elementAt(2);

		TimingElement triggerTarget = null;
		ElementRef routeToCycleStart = null;
		TimeValue2 cycleStartTime = null;

		ParamProvider inParam = treeSet.getParamProvider();
		
		// Climbs from the parameter provider through getParent to the nearest TimingElement, which
		// may be the provider itself; the cast assumes the provider is a TreeNode.
		TreeNode tn = (TreeNode) inParam;
		while (tn != null && !(tn instanceof TimingElement)) tn = tn.getParent();
		if (tn != null) {
			triggerTarget = (TimingElement) tn;
			Enumeration enumCycles = timeController.getLifeCycles(triggerTarget.getKey()).elements();
			// Stops at the first life cycle that yields a start: continue cycleLoop re-tests the
			// while condition, which now fails because routeToCycleStart is set.
			cycleLoop: while (routeToCycleStart == null && enumCycles.hasMoreElements()) {
				TimingGroup interval = (TimingGroup) enumCycles.nextElement();
				if (interval.getIntervals().size() > 0) {	
					Enumeration subIntervals = interval.getIntervals().elements();
					while (subIntervals.hasMoreElements()) {
						TimingSequence cycleInterval = (TimingSequence) subIntervals.nextElement();
						// Within a cycle with intervals, the first sequence whose intrinsic
						// duration is after begin supplies its first sub-interval as the route and
						// its end value as the cycle start time.
						if (cycleInterval.getIntrinsicDuration().isAfter(begin)) {				
							routeToCycleStart = (ElementRef) cycleInterval.getSubIntervals().firstElement();
							cycleStartTime = cycleInterval.getEndValue();
							continue cycleLoop;
						}
					}
				}
				else {					
					// A cycle without intervals falls back to the target's whole active interval,
					// used only when it ends after begin.
					EventTiming triggerTargetRange = timeController.getActiveInterval(triggerTarget.getKey());
					if (triggerTargetRange.resolveMaximum().isAfter(begin)) {
						routeToCycleStart = triggerTargetRange.getStartInfo();
						cycleStartTime = triggerTargetRange.resolveMinimum();
					}
				}	
			}
		}
		else {
			// With no timing ancestor the cycle start time is set to TimeValue2(1, 0L), which is
			// non-null and so passes the check below.
			cycleStartTime = new TimeValue2(1, 0L);
		}

		ContainerMarker triggerElement = null;
		// Only type-4 triggers whose event index is 0, 3, 4, 11, 15 or 16 resolve a trigger
		// element; any other trigger leaves it null, which sends the method to the failure branch.
		if (trigger != null && trigger.getType() == 4) {				
			String targetName = null;
			switch (trigger.getEventIndex()) {
				case 0:
				case 3:
				case 4:
				case 11:
				case 15:
				case 16:
					targetName = trigger.getElementId();
					getElement().getIdMap().get(targetName);
					Object owner = null;
					// A null or empty element id makes the trigger refer to this element itself.
					if (targetName != null && !targetName.equals("")) {
						owner = getElement().getIdMap().get(targetName);
					}
					else {
						owner = getElement();
					}
					// The owner must be both a ContainerMarker and a TimingElement; anything else,
					// including a failed id lookup, leaves triggerElement null.
					if (owner instanceof ContainerMarker && owner instanceof TimingElement) {
						triggerElement = (ContainerMarker) owner;
					}
					break;
				default:
					break;
			}
		}

		ElementRef routeFromCycleStart = null;	
		TimeValue2 resetTime = null;
		// Runs the same first-match search over the trigger element's life cycles, producing the
		// reset route and reset time instead.
		if (triggerElement != null) {
			Enumeration enumCycles = timeController.getLifeCycles(((TimingElement) triggerElement).getKey()).elements();
			resetLoop: while (routeFromCycleStart == null && enumCycles.hasMoreElements()) {
				TimingGroup interval = (TimingGroup) enumCycles.nextElement();
				if (interval.getIntervals().size() > 0) {	
					Enumeration subIntervals = interval.getIntervals().elements();
					while (subIntervals.hasMoreElements()) {
						TimingSequence cycleInterval = (TimingSequence) subIntervals.nextElement();
						if (cycleInterval.getIntrinsicDuration().isAfter(begin)) {				
							routeFromCycleStart = (ElementRef) cycleInterval.getSubIntervals().firstElement();
							resetTime = cycleInterval.getEndValue();
							continue resetLoop;
						}
					}
				}			
				else {				
					EventTiming triggerElementRange = timeController.getActiveInterval(((TimingElement) triggerElement).getKey());
					if (triggerElementRange.resolveMaximum().isAfter(begin)) {
						routeFromCycleStart = triggerElementRange.getStartInfo();
						resetTime = triggerElementRange.resolveMinimum();
					}
				}
			}
		}

		// A null trigger element covers every trigger that is not type 4 with a listed event
		// index, as well as unresolved ids.
		if (inParam == null || cycleStartTime == null || triggerElement == null || routeFromCycleStart == null || resetTime == null
			|| begin == null || end == null) {
			Format messageFormat = new MessageFormat(messages.getString("h"));
			StringBuffer elementBuffer = new StringBuffer();
			elementBuffer.append(getElement().getTag().getTagName());
			String elementID = getElement().getId();
			if (elementID != null && !elementID.equals("")) {
				// For tag "set" with id "a" the buffer reads set id="a"; it is the only argument,
				// placeholder {0}, of pattern "h".
				elementBuffer.append(" ").append("id").append("=").append("\"").append(elementID).append("\"");
			}
			log(3, 0,
				messageFormat.format(new Object[] { elementBuffer }), getElement().getTag());
			// The element is detached before returning, so a failed mapping leaves nothing of this
			// element behind.
			getElement().detach();
			if (traceEnabled) log(1, 0, "AniSet.createInsertEventMapping() - exiting success=false");
			return false;
		}		

		// The start par begins at the earliest of begin, cycle start and reset time; for offsets
		// 5, 2 and 3 the steps go 5, then 2, and 2 stays because it is not after 3.
		Element parOpen = (Element) factory.createElement("par");
		TimeValue2 parBegin = begin;
		if (parBegin.isAfter(cycleStartTime)) parBegin = cycleStartTime;
		if (parBegin.isAfter(resetTime)) parBegin = resetTime;
		parOpen.setAttribute("begin", AttributeFormatter.formatTime(parBegin.getOffset()));
		getElement().addStartHandler(parOpen);		

		Element insertTree = (Element) factory.createElement("Insert");
		insertTree.setAttribute("atNode", getTargetId());
		// appendChild attaches the new node under the parent and returns it; the
		// same pattern builds the whole tree below.
		parOpen.appendChild(insertTree);
		Element treeSwgOging = (Element) factory.createElement("OrderedGroup");
		// The group's DEF comes from the animation's unique name for this key and is stored in the
		// registry, like every DEF added in this method, so later lookups by id find the node.
		String orderId = treeSet.getUniqueName(elementKey);
		treeSwgOging.setAttribute("DEF", orderId);
		xmtIdMap.put(orderId, treeSwgOging);
		insertTree.appendChild(treeSwgOging);
		Element treeSwgOgingChildren = (Element) factory.createElement("children");
		treeSwgOging.appendChild(treeSwgOgingChildren);

		// Creates four Valuators with Factor1 0 and Offset1 1, each with an id from
		// nextPrefixedId(13) plus "_" and the element id when one exists; with element id "s1"
		// every id ends in "_s1".
		String[] defsIds = new String[4];
		String elementId = getElement().getId();
		String elementSuffix = null;
		if (elementId != null && !elementId.equals("")) {
			elementSuffix = new StringBuffer("_").append(elementId).toString();
		}
		for (int cnt = 0; cnt < defsIds.length; cnt++) {
			defsIds[cnt] = IdManager.nextPrefixedId(13);
			if (elementSuffix != null) defsIds[cnt] = new StringBuffer(defsIds[cnt]).append(elementSuffix).toString();
			Element valuator = (Element) factory.createElement("Valuator");
			valuator.setAttribute("DEF", defsIds[cnt]);
			valuator.setAttribute("Factor1", "0");
			valuator.setAttribute("Offset1", "1");
			xmtIdMap.put(defsIds[cnt], valuator);
			treeSwgOgingChildren.appendChild(valuator);
		}
		// Roles follow array position: 0 is set-in, 1 cycle start, 2 cycle stop, 3 reset, so
		// reordering the array changes the wiring.
		String setInDefs = defsIds[0];
		String cycleStartDefs = defsIds[1];
		String cycleStopDefs = defsIds[2];
		String resetDefs = defsIds[3];

		// The first Conditional's buffer holds an Insert with the route from cycle start to cycle
		// stop plus the sensor routes, then sets set-in to 1, then deletes the Conditional itself,
		// so its actions run at most once.
		Element firstCondition = (Element) factory.createElement("Conditional");
		String firstConditionDefs = IdManager.nextPrefixedId(12);
		if (elementSuffix != null) firstConditionDefs = new StringBuffer(firstConditionDefs).append(elementSuffix).toString();
		firstCondition.setAttribute("DEF", firstConditionDefs);
		xmtIdMap.put(firstConditionDefs, firstCondition);	
		treeSwgOgingChildren.appendChild(firstCondition);
		Node firstConditionBuffer = firstCondition.appendChild(factory.createElement("buffer"));

		Element firstInsertTree = (Element) factory.createElement("Insert");
		firstConditionBuffer.appendChild(firstInsertTree);
		Element firstCyclesStarted = (Element) factory.createElement("ROUTE");
		firstCyclesStarted.setAttribute("fromNode", cycleStartDefs);
		firstCyclesStarted.setAttribute("fromField", "outSFBool");
		firstCyclesStarted.setAttribute("toNode", cycleStopDefs);
		firstCyclesStarted.setAttribute("toField", "inSFBool");
		firstInsertTree.appendChild(firstCyclesStarted);
		// On failure it returns false without the level-3 report or detaching; the nodes already
		// built stay attached under the start handler.
		if (!createInsertEventMappingSensorRoutes(firstInsertTree, orderId, setInDefs, trigger, begin, end, triggerElement)) {
			if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMapping() - exiting success=").append(false).toString());
			return false;
		}

		// The Replace and Delete go into the buffer after the Insert, so when the Conditional
		// fires, routes are installed before set-in fires and before the Conditional removes
		// itself.
		Element resetSetIn = (Element) factory.createElement("Replace");
		resetSetIn.setAttribute("atNode", setInDefs);
		resetSetIn.setAttribute("atField", "inSFInt32");
		resetSetIn.setAttribute("value", "1");
		firstConditionBuffer.appendChild(resetSetIn);
	
		Element resetFirstCondition = (Element) factory.createElement("Delete");
		resetFirstCondition.setAttribute("atNode", firstConditionDefs);
		firstConditionBuffer.appendChild(resetFirstCondition);	

		// This route from the reset Valuator to the first Conditional sits directly in the top
		// Insert, not in a buffer, so it exists from the start par onward.
		Element routeResetToFirstCondition = (Element) factory.createElement("ROUTE");
		routeResetToFirstCondition.setAttribute("fromNode", resetDefs);
		routeResetToFirstCondition.setAttribute("fromField", "outSFBool");
		routeResetToFirstCondition.setAttribute("toNode", firstConditionDefs);
		routeResetToFirstCondition.setAttribute("toField", "activate");
		insertTree.appendChild(routeResetToFirstCondition);

		// At begin the mid par installs the route from set-in to cycle start and then sets set-in
		// to 1, firing through that route.
		Element parMidOne = (Element) factory.createElement("par");
		parMidOne.setAttribute("begin", AttributeFormatter.formatTime(begin.getOffset()));
		getElement().addMidHandler(parMidOne);

		Element insertTarget = (Element) factory.createElement("Insert");
		parMidOne.appendChild(insertTarget);	
		Element routeCyclesStartBool = (Element) factory.createElement("ROUTE");
		routeCyclesStartBool.setAttribute("fromNode", setInDefs);
		routeCyclesStartBool.setAttribute("fromField", "outSFBool");
		routeCyclesStartBool.setAttribute("toNode", cycleStartDefs);
		routeCyclesStartBool.setAttribute("toField", "inSFBool");
		insertTarget.appendChild(routeCyclesStartBool);	

		Element replaceSetIn = (Element) factory.createElement("Replace");
		replaceSetIn.setAttribute("atNode", setInDefs);
		replaceSetIn.setAttribute("atField", "inSFInt32");
		replaceSetIn.setAttribute("value", "1");
		parMidOne.appendChild(replaceSetIn);		

		// The reset Valuator's sensor mapping is built for this element over begin and end with
		// the resolved trigger.
		if (!MedMediaElement.createSensorEventMapping(getElement(), true, resetDefs, begin, end, triggerElement, trigger, orderId)) {
			if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMapping() - exiting success=").append(false).toString());
			return false;
		}
		// triggerTarget may be null here, which selects the single-event path in the target
		// helper.
		if (!createInsertEventMappingTarget(insertTree, treeSwgOgingChildren, orderId, setInDefs, cycleStopDefs, begin, end, inParam, triggerTarget)) {
			if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMapping() - exiting success=").append(false).toString());
			return false;
		}

		if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMapping() - exiting success=").append(true).toString());	
		return true;
	}

	/**
	 * The caller passes the trigger as cycleBegin, the animation begin as cycleEnd and the
	 * animation end as triggerTimeCompare; it returns false only when the trigger is not a
	 * TimingElement or a sensor mapping fails.
	 */
	private boolean createInsertEventMappingSensorRoutes(Element treeSwg, String treeSwgDefsId, String setInDefs, TimeValue2 cycleBegin,
		TimeValue2 cycleEnd, TimeValue2 triggerTimeCompare, ContainerMarker triggerElement) {

		if (traceEnabled) log(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - entered");

		if (!(triggerElement instanceof TimingElement)) {
			if (traceEnabled) getElement().reportMessage(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting sensor not a TimingElement success=false");
			return false;
		}
		XmlElement routeToSensor = (TimingElement) triggerElement;
		DescriptorTable timeController = getElement().getDocument().getTimeScheduler();

		Enumeration enumCycles = timeController.getLifeCycles(routeToSensor.getKey()).elements();
		// Reaching a sequence or window that starts after triggerTimeCompare returns true at once,
		// skipping any remaining cycles.
		while (enumCycles.hasMoreElements()) {
			TimingGroup interval = (TimingGroup) enumCycles.nextElement();
			if (interval.getIntervals().size() > 0) {
				Enumeration subIntervals = interval.getIntervals().elements();
				while (subIntervals.hasMoreElements()) {
					TimingSequence cycleInterval = (TimingSequence) subIntervals.nextElement();			
					if (cycleInterval.getEndValue().isAfter(triggerTimeCompare)) {
						if (traceEnabled) getElement().reportMessage(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting success=true");
						return true;
					}
					else if (cycleInterval.getRepeatDurationValue().isAfter(cycleEnd)) {
						// The local inputs holds the sub-intervals, while window boundaries come
						// from getInputs: with boundaries [t1, t2] and repeat indices 0, 1, 2 the
						// windows are (end value, t1), (t1, t2) and (t2, repeat duration value).
						Vector inputs = cycleInterval.getSubIntervals();
						Enumeration enumCycle = cycleInterval.getSubIntervals().elements();
						while (enumCycle.hasMoreElements()) {
							int routeCycle = ((ElementRef) enumCycle.nextElement()).getRepeatIndex();
							TimeValue2 from = null;
							if (routeCycle == 0) from = cycleInterval.getEndValue();
							else from = (TimeValue2) cycleInterval.getInputs().elementAt(routeCycle - 1);
							TimeValue2 to = null;
							if (inputs.size() - 1 == routeCycle) to = cycleInterval.getRepeatDurationValue();
							else to = (TimeValue2) cycleInterval.getInputs().elementAt(routeCycle);
							// Windows ending after cycleEnd get a sensor mapping that feeds set-in
							// over that window; earlier windows are skipped.
							if (from.isAfter(triggerTimeCompare)) {
								if (traceEnabled) getElement().reportMessage(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting success=true");
								return true;
							}
							else if (to.isAfter(cycleEnd)) {	
								if (!MedMediaElement.createSensorEventMapping(routeToSensor, false, setInDefs, from, to, triggerElement,
									cycleBegin, treeSwgDefsId)) {
									if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMappingSensorRoutes() - exiting success=").append(false).toString());
									return false;
								}
							}
						}
					}
				}
			}		
			else {			
				// Without intervals the sensor's whole active interval is used; if it starts after
				// triggerTimeCompare or ends before cycleEnd, the method returns true without a
				// mapping, which also ends the outer loop.
				EventTiming elementTiming = timeController.getActiveInterval(routeToSensor.getKey());
				TimeValue2 elementBegin = elementTiming.resolveMinimum();
				TimeValue2 elementEnd = elementTiming.resolveMaximum();
				if (elementBegin.isAfter(triggerTimeCompare) || cycleEnd.isAfter(elementEnd)) {
					if (traceEnabled) getElement().reportMessage(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting success=true");
					return true;
				}
				if (!MedMediaElement.createSensorEventMapping(routeToSensor, false, setInDefs, elementBegin, elementEnd, triggerElement,
					cycleBegin, treeSwgDefsId)) {
					if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMappingSensorRoutes() - exiting success=").append(false).toString());
					return false;
				}
			}
		}
		if (traceEnabled) log(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting success=true");	
		return true;
	}

	/**
	 * Returns false only when a target event fails; each qualifying window of the timing ancestor
	 * of the parameter provider gets its own target event.
	 */
	private boolean createInsertEventMappingTarget(Element treeSwg, Element treeSwgChildren,
		String treeSwgDefsId, String setInDefs, String cycleStopDefs, TimeValue2 cycleBegin, TimeValue2 cycleEnd,
		ParamProvider inParam, TimingElement routeToCycleStart) {

		if (traceEnabled) log(1, 0, "AniSet.createInsertEventMappingTarget() - entered");

		// With no timing ancestor a single event is built with the provider's default id for the
		// attribute, at TimeValue2(1, 0L) and with no time range, so it closes through the close
		// handler.
		if (routeToCycleStart == null) {

			if (!createInsertEventMappingTargetEvent(treeSwg, treeSwgChildren, treeSwgDefsId,
				setInDefs, cycleStopDefs, inParam, inParam.getDefsIdForParam(getAttributeName()),
				new TimeValue2(1, 0L), null)) {
				if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMappingTarget() - exiting success=").append(false).toString());
				return false;
			}
			if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMappingTarget() - exiting success=").append(true).toString());
			return true;
		}
		DescriptorTable timeController = getElement().getDocument().getTimeScheduler();
		Enumeration enumCycles = timeController.getLifeCycles(routeToCycleStart.getKey()).elements();
		// A sequence whose end value is after cycleEnd returns true and ends the search; otherwise
		// repeat windows follow the same boundary rule as in the sensor-route helper.
		while (enumCycles.hasMoreElements()) {
			TimingGroup interval = (TimingGroup) enumCycles.nextElement();
			if (interval.getIntervals().size() > 0) {	
				Enumeration subIntervals = interval.getIntervals().elements();
				while (subIntervals.hasMoreElements()) {
					TimingSequence cycleInterval = (TimingSequence) subIntervals.nextElement();
					if (cycleInterval.getEndValue().isAfter(cycleEnd)) {
						if (traceEnabled) log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=true");
						return true;
					}		
					// A window gets an event when it starts no later than cycleEnd and ends after
					// cycleBegin; the event uses the provider's key for that repeat's interval key
					// and starts at the window start.
					if (cycleInterval.getRepeatDurationValue().isAfter(cycleBegin)) {
						Vector inputs = cycleInterval.getSubIntervals();
						Enumeration enumCycle = cycleInterval.getSubIntervals().elements();
						while (enumCycle.hasMoreElements()) {
							ElementRef intervalKey = (ElementRef) enumCycle.nextElement();
							int routeCycle = intervalKey.getRepeatIndex();
							TimeValue2 from = null;
							if (routeCycle == 0) from = cycleInterval.getEndValue();
							else from = (TimeValue2) cycleInterval.getInputs().elementAt(routeCycle - 1);
							TimeValue2 to = null;
							if (inputs.size() - 1 == routeCycle) to = cycleInterval.getRepeatDurationValue();
							else to = (TimeValue2) cycleInterval.getInputs().elementAt(routeCycle);
							if (from.isAfter(cycleEnd)) {
								if (traceEnabled) log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=true");
								return true;
							}
							else if (to.isAfter(cycleBegin)) {	
								if (!createInsertEventMappingTargetEvent(treeSwg, treeSwgChildren, treeSwgDefsId,
									setInDefs, cycleStopDefs, inParam, inParam.getKeyForParam(getAttributeName(), intervalKey),
									from, null)) {
									if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMappingTarget() - exiting success=").append(false).toString());
									return false;
								}
							}
						}
					}
				}
			}		
			else {				
				// Without intervals the active interval is used when it overlaps cycleBegin to
				// cycleEnd, with the event at its minimum.
				EventTiming elementTiming = timeController.getActiveInterval(routeToCycleStart.getKey());
				TimeValue2 elementBegin = elementTiming.resolveMinimum();
				if (elementTiming.resolveMaximum().isAfter(cycleBegin) && elementBegin.isBefore(cycleEnd)) {
					ElementRef intervalKey = elementTiming.getStartInfo();
					// An interval with no lower bound is passed on as null, so the target event is
					// closed by a timed par rather than by a sensor mapping.
					if (elementTiming.hasNoLowerBound()) elementTiming = null;
					if (!createInsertEventMappingTargetEvent(treeSwg, treeSwgChildren, treeSwgDefsId,
						setInDefs, cycleStopDefs, inParam, inParam.getKeyForParam(getAttributeName(), intervalKey),
						elementBegin, elementTiming)) {
						if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMappingTarget() - exiting success=").append(false).toString());
						return false;
					}
				}
			}
		}
		if (traceEnabled) log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=true");
		return true;
	}

	/**
	 * Builds a target Conditional that replaces the parameter field, a reset Valuator, and a reset
	 * Conditional that rewires cycle stop to the target and re-arms set-in; it returns false only
	 * when the sensor mapping fails.
	 */
	private boolean createInsertEventMappingTargetEvent(Element treeSwg, Element treeSwgChildren, String treeSwgDefsId,
		String setInDefs, String cycleStopDefs, ParamProvider inParam, String inParamDefsId, TimeValue2 cycleEvent,
		EventTiming timeRange) {

		if (traceEnabled) log(1, 0, "AniSet.createInsertEventMappingTargetEvent() - entered");

		Document factory = getElement().getContext();

		String elementId = getElement().getId();
		String elementSuffix = null;
		if (elementId != null && !elementId.equals("")) {
			elementSuffix = new StringBuffer("_").append(elementId).toString();
		}
		// The target Conditional fires only through the route from cycle stop that the reset
		// Conditional later installs.
		Element targetCondition = (Element) factory.createElement("Conditional");
		String targetConditionDefsId = IdManager.nextPrefixedId(12);
		if (elementSuffix != null) targetConditionDefsId = new StringBuffer(targetConditionDefsId).append(elementSuffix).toString();
		targetCondition.setAttribute("DEF", targetConditionDefsId);
		treeSwgChildren.appendChild(targetCondition);
		Element targetConditionBuffer = (Element) factory.createElement("buffer");
		targetCondition.appendChild(targetConditionBuffer);

		if (!addReplaceField(targetConditionBuffer, inParam, inParamDefsId)) {
			return false;
		}

		// The reset Valuator is fired either by the sensor mapping or by the close par at
		// cycleEvent, depending on timeRange.
		Element resetValuator = (Element) factory.createElement("Valuator");
		String resetValuatorDefs = IdManager.nextPrefixedId(13);
		if (elementSuffix != null) resetValuatorDefs = new StringBuffer(resetValuatorDefs).append(elementSuffix).toString();
		resetValuator.setAttribute("DEF", resetValuatorDefs);
		resetValuator.setAttribute("Factor1", "0");
		resetValuator.setAttribute("Offset1", "1");
		treeSwgChildren.appendChild(resetValuator);

		// When activated, the reset Conditional inserts the cycle-stop route, sets set-in to 1 and
		// then deletes itself, so it runs at most once.
		Element resetCondition = (Element) factory.createElement("Conditional");
		String resetConditionDefsId = IdManager.nextPrefixedId(12);
		if (elementSuffix != null) resetConditionDefsId = new StringBuffer(resetConditionDefsId).append(elementSuffix).toString();
		resetCondition.setAttribute("DEF", resetConditionDefsId);
		treeSwgChildren.appendChild(resetCondition);
		Node resetConditionBuffer = factory.createElement("buffer");
		resetCondition.appendChild(resetConditionBuffer);
		Node resetConditionBufferInsert = resetConditionBuffer.appendChild(factory.createElement("Insert"));

		Element parRouteStartReset = (Element) factory.createElement("ROUTE");
		parRouteStartReset.setAttribute("fromNode", cycleStopDefs);
		parRouteStartReset.setAttribute("fromField", "outSFBool");
		parRouteStartReset.setAttribute("toNode", targetConditionDefsId);
		parRouteStartReset.setAttribute("toField", "activate");
		resetConditionBufferInsert.appendChild(parRouteStartReset);

		Element resetConditionSetIn = (Element) factory.createElement("Replace");
		resetConditionSetIn.setAttribute("atNode", setInDefs);
		resetConditionSetIn.setAttribute("atField", "inSFInt32");
		resetConditionSetIn.setAttribute("value", "1");
		resetConditionBuffer.appendChild(resetConditionSetIn);

		Element resetCondition_ = (Element) factory.createElement("Delete");
		resetCondition_.setAttribute("atNode", resetConditionDefsId);
		resetConditionBuffer.appendChild(resetCondition_);	

		// This route goes into treeSwg, the top Insert, so the reset Valuator is connected to the
		// reset Conditional from the start par onward.
		Element routeResetInCondition = (Element) factory.createElement("ROUTE");
		routeResetInCondition.setAttribute("fromNode", resetValuatorDefs);
		routeResetInCondition.setAttribute("fromField", "outSFBool");
		routeResetInCondition.setAttribute("toNode", resetConditionDefsId);
		routeResetInCondition.setAttribute("toField", "activate");
		treeSwg.appendChild(routeResetInCondition);
		
		// As in reportUnsupportedElement, the trigger is the third child of the lower bound; a
		// null trigger element id makes the provider itself the trigger element.
		if (timeRange != null && !timeRange.hasNoLowerBound()) {
			TimeValue2 timeRangeEnd = timeRange.resolveMaximum();
			TimeValue2 trigger = (TimeValue2) timeRange.getLowerBound().getChildren().elementAt(2);
			String triggerElementName = trigger.getElementId();
			ContainerMarker triggerElement = null;
			if (triggerElementName == null) triggerElement = (ContainerMarker) inParam;
			else triggerElement = (ContainerMarker) getElement().getIdMap().get(triggerElementName);
			if (!MedMediaElement.createSensorEventMapping((XmlElement) inParam, false, resetValuatorDefs, cycleEvent, timeRangeEnd,
				triggerElement, trigger, treeSwgDefsId)) {
				if (traceEnabled) log(1, 0, new StringBuffer("AniSet.createInsertEventMappingTargetEvent() - exiting success=").append(false).toString());
				return false;
			}
		}
		else {		
			// Without a bounded range, a close par at cycleEvent sets the reset Valuator to 1
			// directly.
			Element parClose = (Element) factory.createElement("par");
			parClose.setAttribute("begin", AttributeFormatter.formatTime(cycleEvent.getOffset()));	
			getElement().addCloseHandler(parClose);

			Element setIn = (Element) factory.createElement("Replace");
			setIn.setAttribute("atNode", resetValuatorDefs);
			setIn.setAttribute("atField", "inSFInt32");
			setIn.setAttribute("value", "1");
			parClose.appendChild(setIn);
		}
		if (traceEnabled) log(1, 0, "AniSet.createInsertEventMappingTargetEvent() - exiting success=true");
		return true;
	}

	/**
	 * Adds a mid par at cycleBegin holding one Replace per repeat window that contains cycleBegin;
	 * it returns false only when reportUnsupportedElement fails.
	 */
	public boolean createInsertMapping(
		ElementRef intervalKey,
		TimeValue2 cycleBegin,
		TimeValue2 cycleEnd,
		TimeValue2 cycleDuration) {

		Element parMid = getElement().getContext().createElement("par");
		parMid.setAttribute("begin", AttributeFormatter.formatTime(cycleBegin.getOffset()));
		getElement().addMidHandler(parMid);

		ParamProvider inParam = treeSet.getParamProvider();

		XmlElement owner = (XmlElement) inParam;
		while (owner != null && !(owner instanceof TimingElement))
			owner = (XmlElement) owner.getParent();
		// With no timing ancestor, one Replace using the provider's default id is added and its
		// result is returned.
		if (owner == null) {
			return addReplaceField(parMid, inParam, inParam.getDefsIdForParam(getAttributeName()));			
		}
			
		Enumeration enumCycles = getElement().getDocument().getTimeScheduler().getLifeCycles(owner.getKey()).elements();
		while (enumCycles.hasMoreElements()) {
			TimingGroup interval = (TimingGroup) enumCycles.nextElement();
			if (interval.getIntervals().size() > 0) {	
				Enumeration subIntervals = interval.getIntervals().elements();
				while (subIntervals.hasMoreElements()) {
					TimingSequence cycleInterval = (TimingSequence) subIntervals.nextElement();
					TimeValue2 from = cycleInterval.getEndValue();
					TimeValue2 to = cycleInterval.getRepeatDurationValue();
					// Bounds are inclusive on both sides: a sequence qualifies when cycleBegin
					// lies from its end value to its repeat duration value.
					if (!cycleBegin.isBefore(from) && !cycleBegin.isAfter(to)) {
						Vector inputs = cycleInterval.getSubIntervals();
						Enumeration enumCycle = cycleInterval.getSubIntervals().elements();
						while (enumCycle.hasMoreElements()) {
							ElementRef intervalKey_ = (ElementRef) enumCycle.nextElement();
							int routeCycle = intervalKey_.getRepeatIndex();
							TimeValue2 eventFrom = null;
							if (routeCycle == 0) eventFrom = from;
							else eventFrom = (TimeValue2) cycleInterval.getInputs().elementAt(routeCycle - 1);
							TimeValue2 eventTo = null;
							if (inputs.size() - 1 == routeCycle) eventTo = to;
							else eventTo = (TimeValue2) cycleInterval.getInputs().elementAt(routeCycle);
							// Windows are inclusive too, so with windows (2, 4) and (4, 6) a
							// cycleBegin of 4 adds two Replaces, one per repeat key.
							if (!cycleBegin.isBefore(eventFrom) && !cycleBegin.isAfter(eventTo)) {
								if (!addReplaceField(parMid, inParam, inParam.getKeyForParam(getAttributeName(), intervalKey_))) {
									return false;
								}
							}
						}
					}
				}
			}
			else {
				// A life cycle without intervals builds the full event-driven tree through
				// reportUnsupportedElement, which may detach the element on failure.
				if (!reportUnsupportedElement(intervalKey)) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean createAnimationMapping(TimingSequence interval) {

		// Each sub-interval key gets an insert and then a delete mapping; the first false stops
		// the loop and is returned.
		for (Enumeration events = interval.getSubIntervals().elements(); events.hasMoreElements();) {
			ElementRef key = (ElementRef) events.nextElement();
			if (!createInsertMapping(key)) {
				if (traceEnabled) log(1, 0, new StringBuffer("AniSet.doTimingMapping() - exiting success=").append(false).toString());
				return false;
			}
			if (!createDeleteMapping(key)) {
				if (traceEnabled) log(1, 0, new StringBuffer("AniSet.doTimingMapping() - exiting success=").append(false).toString());
				return false;
			}
		}
		return true;
	}

	private boolean addReplaceField(Element parent, ParamProvider inParam, String eventId) {

		String timingMapping = getAttributeName();
		String field = inParam.getParamName(timingMapping);
		int precision = inParam.getParamPrecision(timingMapping);
		int precisionType = inParam.getParamType(timingMapping);
		// The animated value is resolved by the provider from the animation data, using the
		// parameter's precision and type, before being reformatted by type below.
		String animatedValue = inParam.resolveIfEqual(timingMapping, treeSet.getAnimationData(), precision, precisionType);
		String value = null;
		// Types 3, 4 and 5 write an empty value when parsing fails; unlisted types pass the
		// resolved string through unchanged.
		switch (precisionType) {
			case 2:
				value = AttributeFormatter.formatFontStyle(ColorParser.parseFontStyle(animatedValue));
				break;
			case 3:
				Float numberValue = ColorParser.parseFloat(animatedValue);
				if (numberValue != null) value = AttributeFormatter.formatFloat(numberValue.floatValue());
				else value = "";
				break;
			case 4:
				Vector vecValue = ColorParser.parsePoint(animatedValue);
				if (vecValue != null) { 
				// Only the first two parsed components are used, as the point's two coordinates.
				Float value_0 = (Float) vecValue.elementAt(0);
				Float value_1 = (Float) vecValue.elementAt(1);
				value = AttributeFormatter.formatPoint(value_0.floatValue(), value_1.floatValue());
				}
				else value = "";
				break;
			case 5:
				Integer intValue = ColorParser.parseInteger(animatedValue);
				// The nested valueOf yields the integer's decimal text, for example 42 gives "42".
				if (intValue != null) value = String.valueOf(String.valueOf(intValue));
				else value = "";
				break;
			case 7:
				value = AttributeFormatter.formatFloats(ColorParser.parseFloats(animatedValue));
				break;
			case 8:
				value = AttributeFormatter.formatColor(ColorParser.parseColor(animatedValue));
				break;
			case 9:
				value = AttributeFormatter.formatPaths(ColorParser.parsePaths(animatedValue));
				break;
			case 10:
				value = AttributeFormatter.formatBooleans(ColorParser.parseBooleans(animatedValue));
				break;
			case 11:
				value = AttributeFormatter.formatIntegers(ColorParser.parseIntegers(animatedValue));
				break;
			default:
				value = animatedValue;
				break;
		}
		// The Replace targets eventId at the provider's field name; the method never returns
		// false.
		Element replace = (Element) getElement().getContext().createElement("Replace");
		replace.setAttribute("atNode", eventId);
		replace.setAttribute("atField", field);
		replace.setAttribute("value", value);
		parent.appendChild(replace);	
		return true;
	}

	private String getAttributeName() {
		return treeSet.getAttributeName();
	}

	public void attach(AlroFenConverter2 context, XmlElement element) throws Exception {
		super.attach(context, element);

		// super.attach runs first; a non-animation element throws and leaves treeSet null, so no
		// mapping method may be called afterward.
		if (!(element instanceof AttributeAnimation)) {
			if (traceEnabled) log(1, 0, new StringBuffer("AniSet.init() - element=").append(element).append(" is not an instance of set").toString());
			throw new Exception("");
		}
		treeSet = (AttributeAnimation) element;
		if (traceEnabled) log(1, 0, new StringBuffer("AniSet.init() - treeSet_=").append(treeSet).toString());
	}

	/**
	 * Wraps the superclass text in set tags, for example <set>...</set>.
	 */
	public String toString() {
		return new StringBuffer("<set>").append(super.toString()).append("</set>").toString();
	}
}
