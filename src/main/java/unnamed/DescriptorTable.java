package unnamed;


import org.w3c.dom.Document;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Selects one of three timing graphs at construction, runs it up to maxTime, and answers
 * per-element timing queries from that graph, caching answers by document reference.
 */
public class DescriptorTable extends TimeGraphBase {
	private boolean useFlex = false;    // if to use flex
	private static boolean cacheEnabled = true; // if to use caches
	private boolean flexRequired = false; // if flex is required
	private XmlElement rootElement = null;  // root DOM tree element
	private AlroFenConverter2 dispatcher2 = null;
	private Hashtable elements = null;
	private Hashtable elementMap = null; // temp element map
	/**
	 * Defaults to 21600000 ms, which is 6 hours (6 * 60 * 60 * 1000).
	 */
	private long maxTime = defaultMaxTime; // maximum simulation length in ms
	private TimeGraphBuilder timeGraph = null;
	private PrintWriter debugOut = null, debugErr = null;
	private TimingTreeBuilder simpleGraph = null;
	private TimeGraphBuilder  flexGraph = null;
	/**
	 * Stays 0 unless the simple or flex graph reports itself determinate, so a non-determinate
	 * alternative falls back to time graph lookups.
	 */
	private int graphType = 0; // 0 = time graph, 1 = simple graph, 2 = flex graph
	
	// optimizes by caching by node ID
	private Hashtable vectorCache = new Hashtable();
	private Hashtable intervalCache = new Hashtable();
	
	/**
	 * Static and false here, so the debug writers below stay null; every use of debugOut must sit
	 * behind this flag.
	 */
	private static boolean debugEnabled = false;
	private static long defaultMaxTime = 21600000L; // 6 hours
	
	public DescriptorTable(AlroFenConverter2 dispatcher, Hashtable elements, Hashtable elementMap, XmlElement rootElement) {
		this(dispatcher, elements, elementMap, rootElement, defaultMaxTime);
	}
	
	/**
	 * Initializes the timegraph controller
	 * @param rootElement              root DOM tree element
	 */
	public DescriptorTable(AlroFenConverter2 dispatcher, Hashtable elements, Hashtable elementMap, XmlElement rootElement, long maxtimeTicks) {
		// The superclass is given the same arguments but keeps only the dispatcher, so this class
		// holds its own copies.
		super(dispatcher, elements, elementMap, rootElement);
		this.dispatcher2 = dispatcher;
		this.elements = elements;
		this.elementMap = elementMap;
		this.rootElement = rootElement;
		this.maxTime = maxtimeTicks;
		
		if (debugEnabled) {
			debugOut = new PrintWriter(new ControllerLogWriter(this, 1));
			debugErr = new PrintWriter(new ControllerLogWriter(this, 3), true);
		}

		// Must run after the fields above are set, since graph building reads rootElement,
		// elements and maxTime.
		initTimeGraph();

		// Flushing hands buffered debug text to report() as one event per writer.
		if (debugEnabled) {
			debugOut.flush();
			debugErr.flush();
		}
	}
	

	/**
	 * Converts a <code>TimeValue</code> to an instance of the type used at the
	 * top controller level.
	 *
	 * @return instance of TimeValue2
	 */
	private TimeValue2 toTimeValue (TimeValue timevalue) {
		TimeValue2 timevalue2 = new TimeValue2 (0, 0L);
		
		if (timevalue == null || ! timevalue.isResolved()) {
			return timevalue2;
		}
		
		try {
			if (timevalue.isDefinite()) {
				timevalue2 = new TimeValue2 (1, timevalue.getValue());
			} else {
				timevalue2 = new TimeValue2 (9, 0L);
			}
		} catch (Exception e) {
			timevalue2 = new TimeValue2 (9, 0L);
		}
		return timevalue2;
	}

	
	    /**
		 * Converts a <code>TimeCondition</code> to an event time
		 * <code>TimeValue2</code> holding the referenced element id and offset.
		 *
		 * @return instance of TimeValue2, or null if it cannot be converted
		 */
		private TimeValue2 toEventTime (TimeCondition timecondition) {
		    if (timecondition == null)
			return null;
			
		    // get type and convert it
		    int event;
		    switch (timecondition.getType()) {
		      case 5:
			event = 0;
			break;
			
		      case 7:
			event = 4;
			break;
			
		      case 8:
			event = 3;
			break;
			
		      default:
			return null;
		    }
			
		    // event time type with offset
		    int type = 4;
		    long offset =  timecondition.getOffset();
			
		    // look up the id of the referenced element
		    TimeValue2 eventTime = null;
		    
		    if (elementMap == null) {
			return null;
		    } else {
			XmlElement referentElement = (XmlElement)elementMap.get(timecondition.getSyncbase());
			if (referentElement == null) {
			    return null;
			} else {
			    String referentId = referentElement.getId();
			    if (referentId == null) {
				return null;
			    } else {
				eventTime = new TimeValue2 (null, null, type, offset, referentId, event);
				return eventTime;
			    }
			}
			
		    }
		}

