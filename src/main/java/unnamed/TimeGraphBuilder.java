package unnamed;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds a time graph from timing attributes and simulates it.
 */
public class TimeGraphBuilder implements TimeGraphListener {
    private static boolean debugEnabled = false;

    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    public static final Integer ROOT_ID = new Integer(0);

    // The root of this hierarchy.
    private TimeNode rootNode = null;

    // Table of time nodes by their IDs.
    private Hashtable nodesById = new Hashtable();

    // This is the current context time.
    private TimeValue currentTime = new TimeValue(0L);

    // This is a queue ordered by time value.
    private EventQueue2 eventQueue = new EventQueue2();

    // Debug and error output.
    private PrintWriter debugWriter = null;
    private PrintWriter errorWriter = null;

    // optional reflective lookup of the src attribute,
    // both stay null if the class is missing
    private Class attrClass = null;
    private Method attrMethod = null;

    // Tree elements by ID, used for building the time graph.
    private Hashtable elementsById = null;

    private boolean determinate = true;
    private int indefiniteFlags = 0;

    public TimeGraphBuilder(PrintWriter errors, PrintWriter debug) {
	super();
	// The constructor stores its first argument, named errors, in debugWriter, and its second,
	// named debug, in errorWriter; every debug trace in this class goes to the first argument.
	this.debugWriter = errors;
	this.errorWriter = debug;

	try {
	    // look up the src accessor of the backdrop class if present
	    attrClass = Class.forName("unnamed.TreeBackdrop");
	    attrMethod = attrClass.getMethod("getFileName", null);
	}
	catch (NoClassDefFoundError e1) {
	    // no class
	}
	catch (ClassNotFoundException e2) {
	    // no class
	}
	catch (Exception e3) {
	    // no src accessor
	}
    }

    private void clearContainerLists(TimeContainer cont) {
	if (cont == null) {
	    return;
	}

	// case of no children is handled
	cont.setDependents(new Vector());
	cont.setEndDependents(new Vector());

	Enumeration e = cont.getChildren();
	while (e.hasMoreElements()) {
	    clearContainerLists((TimeContainer) e.nextElement());
	}
    }

