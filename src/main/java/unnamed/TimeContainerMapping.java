/*
 * Converts one timed element's schedule into output DOM nodes. activate runs doTimingMapping,
 * which reads the element's life cycles (TimingGroup objects) from the document's time scheduler.
 * It type-checks each group's interval values, or the element's event-resolved interval when a
 * group has none, and passes each accepted ElementRef to createInsertMapping and then
 * createDeleteMapping. createInsertMapping builds a par element holding an Insert with a
 * TemporalTransform, plus TemporalGroups for media or container elements that have listeners, and
 * records every DEF name in the element's registry. attach must succeed first, because it sets the
 * treeElement that createInsertMapping reads.
 */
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

/**
 * Each instance serves a single element, stored by attach; the instance methods need that element,
 * while the static logTiming works from its own argument.
 */
public class TimeContainerMapping extends AbstractMapping {
    /**
     * Gates every trace call in this class and is passed on to logTiming as that method's own
     * enable flag.
     */
    private static boolean traceEnabled = false;
	/**
	 * Element being converted, viewed as a TimingElement; attach sets it only for MediaElement or
	 * ContainerElement inputs, and createInsertMapping dereferences it without a null check.
	 */
	private TimingElement treeElement = null;
	/**
	 * Loaded once when the class initialises, for the default locale; keys "c" and "h" are used as
	 * MessageFormat patterns, each formatted with one argument, the tag name plus an optional id
	 * attribute.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

	public TimeContainerMapping() {
	}
	/**
	 * Called by doTimingMapping right after each successful createInsertMapping with the same key;
	 * it builds nothing and returns true for every key, so this step never ends the caller's loop.
	 */
	public boolean createDeleteMapping(ElementRef key) {
        final String funcName = new String("TcTimeContainerElement.createDeleteMapping()");

        if (traceEnabled) {
            log(1, 0, funcName + " - entered");
        }

        if (traceEnabled) {
            log(1, 0, funcName + " - exiting success=true");
        }
		return true;
	}
	