	    /**
		 * Converts a <code>TimeInterval</code> to a <code>TimeValue2</code>
		 *
		 * @param validBounds      valid interval bounds.
		 * @param limitBounds      limit interval bounds.
		 *
		 * @return instance of TimeValue2
		 */
		private TimeValue2 buildTimeTriple (TimeInterval validBounds,
						    TimeCondition limitBounds) {
		    if (validBounds == null || limitBounds == null ||
			!validBounds.isDefined() || validBounds.isValid())
			return null;
			
		    // get valid and limit bounds
		    TimeValue bV = validBounds.getStart();
		    TimeValue eV = validBounds.getEnd();
			
		    // convert them
		    Vector timeTriple = new Vector();
		    timeTriple.add( toTimeValue(bV) );
		    timeTriple.add( toTimeValue(eV) );
			
		    // get limit, convert it, and add to vector
		    TimeValue2 lB = toEventTime( limitBounds );
		    if (lB == null) return null;
		    timeTriple.add( lB );
			
		    // return an instance containing the 3-tuple
		    return new TimeValue2 (timeTriple);
		}
	
	
	/**
	 * The flex graph replaces the default only if it is determinate; otherwise graphType stays 0.
	 */
	private void initFlexGraph() {
		if (debugEnabled) debugOut.println("creating flex timegraph");
		flexGraph = new TimeGraphBuilder(debugOut, debugErr);
		flexGraph.buildGraph(rootElement, elements);
		
		if (flexGraph.isDeterminate()) {
			graphType = 2;
			flexGraph.runUntil(new TimeValue(maxTime));
		}
	}
	
	private void initSimpleGraph() {
		if (debugEnabled) debugOut.println("creating simple timegraph");
        simpleGraph =  new TimingTreeBuilder(debugOut, debugErr);
		// Built from the already-run-free time graph, so initTimeGraph must create timeGraph
		// first.
		simpleGraph.build(timeGraph);
		
		if (simpleGraph.isDeterminate()) {
			graphType = 1;
			simpleGraph.runUntil(new TimeValue(maxTime));
		}
	}
	
	private void initTimeGraph() {
        if (debugEnabled) debugOut.println("creating timegraph");
        timeGraph =  new TimeGraphBuilder(debugOut, debugErr);
		
		if (debugEnabled) debugOut.println("initializing time graph");
        timeGraph.buildGraph(rootElement, elements);
	
		// Determine which precedence form is needed
		if (!timeGraph.isDeterminate()
		 && (timeGraph.getIndefiniteFlags() & 1) == 1) {
			flexRequired = true;
		}
		
		// Exclusive or: with useFlex false, the simple graph is tried exactly when flex is
		// required; with both true or both false, the time graph is played.
		if (useFlex ^ flexRequired) { // will use flex or simple
			if (useFlex) {
				initFlexGraph();
				if (debugEnabled) printElements();
			} else {
				initSimpleGraph();
                // Printing intervals needs graphType 1, because getActiveInterval answers only for
                // the simple graph.
                if (graphType == 1) {
				    if (debugEnabled) printElements();
				    if (debugEnabled) printEventIntervals();
                } else {
				    timeGraph.runUntil(new TimeValue(maxTime));
                }
			}
		} else { // will use time graph
			if (debugEnabled) debugOut.println("playing time graph, max simulation time(ms)=" + maxTime);
			timeGraph.runUntil(new TimeValue(maxTime));
			if (debugEnabled) printElements();
		}
	}


    /**
	 * Reports an error condition
	 * @param severity         severity level
	 * @param code             integer code
	 * @param message          text description of error
	 */
	public void report(int severity, int code, String message) {
		dispatcher2.fireEvent(new ConversionEvent(dispatcher2, severity, code, message));
	}
	