    /*
     * This routine builds a set of time conditions for a node.
     *
     * @param attrValue the time attribute value
     * @param bb begin boolean, distinguishes begin from end condition
     * @param element the time node
     * @param parent the parent of the time node
     * @return the time conditions for the time node
     */
    public Vector buildConditions(TimeValue2 attrValue, boolean bb,
				  TimeContainer element, TimeContainer parent) {
	Vector conditions = new Vector();
	if (attrValue == null) {
	} else {
	    Vector list = null;
	    switch (attrValue.getType()) {
	    case 11:
		list = attrValue.getChildren();
		break;
	    default:
		list = new Vector();
		list.add(attrValue);
	    }
	    Integer iid = element.getLevel();
	    Enumeration e = list.elements();
	    while (e.hasMoreElements()) {
		TimeValue2 tv = (TimeValue2) e.nextElement();
		TimeCondition cond = new TimeCondition();
		int type = -1;
		Integer syncbase = null;
		long offset = 0L;
		boolean active = false;

		switch (tv.getType()) {
		case 1: // offset-value
		    // defaults, so no parent check
		    offset = tv.getOffset();
		    if (parent instanceof ParallelContainer) {
			type = 1;
			syncbase = parent.getLevel();
			active = true;
		    } else if (parent instanceof MediaNode) {
			type = 1;
			syncbase = parent.getLevel();
			active = true;
		    } else if (parent instanceof SequentialContainer) {
			// sync-to-previous
			TimeNode previous = parent.getPreviousSibling(element);
			if (previous != null) {
			    type = 2;
			    syncbase = previous.getLevel();
			} else {
			    type = 1;
			    syncbase = parent.getLevel();
			    active = true;
			}
		    }
		    break;
		case 2: // syncbase-value
		    // always the offset
		    offset = tv.getOffset();
		    String sid = tv.getElementId();
		    if (sid != null) {
			XmlElement target = (XmlElement) elementsById
			    .get(sid);
			if (target != null) {
			    syncbase = target.getKey();
			    // A begin condition whose syncbase is the element itself is dropped, because the
			    // element would have to wait on its own begin.
			    if (bb == true && iid.equals(syncbase)) {
				// id error ignored
				if (debugEnabled) {
				    debugWriter
					.println(iid
						 + " begin syncbase cannot be itself");
				}
			    } else if (tv.getEdge() == 1) {
				type = 1;
			    } else if (bb != true && iid.equals(syncbase)) {
				// id error ignored
				if (debugEnabled) {
				    debugWriter
					.println(iid
						 + " end syncbase cannot be end of itself");
				}
			    } else {
				type = 2;
			    }
			}
		    }
		    break;
		case 3: // relative to the previous sibling
		    offset = tv.getOffset();
		    TimeNode previous = parent.getPreviousSibling(element);
		    if (previous != null) {
			syncbase = previous.getLevel();
			if (tv.getEdge() == 1) {
			    type = 1;
			} else {
			    type = 2;
			}
		    } else {
			type = 1;
			syncbase = parent.getLevel();
			active = true;
		    }
		    break;
		case 4: // event-value
		    offset = tv.getOffset();
		    String did = tv.getElementId();
		    if (did != null) {
			XmlElement target = (XmlElement) elementsById
			    .get(did);
			if (target == null) {
			    // missing id ignored
			    if (debugEnabled) {
				debugWriter
				    .println(iid
					     + " undefined element ID reference in condition");
			    }
			    // This break leaves only the inner switch over the event index; the event case
			    // still ends at the later break with type -1, so no condition is added.
			    break;
			}
			syncbase = target.getKey();
		    } else {
			// An event with no element ID is bound to the element itself, so the self checks below
			// apply to it.
			syncbase = iid;
		    } // assume self as default
		    // handle known event index-values, ignore all other events
		    switch (tv.getEventIndex()) {
		    case 0:
		    case 11:
			// Self-based events are rejected only for begin; an end condition may listen to the
			// element's own event.
			if (bb != true || !iid.equals(syncbase)) {
			    type = 5;
			    offset = tv.getOffset();
			} else {
			    if (debugEnabled) {
				debugWriter
				    .println(iid
					     + " begin event base cannot be on activation of itself");
			    }
			}
			break;
		    case 3:
		    case 16:
			if (bb != true || !iid.equals(syncbase)) {
			    type = 8;
			    offset = tv.getOffset();
			} else {
			    if (debugEnabled) {
				debugWriter
				    .println(iid
					     + " begin event base cannot be on activation of itself");
			    }
			}
			break;
		    case 4:
		    case 15:
			if (bb != true || !iid.equals(syncbase)) {
			    type = 7;
			    offset = tv.getOffset();
			} else {
			    if (debugEnabled) {
				debugWriter
				    .println(iid
					     + " begin event base cannot be on activation of itself");
			    }
			}
			break;
		    case 12:
			if (bb != true || !iid.equals(syncbase)) {
			    type = 3;
			} else {
			    if (debugEnabled) {
				debugWriter
				    .println(iid
					     + " begin event base cannot be itself");
			    }
			}
			break;
		    case 13:
			// Index 13 refuses the element itself for both begin and end, unlike the begin-only
			// checks above.
			if (!iid.equals(syncbase)) {
			    type = 4;
			    offset = tv.getOffset();
			} else {
			    if (debugEnabled) {
				debugWriter
				    .println(iid
					     + " begin or end event base cannot be end of itself");
			    }
			}
			break;
		    case 14:
			if (!iid.equals(syncbase)) {
			    type = 6;
			    offset = tv.getOffset();
			} else {
			    if (debugEnabled) {
				debugWriter
				    .println(iid
					     + " begin or end event base cannot be based on a repeat of itself");
			    }
			}
			break;
		    default:
			// ignored
		    }
		    // Every event case ends here with the raw offset, so the offsets set in the branches
		    // above are overwritten with the same value.
		    offset = tv.getOffset();
		    break;
		case 7:
		    type = 102;
		    break;
		case 9: // indefinite
		    // Indefinite is kept only for end; for begin it falls through, and an empty list then
		    // gets the default begin below.
		    if (bb != true) {
			type = 104;
		    }
		    break;
		default:
		    // ignored
		}
		if (type != -1) {
		    cond.setType(type);
		    cond.setSyncbase(syncbase);
		    cond.setOffset(offset);
		    cond.setActive(active);
		    conditions.add(cond);
		    // Any event-driven condition makes the graph non-determinate and sets bit 1 of
		    // indefiniteFlags; applyTimingAttributes uses bit 2 for fill and restart.
		    if (cond.isEventType()) {
			determinate = false;
			indefiniteFlags |= 1;
		    }
		}
	    }
	}
	// A begin with no usable condition gets the parent's default. If the parent is none of the
	// three container kinds, type stays -1 and a condition with that type is still added.
	if (bb == true && conditions.size() == 0) {
	    // place default beginning instance time conditions that
	    // have not been specified
	    int type = -1;
	    Integer syncbase = null;
	    boolean active = false;
	    if (parent instanceof ParallelContainer) {
		type = 1;
		syncbase = parent.getLevel();
		active = true;
	    } else if (parent instanceof MediaNode) {
		type = 1;
		syncbase = parent.getLevel();
		active = true;
	    } else if (parent instanceof SequentialContainer) {
		// sync-to-previous
		TimeNode previous = parent.getPreviousSibling(element);
		if (previous != null) {
		    type = 2;
		    syncbase = previous.getLevel();
		} else {
		    type = 1;
		    syncbase = parent.getLevel();
		    active = true;
		}
	    }

	    TimeCondition cond = new TimeCondition();
	    cond.setType(type);
	    cond.setSyncbase(syncbase);
	    cond.setActive(active);
	    conditions.add(cond);
	}
	return conditions;
    }