	/**
	 * Builds the output for one interval reference. It finds the TimingGroup by the key's
	 * life-cycle index and the TimingSequence by its interval index, then creates a par element
	 * registered on treeElement as a start handler, holding an Insert aimed at the root's
	 * null-media group. It returns false without building anything when the scheduler is not flex
	 * or the group has no intervals. It returns false after reporting and detaching the element
	 * when no RootElement or group id is found.
	 */
	public boolean createInsertMapping(ElementRef key) {
        final String funcName = new String("TcTimeContainerElement.createInsertMapping()");

        if (traceEnabled) {
            log(1, 0, funcName + " - entered");
        }

		// The element's context Document acts only as the factory for new nodes; the registry maps
		// each generated DEF name to the node that carries it.
		Document factory = getElement().getContext();
        Hashtable  registry = getElement().getRegistry();
        DescriptorTable timescheduler = getElement().getDocument().getTimeScheduler();
		// A non-flex scheduler is rejected before any node exists; the caller treats this false as
		// a stop for the whole element, with no message reported.
		if (timescheduler.isFlex() == false) {
            return false;
        }
                
		int elasId = key.getElementId();

		// find TimingGroup
		Vector lifeCycles = timescheduler.getLifeCycles(elasId);
		// Neither the life-cycle index here nor the interval index below is range-checked;
		// elementAt throws ArrayIndexOutOfBoundsException if the key points past either vector,
		// since only emptiness of the interval list is tested.
		TimingGroup activeSet = (TimingGroup)lifeCycles.elementAt(key.getLifeCycleIndex());
		Vector intervals = activeSet.getIntervals();

        // These stay null unless an interval is found; the else branch below returns first, so the
        // later code can dereference them without null checks.
        TimeValue2 begin      = null;
        TimeValue2 intrinsic  = null;
        TimeValue2 active     = null;
        TimeValue2 endLimit   = null;
        TimeValue2 maxEndLimit= null;
		FlexBehavior rule       = null;

		// load TimingSequence timing values
		if (intervals.size() > 0) {
			TimingSequence interval = (TimingSequence)intervals.elementAt(key.getIntervalIndex());
			// begin is built from the value 0 instead of being read from the interval, so the
			// par's begin attribute comes from that value alone.
			begin       = new TimeValue2(0);
			// intrinsic (the minimum offset) later decides whether a delay chain is added; active
			// supplies optimalDuration; the two end limits and the rule's default flags decide
			// scalability.
			intrinsic   = interval.getMinOffset();
			active      = interval.getDuration();
			endLimit    = interval.getMinEndLimit();
			maxEndLimit = interval.getMaxEndLimit();
			rule        = interval.getAttributes();
		}
		else {
			return false;
		}

		Element presentation = null;

		// begin mapping onNullMedia and tContainerId
        String tContainerId = null;
        RootElement root = null;
        // Walks ancestors upward, starting at treeElement's parent, and stops at the nearest
        // RootElement; treeElement itself is never tested.
        TreeNode tmpNode = treeElement.getParent();
		while (tmpNode != null) {
			if (tmpNode instanceof RootElement) {
                root = (RootElement)tmpNode;
				break;
			}
			tmpNode = tmpNode.getParent();
        }
        if (root != null) {
            tContainerId = root.getRootNullMediaGroupId();
        }
        // Without a root, or without its null-media group id, the Insert has no target node, so
        // the element is reported with message "c", detached from its tree, and false is returned
        // before any output node is made.
        if (root == null || tContainerId == null) {
            Format messageForm = new MessageFormat(messages.getString("c"));
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(getElement().getTag().getTagName());
            String idAttr = getElement().getId();
            // The id is quoted only when present and non-empty; tag video with id v1 gives the
            // argument video id="v1", and no id gives just video.
            if (idAttr != null && !idAttr.equals(""))
                stringBuffer.append(" ").append("id").append("=\"").append(idAttr).append("\"");

            log(3, 0, messageForm.format(new Object[]{stringBuffer}), this.getElement().getTag());
            getElement().detach();

            if (traceEnabled) {
                log(1, 0, funcName + " - exiting success=false");
            }

            return false;
        }
		// end mapping onNullMedia and tContainerId

		// begin mapping parMediaMix
			// begin mapping par element
			Element nodeElement = (Element)factory.createElement("par");
			// Registered with treeElement before it has children; everything appended below goes
			// onto this same node object.
			treeElement.addStartHandler(nodeElement);
			nodeElement.setAttribute("begin", AttributeFormatter.formatTime(begin.getOffset()));
			// end mapping par element
			// begin mapping transform element
			Element hInsert = (Element)factory.createElement("Insert");
			// atNode carries the null-media group id found on the root above.
			hInsert.setAttribute("atNode", tContainerId);
            nodeElement.appendChild( hInsert );

			// create default temporal transform
			presentation = (Element)factory.createElement("TemporalTransform");
			// getSymbolName(key) gives the transform's DEF name; storing it in the registry lets
			// the node be found by that name, and the swing proxy below refers to it with USE.
			String defTransform = treeElement.getSymbolName(key);
			presentation.setAttribute("DEF",defTransform);
            registry.put(defTransform, presentation);

			// begin mapping original interval's ActiveDuration -> optimalDuration
			long optimal = -1000; // "unknown" duration
			// Only an active duration of type 1 supplies optimal; any other type keeps -1000.
			// Example: type 1 with offset 5000 writes formatTime(5000); type 9 writes
			// formatTime(-1000) and sends scalability to the absolute-time branch.
			if (active.getType() == 1) {
				optimal = active.getOffset();
				presentation.setAttribute("optimalDuration", AttributeFormatter.formatTime(optimal));
			}
			else {
				presentation.setAttribute("optimalDuration", AttributeFormatter.formatTime(optimal));
			}
			// end mapping original interval's ActiveDuration -> optimalDuration

			// begin mapping endLimit -> scalability
			if (optimal > 0.0) {
				// With a positive optimal, scalability is a pair of ratios to the active duration,
				// each left at 1.0 while its rule flag is at its default. Example: active 4000,
				// endLimit 2000, maxEndLimit 8000, both flags non-default gives min 0.5 and max
				// 2.0. The divisor is active's offset, which is positive here, so there is no
				// division by zero.
				float min = 1.0f;
				float max = 1.0f;
				// A non-default restart flag lets the minimum end limit set the lower ratio.
				if (rule.isRestartDefault() == false) {
					min = (float)endLimit.getOffset()/(float)active.getOffset();
				}
				// A non-default fill flag lets the maximum end limit set the upper ratio.
				if (rule.isFillDefault() == false) {
					max = (float)maxEndLimit.getOffset()/(float)active.getOffset();
				}

				presentation.setAttribute("scalability", AttributeFormatter.formatPoint(min, max));
			}
			else {
				// When optimal is not positive, the two end-limit offsets are written as formatted
				// times joined by one space, not as ratios.
				presentation.setAttribute("scalability", AttributeFormatter.formatTime(endLimit.getOffset())+" "+AttributeFormatter.formatTime(maxEndLimit.getOffset()));
			}

			// end mapping endLimit -> scalability
			hInsert.appendChild( presentation );
			// end mapping transform element
			// begin mapping to temporalgroup only for media and container elements

			if ( (treeElement instanceof MediaElement) || (treeElement instanceof ContainerElement) ) {
                // Only media and container elements get TemporalGroups, and only when they have at
                // least one listener; otherwise the Insert holds just the transform. Listeners are
                // cast to DOM Elements and read for their DEF attribute below.
                Vector vecSensors =treeElement.getListeners();
				// only if we have listeners
				if (vecSensors.size() > 0) {
					// create group TAG
					Element climb = (Element)factory.createElement("TemporalGroup");
					// climb is named by getLocalName(key) and starts and ends together with its
					// children (costart and coend true, meet false).
					String climbString = treeElement.getLocalName(key);
					climb.setAttribute("DEF",climbString);
					climb.setAttribute("costart","true");
					climb.setAttribute("coend","true");
					climb.setAttribute("meet","false");
                    registry.put(climbString, climb);

					// create children node
					Node climbChildren =(Node)factory.createElement("children");
					// subChildren starts as climb's children list, so for a media element the
					// listener references go straight under climb.
					climb.appendChild( climbChildren );

					Node subChildren = climbChildren;

					Element meet = null;
					// A container instead gets a separate meet group, added to the Insert and
					// reached from climb through a USE proxy, and its listener references go into
					// that group's children instead of climb's.
					if (treeElement instanceof ContainerElement) {
						meet = (Element)factory.createElement("TemporalGroup");
						// A fresh DEF from IdManager using argument 56, the same one used for the
						// delay meet group below.
						String defmeet = IdManager.nextPrefixedId(56);
						meet.setAttribute("DEF",defmeet);
						meet.setAttribute("costart","false");
						meet.setAttribute("coend","false");
						meet.setAttribute("meet","true");
                        registry.put(defmeet, meet);

						// append the meet group to the insert
						hInsert.appendChild( meet );

						// create children node
						Node meetChildren = (Node)factory.createElement("children");
						meet.appendChild( meetChildren );

						/* link container to its children */

						Element meetUse = (Element)factory.createElement("TemporalGroup");
						// The proxy names the meet group by DEF, so climb's children hold a
						// reference rather than the group itself.
						meetUse.setAttribute("USE",defmeet);
						climbChildren.appendChild( meetUse );

						// container's children go into the meet group
						subChildren = meetChildren;
					}

					// resolve time dependencies (climb)
					Enumeration enumSensors = vecSensors.elements();
					// Each listener becomes a new element with the same node name and USE set to
					// the listener's DEF, kept in vector order. Example: a listener TemporalGroup
					// with DEF g3 yields TemporalGroup USE="g3".
					while (enumSensors.hasMoreElements()) {
						Element sensor = (Element)enumSensors.nextElement();

						Element get = (Element)factory.createElement(sensor.getNodeName());
						get.setAttribute("USE", sensor.getAttribute("DEF") );
						subChildren.appendChild(get);
					}

					// create transform
					Element swing = (Element)factory.createElement("TemporalTransform");
					// The transform proxy goes into climbChildren after the listener references
					// (media) or after the meet proxy (container), so climb's children end with
					// the default transform.
					swing.setAttribute("USE", defTransform);

					// add transform proxy
					climbChildren.appendChild(swing);

					// append TAG
					hInsert.appendChild( climb );

					// if the interval has a positive offset, chain climb behind it in a meet group
					if (intrinsic.getOffset() > 0) {
						// create transform
						Element meetTransform = (Element)factory.createElement("TemporalTransform");
						// A positive minimum offset adds a delay: a transform whose
						// optimalDuration is that offset with fixed scalability, and a meet group
						// whose children list that transform and then climb. Example: offset 2000
						// gives optimalDuration formatTime(2000) and children [TemporalTransform
						// USE, TemporalGroup USE climb].
						String defmeetTransform = IdManager.nextPrefixedId(55);
						meetTransform.setAttribute("DEF",defmeetTransform);
                        registry.put(defmeetTransform, meetTransform);

						meetTransform.setAttribute("optimalDuration",AttributeFormatter.formatTime(intrinsic.getOffset()));
						// The delay transform is fixed at ratio 1.0 both ways, unlike the default
						// transform, whose scalability comes from the end limits.
						meetTransform.setAttribute("scalability", "1.0 1.0");
						hInsert.appendChild(meetTransform);

						// create temporalgroup
						Element meetGroup = (Element)factory.createElement("TemporalGroup");
						// Separate DEF for the delay meet group, also recorded in the registry so
						// its name resolves.
						String defmeetGroup = IdManager.nextPrefixedId(56);
						meetGroup.setAttribute("DEF",defmeetGroup);
						meetGroup.setAttribute("costart","false");
						meetGroup.setAttribute("coend","false");
						meetGroup.setAttribute("meet","true");
                        registry.put(defmeetGroup, meetGroup);

						// Both the delay transform and its meet group sit directly under the
						// Insert, next to climb.
						hInsert.appendChild(meetGroup);

						// create meetGroup children node
						Node meetGroupChildren = (Node)factory.createElement("children");
						meetGroup.appendChild(meetGroupChildren);

						// tell meetGroup about transform
						Element meetChildTransform = (Element)factory.createElement("TemporalTransform");
						// The order of these children sets the order in the meet group: the delay
						// transform first, then climb.
						meetChildTransform.setAttribute("USE",defmeetTransform);
						meetGroupChildren.appendChild(meetChildTransform);

						// tell meetGroup about climb
						Element meetChildGroup = (Element)factory.createElement("TemporalGroup");
						meetChildGroup.setAttribute("USE",climbString);
						meetGroupChildren.appendChild(meetChildGroup);

						// overwrite previous meet
						meet = meetGroup;
					}
					else {
						// add climb
						meet = climb;
					}
					
					// register the resulting group with the parent time container
					TreeNode parentTemp = this.treeElement.getParent();
					// meet now names this element's outermost group: the delay meet group when the
					// offset was positive, otherwise climb, which replaces a container's inner
					// meet group. It is passed to the parent's addListener only when the parent is
					// a TimingElement; listeners read through getListeners are what the loop above
					// turns into USE references.
					if (parentTemp != null && parentTemp instanceof TimingElement) {
						TimingElement parentTiming = (TimingElement)parentTemp;
						parentTiming.addListener(meet);
					}
				}
			}
		// end mapping parMediaMix
		
		if (traceEnabled) {
	        log(1, 0, funcName + " - exiting success=true");
		}
        // Reached after all nodes are built; a media or container element without listeners also
        // ends here, carrying only the transform.
        return true;
	}