    /**
     * Determines whether debug messages will be printed
     * @return <code>true</code> if controller is debugging
     */
    public static boolean isDebug() { return debugEnabled; }

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) { debugEnabled = enabled; }
	
	
    /**
     * Returns event active interval information for element
     */
    public EventTiming getActiveInterval(Integer docRef) {
	if (graphType != 1 || docRef == null ||
	    simpleGraph == null)
	    return null;
	
	// get element time node
	TimingNode node = (TimingNode)simpleGraph.getContainerById(docRef);
	if (node == null)
	    return null;
        if(cacheEnabled && intervalCache.get(docRef) != null)
	    return (EventTiming)intervalCache.get(docRef);
        else {
            // get component active interval information
            EventTiming interval = null;

	    TimeInterval bD = null;
	    TimeInterval eD = null;
	    TimeValue bV = null;
	    TimeValue eV = null;
	    
	    // get begin and end intervals
	    bD = node.getBeginTime();
	    eD = node.getEndTime();
	    
	    // An undefined begin or end leaves interval null, so nothing is cached and the work
	    // repeats on every call.
	    if (bD.isDefined() && eD.isDefined()) {
		// component has begin and end values
		
		// build tuples
		TimeValue2 bV2 = null;
		TimeValue2 eV2 = null;
		TimeValue2 bB = null;
		TimeValue2 eB = null;
		
		// build begin tuple
		if (bD.isValid()) {
		    // has explicit begin
		    bV = bD.getStart();
		    bV2 = toTimeValue( bV );
		} else {
		    // uses begin limits
		    bV = node.getBeginLimit();
		    bV2 = toTimeValue( bV );
		    bB = buildTimeTriple( bD, node.getBeginCondition() );
		}
		
		// build end tuple
		if (eD.isValid()) {
		    // has explicit end
		    eV = eD.getStart();
		    eV2 = toTimeValue( eV );
		} else {
		    // uses end limits
		    eV = node.getEndLimit();
		    eV2 = toTimeValue( eV );
		    eB = buildTimeTriple( eD, node.getEndCondition() );
		}
		

		// set times
		interval = new EventTiming();
		interval.setStart( bV2 );
		interval.setEnd( eV2 );
		interval.setLowerBound( bB );
		interval.setUpperBound( eB );
		interval.setStartInfo(node.getInstanceInfo());
		
		// set simple dur
		TimeValue2 simpleDurV2 = toTimeValue( node.getSimpleDur() );
		interval.setBase(simpleDurV2);
		
		//
		//	set parent element id
		//
		
		TimingNode parent = (TimingNode)node.getParent();
		if (parent != null) {
		    interval.setEndInfo( parent.getInstanceInfo() );
		}
	    }
	    if (cacheEnabled && interval != null) intervalCache.put(docRef, interval);
	    return interval;
        }
    }

    
	/**
	 * Gets vector of timing info objects for element
	 * @param docRef           reference into the Document DOM tree
	 * @return                 vector of <code>TimingGroup</code>s
	 */
	public Vector getLifeCycles(Integer docRef) {
		Vector cycles = new Vector();
        if(docRef == null)
            return cycles;
		// Cached vectors are shared with callers, so a caller that changes one changes every later
		// result for that reference.
		if (cacheEnabled && vectorCache.get(docRef) != null) {
			return (Vector)vectorCache.get(docRef);
		} else {
			TimeNode component = null;
			if (graphType == 1)
                component = simpleGraph.getContainerById(docRef);
			else if (graphType == 2)
				 component = flexGraph.getNodeById(docRef);
			else
				component = timeGraph.getNodeById(docRef);
			if (component == null) {
				if (cacheEnabled) vectorCache.put(docRef, cycles);
				return cycles;
			}
			
			Vector cycleInter = null;
			if (graphType == 1) {
				cycleInter = ((TimingNode)component).getIntervals();
			} else if (graphType == 2) {
				cycleInter = ((TimeContainer)component).getIntervals();
			} else {
				cycleInter = ((TimeContainer)component).getIntervals();
			}
			if (cycleInter == null) {
				if (cacheEnabled) vectorCache.put(docRef, cycles);
				return cycles;
			}
			
			// Build up table of cyclic timings
			for (Enumeration iter = cycleInter.elements(); iter.hasMoreElements();) {
				LifeCycle entry = (LifeCycle)iter.nextElement();
				cycles.add(new TimingGroup(entry));
			}
            if (cacheEnabled) vectorCache.put(docRef, cycles);
			return cycles;
		}
	}
	
	
	/**
	 * Returns flag indicating whether controller is using constraint-based timing.
	 *
	 * @return                 <code>true</code> if using flex timing
	 */
	public boolean isFlex() {
		return (graphType == 2);
	}
	
	/**
	 * Does nothing unless debugging is enabled, because debugOut is null otherwise.
	 */
	public void printEventIntervals() {
	    if(!debugEnabled || debugOut == null) return;
	    debugOut.println();
	    debugOut.println("printing event intervals");
	    for (Enumeration de = elementMap.keys(); de.hasMoreElements();) {
		Integer docRef = (Integer)de.nextElement();
		
		debugOut.println();
		debugOut.println("getting event active interval for element " + docRef);
		
		EventTiming int_regular = null;
		int_regular = getActiveInterval(docRef);
		
		if (int_regular == null) {
		    debugOut.println("no event active interval for element " + docRef);
		    continue;
		}
		
		debugOut.println("simple dur=" + int_regular.getBase());
		debugOut.println("observed begin=" + int_regular.getStart());
		debugOut.println("fill end time=" + int_regular.getEnd());
		debugOut.println("begin event=" + int_regular.getLowerBound());
		debugOut.println("end event=" + int_regular.getUpperBound());
		
		ElementRef elasid = int_regular.getStartInfo();
		debugOut.print("elasid=" + elasid);
		ElementRef parentElasid = int_regular.getEndInfo();
		debugOut.print(",  parent elasid=" + parentElasid);
		debugOut.println();
		
		debugOut.println("fill type=" + int_regular.getCount());
	    }
		
	}

	private void printElements() {
            if(!debugEnabled) return;
	    for (Enumeration de = elementMap.keys(); de.hasMoreElements();) {
		Integer docRef = (Integer)de.nextElement();
		
		debugOut.println();
		debugOut.println("getting element " + docRef);
		
		Vector cycles = getLifeCycles(docRef);
		debugOut.println("number of life cycles=" + cycles.size());
		
		int cycle_i = 0;
		for (Enumeration cycle_enum = cycles.elements(); cycle_enum.hasMoreElements(); ) {
		    TimingGroup cycle = (TimingGroup)cycle_enum.nextElement();
		    debugOut.println("life cycle #" + cycle_i);
		    debugOut.println("parent ELASid=" + cycle.getRepeat());
		    Vector intervals = cycle.getIntervals();
		    debugOut.println("number of active intervals=" + intervals.size());
		    
		    int i = 0;
		    for (Enumeration iter = intervals.elements(); iter.hasMoreElements();) {
			TimingSequence interval = (TimingSequence)iter.nextElement();
			
			debugOut.println("active interval #" + i);
			debugOut.println("active dur=" + interval.getDuration());
			debugOut.println("active end time=" + interval.getActiveEnd());
			debugOut.println("computed end time=" + interval.getEndValue());
			debugOut.println("computed begin=" + interval.getStartTime());
			debugOut.println("observed begin=" + interval.getBeginValue());
			debugOut.println("scene begin=" + interval.getFinishValue());
			debugOut.println("scene end=" + interval.getRepeatSpan());
            debugOut.println("intrinsic dur(as is)=" + interval.resolveBegin(true));
			debugOut.println("intrinsic dur(computed)="+interval.getIntrinsicDuration());
			Vector repeats = interval.getInputs();
			debugOut.println("number of repeats=" + repeats.size());
			debugOut.println("min=" + interval.getMinEndLimit() + ",  max=" + interval.getMaxEndLimit());
			debugOut.println("time container ID=" + interval.getIntervalSet().getOwner().getLevel());
			int j = 1;
			for (Enumeration rpt_enum = repeats.elements(); rpt_enum.hasMoreElements();) {
			    TimeValue2 time_rpt =
				(TimeValue2)rpt_enum.nextElement();
			    debugOut.println("repeat #" + j + " time=" + time_rpt);
			    j++;
			}
			Vector simpleDurations = interval.getDependentList();
			debugOut.println("number of simpleDurations=" + simpleDurations.size());
			debugOut.print("simple durations=");
			for (Enumeration rpt_enum = simpleDurations.elements(); rpt_enum.hasMoreElements();) {
			    TimeValue2 time_milis =
				(TimeValue2)rpt_enum.nextElement();
			    debugOut.print(time_milis + ", ");
			}
			debugOut.println();
			debugOut.print("elasids=");
			for (Enumeration rpt_enum = interval.getSubIntervals().elements(); rpt_enum.hasMoreElements();) {
			    ElementRef elasid =
				(ElementRef)rpt_enum.nextElement();
			    debugOut.print(elasid + ", ");
			}
			debugOut.println();
			debugOut.println("fill type=" + interval.getRepeatCountValue());
			debugOut.println("fill end time=" + interval.getRepeatDurationValue());
			i++;
		    }
		    cycle_i++;
		}
	    }
		
	}
}