    public TimeNode getNodeById(Integer id) {
	return (TimeNode) nodesById.get(id);
    }

    public TimeValue getCurrentTime() {
	return currentTime;
    }

    /**
     * Returns errorWriter, which holds the second constructor argument, so this and getErrorOut
     * hand back the writers in the order the constructor received them.
     */
    public PrintWriter getDebugOut() {
	return errorWriter;
    }

    public PrintWriter getErrorOut() {
	return debugWriter;
    }

    public TimeNode getNode() {
	return rootNode;
    }

    public Object getAttribute(TimingElement atts, String s) {
	// direct attribute lookup
	if (atts == null || s == null)
	    return null;
	if (s.equals("begin"))
	    return atts.getBeginTime();
	if (s.equals("end"))
	    return atts.getEndTime();
	if (s.equals("dur"))
	    return atts.getDuration();
	if (s.equals("repeatCount"))
	    return atts.getRepeatCount();
	if (s.equals("repeatDur"))
	    return atts.getRepeatDuration();
	if (s.equals("endsync"))
	    return atts.getEndSync();
	if (s.equals("min"))
	    return atts.getMinTime();
	if (s.equals("max"))
	    return atts.getMaxTime();
	if (s.equals("fillDefault"))
	    return atts.getFillDefault();
	if (s.equals("fill"))
	    return atts.getFill();
	if (s.equals("restartDefault"))
	    return atts.getRestartDefault();
	if (s.equals("restart"))
	    return atts.getRestart();
	if (s.equals("flexBehaviorDefault"))
	    return atts.getFlexBehaviorDefault();
	if (s.equals("flexBehavior"))
	    return atts.getFlexBehavior();

	return null;
    }

    // this method builds the entire time graph constructing the
    // nodes and the dependency graph
    public void buildGraph(XmlElement root, Hashtable table) {
	elementsById = table;

	// create a virtual root par container for the other elements
	ParallelContainer parent = new ParallelContainer(this, ROOT_ID, null);
	setRoot(parent);
	registerNode(ROOT_ID, parent);
	if (debugEnabled) {
	    debugWriter.println("created root, loading the rest of time graph");
	}
	// add the children
	buildChildren(parent, root);

	// start the simulation all at the same time
	TimeCondition beginWhen = new TimeCondition();
	beginWhen.setType(1);
	HashSet times = new HashSet();
	times.add(currentTime);
	beginWhen.setInstanceTimes(times);
	TimeContainer container = (TimeContainer) rootNode;
	Vector conds = new Vector();
	conds.add(beginWhen);
	container.setBeginInstances(conds);
	container.getBeginInstanceMap().addValue(currentTime, beginWhen);

	// set default simple duration
	container.setDur(0, new TimeValue());
	// the root ends with the body, not with the indefinite defs content below it
	container.setSync(3, new Integer(-1));

	// remove everything from the resolution lists
	clearContainerLists((TimeContainer) rootNode);

	// resolve dependencies for syncbase and event based timing
	resolveDependencies((TimeContainer) rootNode);
    }

    public boolean isDeterminate() {
	return determinate;
    }