	/**
	 * Entry point for conversion; doTimingMapping's result is only traced, never returned, so a
	 * failure shows only as a reported message and a detached element.
	 */
	public void activate() {
        final String funcName = new String("TcTimeContainerElement.doMapping()");

        if (traceEnabled) {
            log(1, 0, funcName + " - entered convertElement=" + getElement());
        }

		int NOTHING = 1;

        boolean succeeded = doTimingMapping();

        if (traceEnabled) {
            log(1, 0, funcName + " - exiting success=" + succeeded );
        }
    }

	/**
	 * Walks every TimingGroup of the element's life cycles. A group with intervals has each
	 * TimingSequence type-checked, and then each of its sub-interval keys mapped. A group without
	 * intervals has the scheduler's event-resolved interval validated and its start key mapped.
	 * The first failure ends the whole method with false; a validation failure also reports
	 * message "h" and detaches the element. An empty life-cycle vector returns true without
	 * building anything.
	 */
	private boolean doTimingMapping() {
        final String funcName = new String("TcTimeContainerElement.doTimingMapping()");

        if (traceEnabled) {
            log(1, 0, funcName + " - entered");
        }

		int IGNORE = 1;
        DescriptorTable timescheduler = getElement().getDocument().getTimeScheduler();
        // Life cycles are looked up by the element's own key; createInsertMapping finds the same
        // vector through the key's element id.
        Vector intervals = timescheduler.getLifeCycles(getElement().getKey());

        if (traceEnabled) {
            // logTiming checks the flag again, so this guard only avoids the call.
            logTiming(getElement(), funcName, traceEnabled);
        }

		// container has intervals
		Enumeration enumIntervals = intervals.elements();
		// Groups are processed in vector order; once one fails, later groups are never reached.
		while (enumIntervals.hasMoreElements()) {
			TimingGroup activeSet = (TimingGroup)enumIntervals.nextElement();

			// walk intervals
			if (activeSet.getIntervals().size() > 0) {
                Enumeration enumSimples = activeSet.getIntervals().elements();
                while (enumSimples.hasMoreElements()) {
                    // invalid is reset for each sequence; each check below runs only while it is
                    // still false, so the getType calls never see the nulls caught first.
                    boolean invalid = false;

                    TimingSequence simple = (TimingSequence)enumSimples.nextElement();
                    TimeValue2 currentBegin  = simple.getStartTime();
                    TimeValue2 intrinsicDur  = simple.getEndValue();
                    TimeValue2 activeDur     = simple.getRepeatDurationValue();

                    // check for unsupported timing values
                    if (invalid == false) {
                        // All three values must exist before any type is read.
                        if (currentBegin == null || intrinsicDur == null || activeDur == null) {
                            invalid = true;
                        }
                    }
                    if (invalid == false) {
                        // The computed begin and the end value must both be type 1; the
                        // repeat-duration value may be type 1 or 9.
                        switch(currentBegin.getType()) {
                            case 1:
                                // intentionally empty
                                break;
                            default:
                                invalid = true;
                        }
                    }
                    if (invalid == false) {
                        switch(intrinsicDur.getType()) {
                            case 1:
                                // intentionally empty
                                break;
                            default:
                                invalid = true;
                        }
                    }
                    if (invalid == false) {
                        switch(activeDur.getType()) {
                            case 1:
                                // intentionally empty
                                break;
                            case 9:
                                // intentionally empty
                                break;
                            default:
                                invalid = true;
                        }
                    }
                    if (invalid == false) {
                        // Every input value must be type 1; an empty inputs vector passes, and the
                        // loop keeps running after a failure without changing the result.
                        Enumeration checkEnum = simple.getInputs().elements();
                        while (checkEnum.hasMoreElements()) {
                            TimeValue2 current = (TimeValue2)checkEnum.nextElement();
                            switch(current.getType()) {
                                case 1:
                                    // intentionally empty
                                    break;
                                default:
                                    invalid = true;
                            }
                        }
                    }

                    // Reported and detached on the first bad sequence, without looking at later
                    // sequences or groups.
                    if (invalid == true) {
                        Format messageForm = new MessageFormat(messages.getString("h"));
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(getElement().getTag().getTagName());
                        String idAttr = getElement().getId();
                        if (idAttr != null && !idAttr.equals(""))
                            stringBuffer.append(" ").append("id").append("=\"").append(idAttr).append("\"");

                        log(3, 0, messageForm.format(new Object[]{stringBuffer}), this.getElement().getTag());
                        getElement().detach();

                        if (traceEnabled) {
                            log(1, 0, funcName + " - exiting success=false");
                        }

                        return false;
                    }

                    // Each sub-interval key runs insert, then delete; a false from either ends the
                    // method. createInsertMapping's false may come after it has already detached
                    // the element, or with no message at all, for a non-flex scheduler or an empty
                    // interval list.
                    Enumeration enumSubGroup = simple.getSubIntervals().elements();
                    while (enumSubGroup.hasMoreElements()) {
                        ElementRef key = (ElementRef)enumSubGroup.nextElement();
                        boolean succeeded = createInsertMapping(key);
                        if (succeeded == false) {
                            if (traceEnabled) {
                                log(1, 0, funcName + " - exiting success=" + succeeded);
                            }
                            return succeeded;
                        }
                        succeeded = createDeleteMapping(key);
                        if (succeeded == false) {
                            if (traceEnabled) {
                                log(1, 0, funcName + " - exiting success=" + succeeded);
                            }
                            return succeeded;
                        }
                    }
                }
            }
			else {
				// container has Event-resolved active duration
                boolean invalid = false;

                // The event interval is looked up by the element's key, not by the group, so every
                // interval-less group in the loop validates and maps the same EventTiming.
                EventTiming eventTime = timescheduler.getActiveInterval(getElement().getKey());
                if (eventTime == null) {
                    invalid = true;
                }

				// All stay null when no EventTiming exists, which lets the next check catch that
				// case as well.
				TimeValue2 begin     = null;
				TimeValue2 beginLow  = null;
				TimeValue2 beginHigh = null;
				TimeValue2 end       = null;
				TimeValue2 endLow    = null;
				TimeValue2 endHigh   = null;
				TimeValue2 duration  = null;

                if (invalid == false) {
                    begin     = eventTime.resolveMinimum();
                    beginLow  = eventTime.getStart();
                    beginHigh = eventTime.getLowerBound();
                    end       = eventTime.resolveMaximum();
                    endLow    = eventTime.getEnd();
                    endHigh   = eventTime.getUpperBound();
                    duration  = eventTime.getBase();
                }

				// do timing related checks only first
				if (end == null || duration == null || begin == null || begin.getType() != 1) {
					invalid = true;
				}
				if (invalid == false) {
					switch(end.getType()) {
						case 1:
							// intentionally left blank
							break;
						case 9:
							// intentionally left blank
							break;
						default:
							invalid = true;
					}
				}
				if (invalid == false) {
					switch(duration.getType()) {
						case 1:
							// intentionally left blank
							break;
						case 9:
							// intentionally left blank
							break;
						default:
							invalid = true;
					}
				}

				// verify that at least one absolute/event begin attribute exists
				if (invalid == false) {
					// With hasNoLowerBound true, only getStart is needed, and it must be type 1.
					// Otherwise getLowerBound must be a type-11 value with exactly three children:
					// child 0 type 1, child 1 type 1 or 9, and child 2 a type-4 reference with an
					// accepted event index, pointing at an element that is both SensorElement and
					// TimingElement.
					if (eventTime.hasNoLowerBound()) {
						if (beginLow == null || beginLow.getType() != 1) {
							invalid = true;
						}
					}
					else {
						if (beginHigh != null && beginHigh.getType() == 11) {
                            Vector compounds = beginHigh.getChildren();
							// The size check comes before get(0..2), so any other child count is
							// invalid instead of throwing.
							if (compounds.size() == 3) {
								if ( ((TimeValue2)compounds.get(0)).getType() != 1) {
									invalid = true;
								}
								switch (((TimeValue2)compounds.get(1)).getType() ) {
									case 1:
										// intentionally blank
										break;
									case 9:
										// intentionally blank
										break;
									default:
										invalid = true;
								}
								TimeValue2 dereference = (TimeValue2)compounds.get(2);
								if (dereference.getType() != 4) {
									invalid = true;
								}
								else {
									// Only event indexes 0, 3, 4, 11, 15 and 16 are accepted; the
									// element lookup below still runs after a rejected index,
									// without changing the result.
									switch(dereference.getEventIndex()) {
										case 0:
											// intentionally left blank
											break;
										case 3:
											// intentionally left blank
											break;
										case 4:
											// intentionally left blank
											break;
										case 11:
											// intentionally left blank
											break;
										case 15:
											// intentionally left blank
											break;
										case 16:
											// intentionally left blank
											break;
										default:
											invalid = true;
									}
									Object candidateElement = null;
									String elementId = dereference.getElementId();
									// A reference without an element id points at this element;
									// otherwise the id map supplies it, and an unknown id gives
									// null and so invalid.
									if (elementId == null) {
										candidateElement = getElement();
									}
									else {
										candidateElement = getElement().getIdMap().get(elementId);
									}
									// The referenced element must pass both instanceof tests;
									// passing only one is still invalid.
									if (candidateElement == null || (candidateElement instanceof SensorElement) == false || (candidateElement instanceof TimingElement) == false) {
										invalid = true;
									}
								}
							}
							else {
								invalid = true;
							}
						}
						else {
							invalid = true;
						}
					}
				}
				if (invalid == false) {
					// The end side mirrors the begin side, but with hasNoUpperBound true getEnd
					// may be type 1 or 9, where the begin side allowed only type 1.
					if (eventTime.hasNoUpperBound()) {
						if (endLow == null ) {
							invalid = true;
						}
						else {
							switch(endLow.getType()) {
								case 1:
									// intentionally left blank
									break;
								case 9:
									// intentionally left blank
									break;
								default:
									invalid = true;
							}
						}
					}
					else {
						// Same three-child test as the begin side, applied to getUpperBound.
						if (endHigh != null && endHigh.getType() == 11) {
                            Vector compounds = endHigh.getChildren();
							if (compounds.size() == 3) {
								if ( ((TimeValue2)compounds.get(0)).getType() != 1) {
									invalid = true;
								}
								switch (((TimeValue2)compounds.get(1)).getType() ) {
									case 1:
										// intentionally blank
										break;
									case 9:
										// intentionally blank
										break;
									default:
										invalid = true;
								}
								TimeValue2 dereference = (TimeValue2)compounds.get(2);
								if (dereference.getType() != 4) {
									invalid = true;
								}
								else {
									switch(dereference.getEventIndex()) {
										case 0:
											// intentionally left blank
											break;
										case 3:
											// intentionally left blank
											break;
										case 4:
											// intentionally left blank
											break;
										case 11:
											// intentionally left blank
											break;
										case 15:
											// intentionally left blank
											break;
										case 16:
											// intentionally left blank
											break;
										default:
											invalid = true;
									}
									Object candidateElement = null;
									String elementId = dereference.getElementId();
									if (elementId == null) {
										candidateElement = getElement();
									}
									else {
										candidateElement = getElement().getIdMap().get(elementId);
									}
									if (candidateElement == null || (candidateElement instanceof SensorElement) == false || (candidateElement instanceof TimingElement) == false) {
										invalid = true;
									}
								}
							}
							else {
								invalid = true;
							}
						}
						else {
							invalid = true;
						}
					}
				}

				// One report and detach covers every failed event-interval check above; which
				// check failed is not recorded.
				if (invalid == true) {
					Format messageForm = new MessageFormat(messages.getString("h"));
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(getElement().getTag().getTagName());
					String idAttr = getElement().getId();
					if (idAttr != null && !idAttr.equals(""))
						stringBuffer.append(" ").append("id").append("=\"").append(idAttr).append("\"");

					log(3, 0, messageForm.format(new Object[]{stringBuffer}), this.getElement().getTag());
					getElement().detach();

					if (traceEnabled) {
                        log(1, 0, funcName + " - exiting success=false");
                    }

					return false;
				}

				// Only the interval's start key is mapped, once for each interval-less group.
				ElementRef activeKey = eventTime.getStartInfo();
				boolean succeeded = createInsertMapping(activeKey);
				if (succeeded == false) {
					if (traceEnabled) {
				        log(1, 0, funcName + " - exiting success=" + succeeded);
					}

					return succeeded;
				}
				succeeded = createDeleteMapping(activeKey);
				if (succeeded == false) {
					if (traceEnabled) {
				        log(1, 0, funcName + " - exiting success=" + succeeded);
					}

					return succeeded;
				}
			}
		}

		if (traceEnabled) {
	        log(1, 0, funcName + " - exiting success=true");
		}
		// Reached only when every group has passed its checks and every key has mapped.
		return true;
    }
    /**
     * super.attach runs before the type check, so the base state is set even when this then
     * throws. Only MediaElement or ContainerElement inputs are kept; any other input raises an
     * Exception with an empty message and leaves treeElement null.
     */
    public void attach(AlroFenConverter2 converter, XmlElement element_) throws Exception {
		super.attach(converter, element_);

		// keep the element that receives the inserted content
		if ( (element_ instanceof MediaElement) || (element_ instanceof ContainerElement) ) {
			treeElement = (TimingElement)element_;
		}
		else {
            if (traceEnabled) {
                log(1, 0, "TcTimeContainerElement.init()" + " - element=" + element_ + " is not an " + "instance of alrofen.tree.MediaElement");
            }
			throw new Exception("");
		}
        if (traceEnabled) {
            log(1, 0, "TcTimeContainerElement.init()" + " - treeElement_=" + treeElement);
        }
	} 
    /**
     * Trace dump of an element's schedule, sent through element.reportMessage; it returns at once
     * when the flag is false. For each life cycle it writes one line per TimingSequence and one
     * more for the event interval when present. An element with no life cycles gets a single "has
     * no LifeCycles" line.
     */
    public static void logTiming(XmlElement element, String name, boolean traceEnabled) {
        if (traceEnabled == false) {
            return;
        }

        DescriptorTable ds = element.getDocument().getTimeScheduler();
        Vector vec = ds.getLifeCycles(element.getKey());
        // cycle numbers the groups across the whole vector, while active restarts at 0 inside each
        // group.
        int cycle = 0;
        if (vec.size() > 0) {
		    Enumeration enumDescriptors = vec.elements();
		    while (enumDescriptors.hasMoreElements()) {
                int active = 0;
                TimingGroup set = (TimingGroup)enumDescriptors.nextElement();
                if (set.getIntervals().size() > 0) {
                    Enumeration enumSimples = set.getIntervals().elements();
                    while (enumSimples.hasMoreElements()) {
                        TimingSequence simple = (TimingSequence)enumSimples.nextElement();

                        StringBuffer stringBuffer = new StringBuffer();
                        // Line shape, for name f and tag video with id v1: "f - <video id=v1>
                        // lifeCycle[0] activeInterval[0] computedBeginTime=..." followed by the
                        // other labelled values.
                        stringBuffer.append(name).append(" -");
                        stringBuffer.append(" <").append(element.getTag().getTagName());
                        String idAttr = element.getId();
                        if (idAttr != null && !idAttr.equals(""))
                            stringBuffer.append(" id=").append(idAttr);
                        stringBuffer.append(">");
                        stringBuffer.append(" lifeCycle[").append(cycle).append("]");
                        stringBuffer.append(" activeInterval[").append(active).append("]");
                        // Each label is paired with the getter written next to it;
                        // StringBuffer.append(Object) prints a null value as "null".
                        stringBuffer.append(" computedBeginTime=").append(simple.getStartTime());
                        stringBuffer.append(" observedBeginTime=").append(simple.getEndValue());
                        stringBuffer.append(" intrinsicDuration=").append(simple.getBeginValue());
                        stringBuffer.append(" activeDuration=").append(simple.getDuration());
                        stringBuffer.append(" fillEndTime=").append(simple.getRepeatDurationValue());

                        // The group's getRepeat reference is printed as a four-part index tuple,
                        // or as null.
                        ElementRef parent = set.getRepeat();
                        stringBuffer.append(" parentElasId=(");
                        if (parent == null) {
                            stringBuffer.append("null");
                        }
                        else {
                            stringBuffer.append(parent.getElementId());
                            stringBuffer.append(",").append(parent.getLifeCycleIndex());
                            stringBuffer.append(",").append(parent.getIntervalIndex());
                            stringBuffer.append(",").append(parent.getRepeatIndex());
                        }
                        stringBuffer.append(")");

                        // Each input value gets its own repeatTime entry, and each sub-interval
                        // key its own elasId tuple, in vector order.
                        Enumeration enumInputs = simple.getInputs().elements();
                        while (enumInputs.hasMoreElements()) {
                            TimeValue2 durAttr = (TimeValue2)enumInputs.nextElement();
                            stringBuffer.append(" repeatTime=").append(durAttr);
                        }
                        Enumeration enumSubGroup = simple.getSubIntervals().elements();
                        while (enumSubGroup.hasMoreElements()) {
                            ElementRef key = (ElementRef)enumSubGroup.nextElement();
                            stringBuffer.append(" elasId=(").append(key.getElementId());
                            stringBuffer.append(",").append(key.getLifeCycleIndex());
                            stringBuffer.append(",").append(key.getIntervalIndex());
                            stringBuffer.append(",").append(key.getRepeatIndex());
                            stringBuffer.append(")");
                        }

                        element.reportMessage(1, 0, stringBuffer.toString(), element.getTag());
                        active += 1;
                    }
                    // The event interval is looked up by the element's key, so the same event line
                    // is repeated under every group that has it.
                    EventTiming eventTime = ds.getActiveInterval(element.getKey());
                    if (eventTime != null) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(name).append(" -");
                        stringBuffer.append(" <").append(element.getTag().getTagName());
                        String idAttr = element.getId();
                        if (idAttr != null && !idAttr.equals(""))
                            stringBuffer.append(" id=").append(idAttr);
                        stringBuffer.append(">");
                        stringBuffer.append(" lifeCycle[").append(cycle).append("]");

                        stringBuffer.append(" eventActiveInterval");
                        stringBuffer.append(" observedBeginTime=").append(eventTime.getStart());
                        stringBuffer.append(" beginEvent=").append(eventTime.getLowerBound());
                        stringBuffer.append(" isBeginResolved=").append(eventTime.hasNoLowerBound());

                        stringBuffer.append(" sceneInsertTime=").append(eventTime.resolveMinimum());
                        stringBuffer.append(" simpleDuration=").append(eventTime.getBase());
                        stringBuffer.append(" fillEndTime=").append(eventTime.getEnd());
                        stringBuffer.append(" endEvent=").append(eventTime.getUpperBound());
                        stringBuffer.append(" isEndResolved=").append(eventTime.hasNoUpperBound());
                        stringBuffer.append(" sceneDeleteTime=").append(eventTime.resolveMaximum());

                        ElementRef parent = set.getRepeat();
                        stringBuffer.append(" parentElasId=(");
                        if (parent == null) {
                            stringBuffer.append("null");
                        }
                        else {
                            stringBuffer.append(parent.getElementId());
                            stringBuffer.append(",").append(parent.getLifeCycleIndex());
                            stringBuffer.append(",").append(parent.getIntervalIndex());
                            stringBuffer.append(",").append(parent.getRepeatIndex());
                        }
                        stringBuffer.append(")");

                        // The start key is printed as the same four-part tuple as the sub-interval
                        // keys above.
                        ElementRef key = eventTime.getStartInfo();
                        stringBuffer.append(" elasId=(").append(key.getElementId());
                        stringBuffer.append(",").append(key.getLifeCycleIndex());
                        stringBuffer.append(",").append(key.getIntervalIndex());
                        stringBuffer.append(",").append(key.getRepeatIndex());
                        stringBuffer.append(")");

                        element.reportMessage(1, 0, stringBuffer.toString(), element.getTag());
                    }
                }
                else {
                    // A group without intervals emits only the event line, and nothing when there
                    // is no event interval.
                    EventTiming eventTime = ds.getActiveInterval(element.getKey());
                    if (eventTime != null) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(name).append(" -");
                        stringBuffer.append(" <").append(element.getTag().getTagName());
                        String idAttr = element.getId();
                        if (idAttr != null && !idAttr.equals(""))
                            stringBuffer.append(" id=").append(idAttr);
                        stringBuffer.append(">");
                        stringBuffer.append(" lifeCycle[").append(cycle).append("]");

                        stringBuffer.append(" eventActiveInterval");
                        stringBuffer.append(" observedBeginTime=").append(eventTime.getStart());
                        stringBuffer.append(" beginEvent=").append(eventTime.getLowerBound());
                        stringBuffer.append(" isBeginResolved=").append(eventTime.hasNoLowerBound());

                        stringBuffer.append(" sceneInsertTime=").append(eventTime.resolveMinimum());
                        stringBuffer.append(" simpleDuration=").append(eventTime.getBase());
                        stringBuffer.append(" fillEndTime=").append(eventTime.getEnd());
                        stringBuffer.append(" endEvent=").append(eventTime.getUpperBound());
                        stringBuffer.append(" isEndResolved=").append(eventTime.hasNoUpperBound());
                        stringBuffer.append(" sceneDeleteTime=").append(eventTime.resolveMaximum());

                        ElementRef parent = set.getRepeat();
                        stringBuffer.append(" parentElasId=(");
                        if (parent == null) {
                            stringBuffer.append("null");
                        }
                        else {
                            stringBuffer.append(parent.getElementId());
                            stringBuffer.append(",").append(parent.getLifeCycleIndex());
                            stringBuffer.append(",").append(parent.getIntervalIndex());
                            stringBuffer.append(",").append(parent.getRepeatIndex());
                        }
                        stringBuffer.append(")");

                        ElementRef key = eventTime.getStartInfo();
                        stringBuffer.append(" elasId=(").append(key.getElementId());
                        stringBuffer.append(",").append(key.getLifeCycleIndex());
                        stringBuffer.append(",").append(key.getIntervalIndex());
                        stringBuffer.append(",").append(key.getRepeatIndex());
                        stringBuffer.append(")");

                        element.reportMessage(1, 0, stringBuffer.toString(), element.getTag());
                    }
                }
                // Counted after both branches, so lifeCycle numbers match vector positions even
                // for groups that printed nothing.
                cycle += 1;
            }
        }
        else {
            // An empty life-cycle vector produces exactly one line.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(name).append(" -");
            stringBuffer.append(" <").append(element.getTag().getTagName());
            String idAttr = element.getId();
            if (idAttr != null && !idAttr.equals(""))
                stringBuffer.append(" id=").append(idAttr);
            stringBuffer.append(">");
            stringBuffer.append(" has no LifeCycles");

            element.reportMessage(1, 0, stringBuffer.toString(), element.getTag());
        }
    }
}