    // takes attributes from the list and applies them to the given node
    // identifies events and determines if the element is determinate
    public void applyTimingAttributes(TimingElement atts,
				      TimeContainer node, TimeContainer parent) {
	// two timing condition attributes
	node.setBeginInstances(buildConditions((TimeValue2) getAttribute(atts,
									 "begin"),
					       true, node, parent));
	node.setEndInstances(buildConditions((TimeValue2) getAttribute(atts,
								       "end"),
					     false, node, parent));
	// add simple duration
	TimeValue2 dur = (TimeValue2) getAttribute(atts, "dur");
	if (dur != null) {
	    int type = 0;
	    TimeValue value = null;
	    switch (dur.getType()) {
	    case 1:
		type = 1;
		value = new TimeValue(dur.getOffset());
		break;
	    case 9: // indefinite
		type = 1;
		value = new TimeValue("indefinite");
		break;
	    case 10: // media
		type = 2;
		value = new TimeValue();
		break;
	    }
	    if (type != 0) {
		node.setDur(type, value);
	    }
	}

	// add repeat count
	try {
	    // A missing repeatCount gives null here and the equals call throws; the empty catch turns
	    // that into "no repeat count", so an absent attribute is handled only through the
	    // exception.
	    String temp = (String) getAttribute(atts, "repeatCount");
	    if (temp.equals("indefinite")) {
		// indefinite repeat count
		node.setAutoReverse();
	    } else {
		// Parses the value again through getRepeatCount rather than using temp; a string that is
		// not a number throws and is swallowed by the catch below, leaving the speed unset.
		float count = new Float(atts.getRepeatCount()).floatValue();
		if (count > 0) {
		    node.setSpeed(count);
		} else {
		    // error
		    if (debugEnabled) {
			debugWriter.println("invalid repeat count ignored="
					    + count);
		    }
		}
	    }
	} catch (Exception e) {
	}
	// add repeat duration
	TimeValue2 repeat = (TimeValue2) getAttribute(atts, "repeatDur");
	if (repeat != null) {
	    TimeValue value = null;
	    switch (repeat.getType()) {
	    case 1:
		value = new TimeValue(repeat.getOffset());
		break;
	    case 9: // indefinite
		value = new TimeValue("indefinite");
		break;
	    }
	    node.setHoldDur(value);
	}
	if (!(node instanceof SequentialContainer)) {
	    // add endsync handler
	    String s = (String) getAttribute(atts, "endsync");
	    if (s != null) {
		int type = -1;
		Integer id = new Integer(-1);

		if (s.equals("first")) {
		    type = 3;
		} else if (s.equals("last")) {
		    type = 1;
		} else if (s.equals("all")) {
		    type = 2;
		} else if (s.equals("media")) {
		    type = 0;
		} else {
		    try {
			// an element's id: the sync is on that element's key
			id = ((XmlElement) elementsById.get(s)).getKey();
			type = 4;
		    } catch (Exception e111) {
		    }
		}
		if (type != -1) {
		    node.setSync(type, id);
		}
	    }
	}
	// add lower time graph limit
	TimeValue2 min = (TimeValue2) getAttribute(atts, "min");
	if (min != null) {
	    int type = 0;
	    TimeValue value = null;
	    switch (min.getType()) {
	    case 1:
		type = 0;
		value = new TimeValue(min.getOffset());
		break;
	    case 10:
		if (node instanceof MediaNode) {
		    type = 1;
		    // note this value gets filled in later when
		    // dependencies are resolved
		    value = new TimeValue();
		}
	    }
	    if (value != null) {
		node.setAccumulate(type, value);
	    }
	}
	// add upper time graph limit
	TimeValue2 max = (TimeValue2) getAttribute(atts, "max");
	if (max != null) {
	    int type = 0;
	    TimeValue value = null;
	    switch (max.getType()) {
	    case 1:
		type = 0;
		value = new TimeValue(max.getOffset());
		break;
	    case 9:
		type = 0;
		value = new TimeValue("indefinite");
		break;
	    case 10:
		if (node instanceof MediaNode) {
		    type = 1;
		    // note this value gets filled in later when
		    // dependencies are resolved
		    value = new TimeValue();
		}
	    }
	    if (value != null) {
		node.setBeginOffset(type, value);
	    }
	}
	// hand off special structured attributes to special methods
	// that understand how to process the values

	String fillDefaultValue = (String) getAttribute(atts, "fillDefault");
	if (fillDefaultValue != null) {
	    if (debugEnabled) {
		debugWriter.println("got filldefault=" + fillDefaultValue
				    + " for id=" + node.getLevel());
	    }
	    int mode = 6;
	    if (fillDefaultValue.equals("remove")) {
		mode = 1;
	    } else if (fillDefaultValue.equals("freeze")) {
		mode = 2;
	    } else if (fillDefaultValue.equals("hold")) {
		mode = 3;
	    } else if (fillDefaultValue.equals("auto")) {
		mode = 5;
	    } else if (fillDefaultValue.equals("transition")) {
		mode = 4;
	    }
	    if (mode != 6) {
		node.setFillDefault(mode);
	    }
	}
	String fillValue = (String) getAttribute(atts, "fill");
	if (fillValue != null) {
	    if (debugEnabled) {
		debugWriter.println("got fill=" + fillValue + " for id="
				    + node.getLevel());
	    }
	    int mode = 0;
	    if (fillValue.equals("remove")) {
		mode = 1;
	    } else if (fillValue.equals("freeze")) {
		mode = 2;
	    } else if (fillValue.equals("hold")) {
		mode = 3;
	    } else if (fillValue.equals("auto")) {
		mode = 5;
	    } else if (fillValue.equals("transition")) {
		mode = 4;
	    }
	    if (mode != 0) {
		node.setFillMode(mode);
	    }
	}
	String restartDefaultValue = (String) getAttribute(atts,
							   "restartDefault");
	if (restartDefaultValue != null) {
	    int mode = 4;
	    if (restartDefaultValue.equals("always")) {
		mode = 1;
	    } else if (restartDefaultValue.equals("whenNotActive")) {
		mode = 2;
	    } else if (restartDefaultValue.equals("never")) {
		mode = 3;
	    }
	    if (mode != 4) {
		node.setRestartDefault(mode);
	    }
	}
	String restartValue = (String) getAttribute(atts, "restart");
	if (restartValue != null) {
	    int mode = 0;
	    if (restartValue.equals("always")) {
		mode = 1;
	    } else if (restartValue.equals("whenNotActive")) {
		mode = 2;
	    } else if (restartValue.equals("never")) {
		mode = 3;
	    }
	    // Sentinel 4 can never be reached because mode starts at 0, so an unknown restart string
	    // still calls setRestartMode with 0, which takes the restart default.
	    if (mode != 4) {
		node.setRestartMode(mode);
	    }
	}

	if (node instanceof MediaNode) {
	    // lookup src attribute
	    String value = null;
	    if (atts instanceof AttributeElement) {
		value = ((AttributeElement) atts).getCanonicalSource();
	    } else if (attrClass != null && attrClass.isInstance(atts)) {
		// reflective lookup of the src attribute
		try {
		    value = (String) attrMethod.invoke(atts, null);
		} catch (Exception e1) {
		    // skip it, no src
		}
	    }
	    if (value != null) {
		((MediaNode) node).setSrc(value);
	    }
	}

	// flex behavior attributes
	FlexBehavior behaviorDef = (FlexBehavior) getAttribute(atts,
							       "flexBehaviorDefault");
	if (behaviorDef != null) {
	    if (debugEnabled) {
		debugWriter.println("got flexBehaviorDefault={" + behaviorDef
				    + "} for id=" + node.getLevel());
	    }
	    node.mergeTimingSpec(behaviorDef);
	}
	FlexBehavior behavior = (FlexBehavior) getAttribute(atts,
							    "flexBehavior");
	if (behavior != null) {
	    if (debugEnabled) {
		debugWriter.println("got flexBehavior={" + behavior
				    + "} for id=" + node.getLevel());
	    }
	    node.setTimingSpec(behavior);
	}
	// adjust determinate and indefinite flags

	// end of applying attributes
	if (node.getTimingSpec().hasFillOrRestart()) {
	    determinate = false;
	    indefiniteFlags |= 2;
	}

    }

    // recursively construct the time graph
    private void buildChildren(TimeContainer parent, XmlElement current) {
	if (debugEnabled) {
	    debugWriter.println("tree element index=" + current.getKey()
				+ ", class=" + current.getClass().getName());
	}
	Enumeration children = current.getChildren().elements();
	while (children.hasMoreElements()) {
	    XmlElement child = (XmlElement) children.nextElement();
	    if (child instanceof TimingElement) {
		Integer iid = child.getKey();
		TimeContainer newTimeNode = null;
		// child is an object with time graph something
		if (child instanceof TimeContainerElement) {
		    // check if it is some specific type
		    // and build the appropriate node
		    if (child instanceof MediaElement) {
			// create a media node
			newTimeNode = new MediaNode(this, iid, parent);
		    } else {
			// create a parallel container
			newTimeNode = new ParallelContainer(this, iid, parent);
		    }
		} else if (child instanceof SequentialElement) {
		    // create a sequential container
		    newTimeNode = new SequentialContainer(this, iid, parent);
		} else if (child instanceof AnimationElement2) {
		    // create an animation node
		    newTimeNode = new AnimationNode(this, iid, parent);
		} else {
		    // otherwise put it in as a media node
		    newTimeNode = new MediaNode(this, iid, parent);
		}
		// hook up into tree and register with builder
		parent.addChild(newTimeNode);
		registerNode(iid, newTimeNode);
		// apply attributes and build conditions
		applyTimingAttributes((TimingElement) child, newTimeNode,
				      parent);
		// build children following pattern
		buildChildren(newTimeNode, child);
	    } else {
		if (debugEnabled) {
		    debugWriter.println("non-timing element found");
		}
		// not a real node so ignore, but add any
		// temporal attributes children to the current parent;
		// defs content goes to the root defs group, so it is timed under the root
		buildChildren(child instanceof TextContentElement ? (TimeContainer) rootNode : parent, child);
	    }
	}
    }

    // returns the set of indefinite condition types specified
    public int getIndefiniteFlags() {
	return indefiniteFlags;
    }

    // simulate the time graph until end or specified time
    public void runUntil(TimeValue end) {
	// Every run restarts the clock at zero, so a run never continues from where the last one
	// stopped.
	currentTime = new TimeValue(0L);
	if (debugEnabled) {
	    dumpState(true);
	}
	// start up animation
	TimeContainer container = (TimeContainer) rootNode;
	container.onReset((TimeContainer) null, (ElementRef) null);
	// The queue maps each time to the set of containers due at that time; the root is seeded at
	// zero so the first pass begins it.
	eventQueue.addValue(currentTime, container);
	// loop through the time events until end or out of events
	while (currentTime.isLessOrEqual(end) && !eventQueue.isEmpty()) {
	    if (debugEnabled) {
		dumpState(false);
	    }
	    // get and handle the next event
	    try {
		if (debugEnabled) {
		    debugWriter.println("getting next event from q");
		}
		if (debugEnabled) {
		    debugWriter.println();
		}
		// next event in queue holds the containers to process,
		// remove it from the queue
		TimeValue event = (TimeValue) eventQueue.firstKey();
		currentTime = event;
		if (debugEnabled) {
		    debugWriter.println("got event time=" + event);
		}
		// All nodes for one time are taken at once and the key is removed before they update, so
		// nodes that a handler requeues at that time form a new entry.
		HashSet nodes = (HashSet) eventQueue.get(event);
		eventQueue.remove(event);
		if (event.isDefinite()) {
		    currentTime = event;
		    // process the list of actions
		    Iterator ireader = nodes.iterator();
		    while (ireader.hasNext()) {
			TimeContainer node = (TimeContainer) ireader.next();
			if (debugEnabled) {
			    debugWriter
				.println("event container id=" + node.getLevel());
			}
			node.updateState();
		    }
		} else {
		    // ignore and swallow the time
		    if (debugEnabled) {
			debugWriter
			    .println("indefinite or unresolved event time received");
		    }
		}
	    } catch (Exception e) {
		if (debugEnabled) {
		    debugWriter.println("problem with the event queue e=" + e);
		}
		// dump stack
		if (debugEnabled) {
		    e.printStackTrace(debugWriter);
		}
	    }
	}
	// Only a run that stops within the end time stops the root. A run cut off by the time limit
	// leaves the nodes running.
	if (currentTime.isLessOrEqual(end)) {
	    if (debugEnabled) {
		debugWriter.println("terminating simulation");
	    }
	    // this is termination by running to the designated end time
	    container.stopSimple();
	}
	// dump out at the end
	if (debugEnabled) {
	    dumpState(true);
	}
    }

    // the dump routines are only for debugging

    // dump a set of subtrees recursively
    private void dumpContainer(TimeNode node, int level, PrintWriter out,
			       boolean dep) {
	if (!debugEnabled)
	    return;

	TimeContainer element = (TimeContainer) node;
	if (element != null) {
	    writeIndent(level, out);
	    out.print("CONTAINER ID=" + element.getLevel() + " type=");
	    if (element instanceof ParallelContainer) {
		out.println("par");
	    } else if (element instanceof SequentialContainer) {
		out.println("seq");
	    } else if (element instanceof MediaNode) {
		out.println("media");
	    } else {
		out.println("unknown");
	    }
	    // dump information for the element
	    Vector begins = element.getBeginInstances();
	    Enumeration e = begins.elements();
	    while (e.hasMoreElements()) {
		TimeCondition c = (TimeCondition) e.nextElement();
		writeIndent(level + 1, out);
		out.println("begin " + c);
	    }
	    Vector ends = element.getEndInstances();
	    e = ends.elements();
	    while (e.hasMoreElements()) {
		TimeCondition c = (TimeCondition) e.nextElement();
		writeIndent(level + 1, out);
		out.println("end " + c);
	    }
	    if (dep) {
		Vector dependents = element.getBeginDependents();
		writeIndent(level + 1, out);
		out.print("syncbase dependents ");
		e = dependents.elements();
		while (e.hasMoreElements()) {
		    TimeNode dependent = (TimeContainer) e.nextElement();
		    out.print(dependent.getLevel() + ", ");
		}
		out.println();
		writeIndent(level + 1, out);
		out.print("dur type="
			  + TimeContainer.durTypeNames[element.getDurType()]);
		if (element.getDurType() == 1) {
		    out.println(", value=" + element.getDurValue());
		} else {
		    out.println();
		}
		writeIndent(level + 1, out);
		out.print("endsync="
			  + TimeContainer.syncNames[element.getSyncType()]);
		if (element.getSyncType() == 4) {
		    out.println(", id=" + element.getSyncId());
		} else {
		    out.println();
		}
		writeIndent(level + 1, out);
		out.print("min type="
			  + TimeContainer.implicitDurNames[element
			      .getAccumulateType()]);
		if (element.getAccumulateType() == 0) {
		    out.print(", value=" + element.getAccumulateDur() + ", ");
		} else {
		    out.print(", ");
		}
		out.print("max type="
			  + TimeContainer.implicitDurNames[element
			      .getBeginType()]);
		if (element.getBeginType() == 0) {
		    out.println(", value=" + element.getBeginOffset());
		} else {
		    out.println();
		}
		writeIndent(level + 1, out);
		out.println("fill="
			    + TimeContainer.endActionNames[element
				.getFillMode()]
			    + ", default="
			    + TimeContainer.endActionNames[element
				.getFillFallback()]);
		writeIndent(level + 1, out);
		out.println("restart="
			    + TimeContainer.restartNames[element
				.getRestartMode()]
			    + ", default="
			    + TimeContainer.restartNames[element
				.getRestartDefault()]);
		writeIndent(level + 1, out);
		out.println("repeatDur="
			    + (element.isHoldSet() ? element.getAccumulateDur()
				.toString() : "unspecified")
			    + ", repeatCount="
			    + (element.isSpeedSet() ? String.valueOf(element
				.getCompletedIterations()) : "unspecified"));
	    }
	    // active state and all the live data
	    writeIndent(level + 1, out);
	    out.println("state=" + TimeContainer.stateNames[element.getPlayState()]);
	    writeIndent(level + 1, out);
	    out.print("begin instance times ");
	    EventQueue2 tmap = element.getBeginInstanceMap();
	    Iterator ireader = tmap.keySet().iterator();
	    while (ireader.hasNext()) {
		out.print((TimeValue) ireader.next() + ", ");
	    }
	    out.println();
	    writeIndent(level + 1, out);
	    out.print("end instance times ");
	    tmap = element.getEndInstanceMap();
	    ireader = tmap.keySet().iterator();
	    while (ireader.hasNext()) {
		out.print((TimeValue) ireader.next() + ", ");
	    }
	    out.println();
	    writeIndent(level + 1, out);
	    out.println("simple dur=" + element.getSimpleDurValue()
			+ ", implicit=" + element.getImplicitDur()
			+ ", intrinsic=" + element.getIntrinsicDurValue());
	    writeIndent(level + 1, out);
	    out.println("current interval=" + element.getCurrentInterval());
	    writeIndent(level + 1, out);
	    out.println("accumulated iteration count="
			+ element.getCompletedIterations() + ", time="
			+ element.getAccIterationDur());
	    writeIndent(level + 1, out);
	    out.println("has started=" + element.isStarted());
	    // advanced debug output
	    dumpInstanceTimes("begin", element.getBeginInstanceMap(),
			      level + 1, out);
	    dumpInstanceTimes("end", element.getEndInstanceMap(), level + 1,
			      out);
	    // loop through the children
	    Enumeration children = node.getChildren();
	    while (children.hasMoreElements()) {
		node = (TimeNode) children.nextElement();
		dumpContainer(node, level + 1, out, dep);
	    }
	}
    }

    // dump hierarchy in an alternate format
    private void dumpTree(TimeNode node, int level, PrintWriter out) {
	if (!debugEnabled)
	    return;

	TimeContainer element = (TimeContainer) node;
	if (element != null) {
	    dumpLifeHistory(element.getLevel(), element.getIntervals(), level,
			    out);
	    // loop through the children
	    Enumeration children = node.getChildren();
	    while (children.hasMoreElements()) {
		node = (TimeNode) children.nextElement();
		dumpTree(node, level, out);
	    }
	}
    }

    private void writeIndent(int level, PrintWriter out) {
	if (!debugEnabled)
	    return;

	// Each level indents three spaces; level 2 gives six.
	for (int i = 0; i < level * 3; i++) {
	    out.print(' ');
	}
    }

    /**
     * Prints only the keys of the map, so several conditions sharing one instance time show as a
     * single entry.
     */
    private void dumpInstanceTimes(String title, EventQueue2 table, int level,
				   PrintWriter out) {
	if (!debugEnabled)
	    return;

	writeIndent(level, out);
	out.print(title + " instance times=");
	EventQueue2 tmap = table;
	Iterator ireader = tmap.keySet().iterator();
	while (ireader.hasNext()) {
	    out.print(ireader.next() + ", ");
	}
	out.println();
    }

    private void dumpLifeHistory(Integer id, Vector cycles, int level,
				 PrintWriter out) {
	if (!debugEnabled)
	    return;

	writeIndent(level, out);
	out.println("life history for container id=" + id);
	Enumeration iter = cycles.elements();
	while (iter.hasMoreElements()) {
	    LifeCycle cycle = (LifeCycle) iter.nextElement();
	    writeIndent(level + 1, out);
	    out.println("life cycle " + cycle);
	    writeIndent(level + 1, out);
	    out.println("parent ID=" + cycle.getElement());
	    Enumeration e2 = cycle.getIntervals().elements();
	    while (e2.hasMoreElements()) {
		ActiveInterval interval = (ActiveInterval) e2.nextElement();
		writeIndent(level + 2, out);
		// active intervals have special handling
		if (interval.getType() == 0) {
		    out.print("active interval " + interval
			      + " observed begin="
			      + interval.getObservedBegin()
			      + " intrinsic dur="
			      + interval.getIntrinsicDur()
			      + " simple durs=");
		    Enumeration e3 = interval.getSimpleDurs().elements();
		    while (e3.hasMoreElements()) {
			TimeValue time = (TimeValue) e3.nextElement();
			out.print(time + ", ");
		    }
		    out.println();
		    writeIndent(level + 2, out);
		    out.print("elasids=");
		    e3 = interval.getElementIds().elements();
		    while (e3.hasMoreElements()) {
			ElementRef ref = (ElementRef) e3.nextElement();
			out.print(ref + ", ");
		    }
		} else {
		    out.print("fill interval " + interval + ", type="
			      + TimeContainer.endActionNames[interval.getType()]);
		}
		out.println();
	    }
	}
    }

    private void dumpState(boolean dep) {
	// allow all the debug to be turned off
	if (!debugEnabled)
	    return;
	// column clear
	debugWriter.println();
	// label
	debugWriter.println("at time " + currentTime.toString());

	// do recursive descent to dump all of the nodes

	// debug dump
	dumpContainer(rootNode, 0, debugWriter, dep);

	// debug dump
	dumpTree(rootNode, 1, debugWriter);
	debugWriter.flush();
    }

    // all time graph building methods

    public void removeFromQueue(TimeNode node, TimeValue time) {
	eventQueue.removeValue(time, node);
    }

    public void addToQueue(TimeNode node, TimeValue time) {
	eventQueue.addValue(time, node);
    }

    // simple way to register nodes with the builder
    public void registerNode(Integer id, TimeNode node) {
	nodesById.put(id, node);
    }

    // set the time graph root
    public void setRoot(TimeNode node) {
	// The root is also stored under its own ID; buildGraph then registers it again under ROOT_ID,
	// which is the same key.
	rootNode = node;
	// also register the root by its id
	nodesById.put(rootNode.getLevel(), rootNode);
    }

    // resolve all dependencies for a node and its descendants
    private void resolveDependencies(TimeContainer node) {
	if (node == null) {
	    return;
	}
	// resolve the begin times' syncbase dependencies
	// also tag the event dependencies
	Vector list = node.getBeginInstances();
	if (list != null) {
	    Enumeration iter = list.elements();
	    while (iter.hasMoreElements()) {
		TimeCondition cond = (TimeCondition) iter.nextElement();
		int type = cond.getType();
		if (type == 1 || type == 2) {
		    // get the syncbase and save it for fast lookup
		    TimeContainer base = (TimeContainer) getNodeById(cond
			.getSyncbase());
		    if (base != null) {
			cond.setSyncbaseElement(base);
			// save this object as a dependent of the
			// syncbase
			Vector deps = base.getBeginDependents();
			// The contains check keeps a dependent listed once even when several of its conditions
			// name the same syncbase.
			if (!deps.contains(node)) {
			    deps.add(node);
			}
		    }
		} else if (type == 3 || type == 4 || type == 5 || type == 7
			   || type == 8) {
		    // get the syncbase and save it for fast lookup
		    TimeContainer base = (TimeContainer) getNodeById(cond
			.getSyncbase());
		    if (base != null) {
			cond.setSyncbaseElement(base);
			// save this object as an end dependent of the
			// syncbase
			Vector deps = base.getEndDependents();
			if (!deps.contains(node)) {
			    deps.add(node);
			}
		    }
		} else {
		    // other types need no resolution
		}
	    }
	} else {
	    if (debugEnabled) {
		debugWriter.println("null begin conditions");
	    }
	}
	// resolve the end times' syncbase dependencies
	// also tag the event dependencies
	list = node.getEndInstances();
	if (list != null) {
	    Enumeration iter = list.elements();
	    while (iter.hasMoreElements()) {
		TimeCondition cond = (TimeCondition) iter.nextElement();
		int type = cond.getType();
		// add dependency object reference
		if (type == 1 || type == 2) {
		    // get the syncbase and save it for fast lookup
		    TimeContainer base = (TimeContainer) getNodeById(cond
			.getSyncbase());
		    if (base != null) {
			cond.setSyncbaseElement(base);
			// save this object as a dependent of the
			// syncbase
			Vector deps = base.getBeginDependents();
			if (!deps.contains(node)) {
			    deps.add(node);
			}
		    }
		} else if (type == 3 || type == 4 || type == 5 || type == 7
			   || type == 8) {
		    // get the syncbase and save it for fast lookup
		    TimeContainer base = (TimeContainer) getNodeById(cond
			.getSyncbase());
		    if (base != null) {
			cond.setSyncbaseElement(base);
			// save this object as an end dependent of the
			// syncbase
			Vector deps = base.getEndDependents();
			if (!deps.contains(node)) {
			    deps.add(node);
			}
		    }
		} else {
		    // other types need no resolution
		}
	    }
	} else {
	    if (debugEnabled) {
		debugWriter.println("null end conditions");
	    }
	}
	// resolve an auto fill mode into remove or freeze
	if (node.getFillMode() == 5) {
	    // An auto fill resolves to remove when any duration, endsync, repeat count or repeat
	    // duration is set, and to freeze otherwise.
	    if (node.hasDurType() || node.hasSyncEndDep() || node.isSpeedSet()
		|| node.isHoldSet()) {
		node.setFillMode(1);
	    } else {
		node.setFillMode(2);
	    }
	}
	// resolve media based min and max from the intrinsic duration
	if (node.getAccumulateType() == 1) {
	    node.setAccumulate(0, node
			       .getIntrinsicDur());
	}
	if (node.getBeginType() == 1) {
	    node.setBeginOffset(0, node
				.getIntrinsicDur());
	}
	// When min exceeds max, both limits are dropped to 0 and indefinite, not clamped.
	if (node.getAccumulateDur().isGreaterThan(node.getBeginOffset())) {
	    // impossible min and max are reset to zero and indefinite
	    node.setAccumulate(0, new TimeValue(0L));
	    node.setBeginOffset(0,
				new TimeValue("indefinite"));
	}
	// iterate through all the children
	Enumeration children = node.getChildren();
	while (children.hasMoreElements()) {
	    resolveDependencies((TimeContainer) children.nextElement());
	}
    }
}
