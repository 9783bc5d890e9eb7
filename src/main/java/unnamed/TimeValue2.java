package unnamed;


import org.w3c.dom.Element;
import org.w3c.dom.Document;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/*
 * A SMIL time value. Types: 0 invalid, 1 clock, 2 syncbase, 3 prev, 4 event,
 * 5 repeat, 6 accessKey, 7 marker, 8 wallclock, 9 indefinite, 10 media, 11 list.
 * Edges: 1 begin, 2 end.
 */
public class TimeValue2{
	private static boolean debug = false;

	/**
	 * Turns the debug output of this class on or off.
	 */
	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	private int type;									// time value type (clock, syncbase, event, etc.)
	private long offset;							// clock offset of this time value
	private String elementId;					// syncbase element id of this time value
	private int edge;									// syncbase edge of this time value
	private int eventIndex = -1;			// event time value index in eventNames
	
	private static final String[] eventNames = // Event names
	 {
		"click",
		"mouseup",
		"mousedown",
		"mouseout",
		"mouseover",
		"mousedrag",
		"viewable",
		"near",
		"collide",
		"focusInEvent",
		"focusOutEvent",
		"activateEvent",	
		"beginEvent",
		"endEvent",
		"repeatEvent",
		"inBoundsEvent",
		"outOfBoundsEvent",
		"viewportClosedEvent",
		"viewportOpenedEvent"
	};
	private String eventName;						// event time vaue event name
	private long repeatCount;						// repeat time value repeat count
	private char marker = ' ';					// marker time value marker character
	private String markerName;					// marker time value marker value

	private Date wallclock;							// wallclock time vaue wallclock date

	private Hashtable elementIds;
	private Document container;
	private Vector endRefs;
	private Vector beginRefs;

	private static ResourceBundle resources = ResourceBundle.getBundle("xmtutil.resources.TimingAttributeRes", Locale.getDefault() ); 
	private Vector children;

	public TimeValue2( int type){
		this(null, null, type, 0, null, 0, 0, 0, ' ', null, null);
		}

	/**
	 * Create a time value for a clock offset value
	 *
	 * 
	 */
	public TimeValue2( int type, long offset){
		this(null, null, type, offset, null, 0, 0, 0, ' ', null, null);
		}

	public TimeValue2( Hashtable elementIds, String str){
		this.elementIds = elementIds;
		parse(str);
	}
	
	/**
	 * Create a SMIL time value for one of the following:
	 * <ul>
	 * <li>A clock offset value
	 * <li>A synchronization base time value plus/minus an optional clock offset. 
	 *     A synchronization base time value specifies the time instants of
	 *     another document element relative to the active duration interval.
	 *     The synchronization base id must be a valid element id registered
	 *     with the SMIL document. An edge value of 1 designates the begin
	 *     of the synchronization base; an edge value of 2 designates the end of it.
	 * <li>An event time value. The event element id must be a valid element
	 *     id registered with the SMIL document. The event value is an index
	 *     into the known event names.
	 * <li>An <code>indefinite</code> or <code>media</code> time value.
	 * </ul>
	 *
	 */
	public TimeValue2( Hashtable elementIds, Document container, int type, long offset, String elementId, int edge){
		boolean doIdRefCheck = false;

		// save container, we need this in any case for existence check
		this.elementIds = elementIds;
		this.container = container;
		
		// Types 3 and 5 to 8 are rejected here with their own message and type 0. An invalid
		// syncbase edge or event index returns without setting type, leaving it at its default 0.
		switch( type){
			case 1:	// clock
				this.offset = offset;
				this.type   = type;
				break;

			case 2:	// syncbase
				switch( edge){
					case 1:
					case 2:
						doIdRefCheck = true;
						this.elementId    = elementId;
						this.edge         = edge;
						this.offset       = offset;
						this.type         = type;
						break;

					default:
						addError(resources.getString("j"));
						return;
					}
				break;

			case 3:
				addError(resources.getString("b"));
				this.type = 0;
				return;

			case 4:	// event
				// For type 4 this constructor reads the event index from the edge argument; plus
				// and minus rely on this by passing getEventIndex() as edge.
				if(edge < 0 || edge >= eventNames.length){
					String msg = MessageFormat.format( resources.getString("i"), new String[] {this.eventName});
					addError( msg);
					return;
					}
				doIdRefCheck = true;
				this.eventIndex   = edge;
				this.eventName    = eventNames[ eventIndex];
				this.elementId    = elementId;
				this.offset       = offset;
				this.type         = type;

				break;

			case 5:
				addError(resources.getString("e"));
				this.type = 0;
				return;

			case 6:
				addError(resources.getString("c"));
				this.type = 0;
				return;

			case 7:
				addError(resources.getString("f"));
				this.type = 0;
				return;

			case 8:
				addError(resources.getString("d"));
				this.type = 0;
				return;

			case 9:		// indefinite
			case 10:	// media
				this.type = type;
				break;

			default:
				addError(resources.getString("a"));
				this.type = 0;
				return;
			}

		// Syncbase values need an element id that is non-null; a given syncbase or event id must,
		// where an id map or container is given, be known to it. Otherwise the value becomes invalid.
		if( doIdRefCheck){
			boolean doNotifyIdRef = false;
			if( elementId == null)
				doNotifyIdRef = (type != 4);
			else{
				if( elementIds != null && ! elementIds.containsKey( elementId))
					doNotifyIdRef = true;
				if( container != null && container.getElementById(elementId) == null)
					doNotifyIdRef = true;
				}
			if(doNotifyIdRef){
				String msg = MessageFormat.format( resources.getString("h"), new String[] {elementId});
				addError( msg);
				this.type = 0;
				return;
			}
		}
		}

	/**
	 * Create a SMIL time value for one of the following:
	 * <ul>
	 * <li>A clock offset value
	 * <li>A syncbase time value with an optional clock offset. A syncbase
	 *     time value specifies the time instants of another document element
	 *     relative to the active duration interval. The syncbase element id
	 *     must be a valid element id registered with the SMIL document. An
	 *     edge value of 1 designates the begin of the syncbase-related
	 *     element; an edge value of 2 designates the end of it.
	 * <li>A begin or end time value of an element adjacent with an optional
	 *     clock offset in the document tree.
	 * <li>An event time value. The event element id must be a valid element
	 *     id registered with the SMIL document. The event index must be
	 *     an index into the known event names.
	 * <li>An <code>indefinite</code> or <code>media</code> time value.
	 * </ul>
	 *
	 */
	public TimeValue2( Hashtable elementIds, Document container, int type, long offset, String elementId, int edge, int eventIndex, long repeatCount, char marker, String markerName, Date wallclock){
		boolean doIdRefCheck = false;

		// save container, we need this in any case for existence check
		this.elementIds = elementIds;
		this.container = container;
		
		switch( type){
			case 1:	// clock
				this.offset = offset;
				this.type   = type;
				break;

			case 2:	// syncbase
				switch( edge){
					case 1:
					case 2:
						doIdRefCheck = true;
						this.elementId    = elementId;
						this.edge         = edge;
						this.offset       = offset;
						this.type         = type;
						break;

					default:
						addError(resources.getString("j"));
						return;
					}
				break;

			case 3:	// prev
				// prev values return before the id check, since they reference no element.
				switch( edge){
					case 1:
					case 2:
						this.edge   = edge;
						this.offset = offset;
						this.type   = type;
						return;

					default:
						addError(resources.getString("j"));
						return;
					}

			case 4:	// event
				if(eventIndex < 0 || eventIndex >= eventNames.length){
					String msg = MessageFormat.format( resources.getString("i"), new String[] { eventName});
					addError( msg);
					return;
					}
				doIdRefCheck = true;
				this.eventIndex   = eventIndex;
				this.eventName    = eventNames[ this.eventIndex];
				this.elementId    = elementId;
				this.offset       = offset;
				this.type         = type;
				break;

			case 5:
				addError(resources.getString("e"));
				this.type = 0;
				return;

			case 6:
				addError(resources.getString("c"));
				this.type = 0;
				return;


			case 7:
				addError(resources.getString("f"));
				this.type = 0;
				return;

			case 8:
				addError(resources.getString("d"));
				this.type = 0;
				return;

			case 9:		// indefinite
			case 10:	// media
				this.type = type;
				break;

			default:
				addError(resources.getString("a"));
				this.type = 0;
				return;
			}

		if( doIdRefCheck){
			boolean doNotifyIdRef = false;
			if( elementId == null)
				doNotifyIdRef = true;
			else{
				if( elementIds != null && ! elementIds.containsKey( elementId))
					doNotifyIdRef = true;
				if( container != null && container.getElementById(elementId) == null)
					doNotifyIdRef = true;
				}
			if(doNotifyIdRef){
				String msg = MessageFormat.format( resources.getString("h"), new String[] {elementId});
				addError( msg);
				this.type = 0;
				return;
			}
		}
		}

	
	/**
	 * Nested lists are flattened and invalid entries are reported; an empty result is an error and
	 * a single entry is collapsed into this object.
	 */
	public TimeValue2(Vector containedTimeValues){
		this.children = new Vector();
		flatten(containedTimeValues);
		if(children.size() == 0){
			addError( resources.getString("a"));
			}
		else if(children.size() == 1){
			TimeValue2 tv = (TimeValue2)children.firstElement();
			children.clear();
			offset = tv.getOffset();
			elementId = tv.getElementId();
			edge = tv.getEdge();
			eventIndex = tv.getEventIndex();
			eventName = tv.getEventName();
			repeatCount = tv.getRepeatCount();
			marker = tv.getMarker();
			markerName = tv.getMarkerName();
			wallclock = tv.getWallclock();
			type = tv.getType();
			}
		else{
			type = 11;
			}
		}
		



	public TimeValue2( Document container, String str){
		this.container = container;
		parse(str);
		}
	/**
	 * Apply a time value to this time value
	 *
	 * <p>This method calculates the logical sum of this time value and the
	 * specified time value. One of the values must be a clock offset value;
	 * the other value must be of type <b>clock</b>, <b>syncbase</b> or
	 * <b>event</b>. If one of the values is <b>indefinite</b> the result
	 * is <b>indefinite</b>, too. <b>Wallclock</b>, <b>accessKey</b>, and
	 * <b>repeat</b> based time values are not supported.</p>
	 *
	 *
	 */
	public TimeValue2 plus(TimeValue2 value){
		TimeValue2 base;
		long delta;

		// Indefinite absorbs any other value, and this check runs before the clock check so
		// indefinite plus a syncbase is still indefinite.
		if( type == 9)
			return this;
		if( value.getType() == 9)
			return value;

		// At least one operand must be a clock; its offset becomes the delta applied to the other
		// operand.
		if(type != 1 && value.getType() != 1){
			return null;
			}

		if( type == 1){
			base = value;
			delta = offset;
			}
		else{
			base = this;
			delta = value.getOffset();
			}

		// A zero delta returns the base object itself, not a copy.
		if( delta == 0)
			return base;

		switch( base.getType()){
			case 1:
				return new TimeValue2(base.getType(), base.getOffset() + delta);
			case 2:
				// Passing null for the id map and container skips the existence check, so the sum
				// only requires a non-null element id.
				return new TimeValue2(null, null, base.getType(), base.getOffset() + delta, base.getElementId(), base.getEdge());
			case 4:
				return new TimeValue2(null, null, base.getType(), base.getOffset() + delta, base.getElementId(), base.getEventIndex());
			default:
				return null;
			}
		}
	/**
	 * Messages are kept in beginRefs; null and empty messages are ignored, and the vector is
	 * created on first use so getBeginRefs returns null when there were none.
	 */
	private void addError( String msg){
		if(msg == null)
			return;
		if(msg.equals(""))
			return;
		if(beginRefs == null)
			beginRefs = new Vector();
		beginRefs.add(msg);
		}
	private void flatten( Vector v){
		Enumeration e = v.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(!(o instanceof TimeValue2)){
				String msg = MessageFormat.format( resources.getString("k"), new Object[] {o});
				addError( msg);
				continue;
				}
			TimeValue2 tv = (TimeValue2)o;
			// Type 0 entries contribute only their messages; type 11 entries are expanded
			// recursively so the child list never holds lists.
			switch(tv.getType()){
				case 0:
					String msg = MessageFormat.format( resources.getString("k"), new Object[] {tv});
					addError( msg);
					Vector v2 = tv.getBeginRefs();
					if(v2 != null){
						Enumeration e2 = v2.elements();
						while(e2.hasMoreElements()){
							addError((String)e2.nextElement());
							}
						}
					v2 = tv.getEndRefs();
					if(v2 != null){
						Enumeration e2 = v2.elements();
						while(e2.hasMoreElements()){
							addEndRef((String)e2.nextElement());
							}
						}
					break;
				case 11:
					flatten(tv.getChildren());
					break;
				default:
					children.add(tv);
					break;
				}
			}
		}
	private void addEndRef( String msg){
		if(msg == null)
			return;
		if(msg.equals(""))
			return;
		if(endRefs == null)
			endRefs = new Vector();
		endRefs.add(msg);
		}




	/**
	 * Compare this time value with the specified time value
	 *
	 * <p>This method returns true when this time value is equal to the specified
	 * time value. The time value will not be resolved against the SMIL document
	 * participants of this time value. Therefore clock and event time values
	 * are fine.</p>
	 *
	 */
	public boolean matches(TimeValue2 value){
		// Values of different types never match, even when they could resolve to the same instant.
		// Syncbase and event values need equal non-null ids, equal edge or event index, and equal
		// offsets.
		if(type != value.getType())	// types must be the same
			return false;
		switch( type){
			case 1:
				return value.getOffset() == offset;
			case 2:
				if(value.getEdge() != edge)
					return false;
				if(elementId == null || value.getElementId() == null)
					return false;
				if(!elementId.equals(value.getElementId()))
					return false;
				return value.getOffset() == offset;
			case 4:
				if(value.getEventIndex() != eventIndex)
					return false;
				if(elementId == null || value.getElementId() == null)
					return false;
				if(!elementId.equals(value.getElementId()))
					return false;
				return value.getOffset() == offset;
			case 9:
			case 10:
				return true;

			default:
				break;
			}
		return false;
		}

	// prefix each separator character with a backslash
	private static String escapeSeparators(String inString){
		char[] delim_chars = new char[]{'.', ':', '-'};
		String outString = inString;
		for(int i = 0; i < delim_chars.length; i++){
			StringBuffer tempstr = new StringBuffer();
			int start = 0;
			// Each pass inserts a backslash before every occurrence of one separator. After a
			// match, start points at the separator itself, so it is copied into the next segment
			// and the search resumes one character later. Example: "a.b" becomes "a\.b".
			for(int pos = outString.indexOf(delim_chars[i], start); pos > -1; pos = outString.indexOf(delim_chars[i], start+1)){
				tempstr.append(outString.substring(start, pos)).append('\\');
				start = pos;
				}
			tempstr.append(outString.substring(start));
			outString = tempstr.toString();
			}
		return outString;
		}
	// remove all backslashes
	private static String unescape(String inString){
		StringBuffer outString = new StringBuffer();
		int start = 0;
		// Every backslash is dropped, including doubled ones, so an escaped backslash does not
		// survive.
		for(int pos = inString.indexOf('\\', start); pos > -1; pos = inString.indexOf('\\', start)){
			outString.append(inString.substring(start, pos));
			start = pos+1;
			}
		outString.append(inString.substring(start));
		return outString.toString();
		}

	/**
	 * Get the marker character of this marker time value
	 *
	 * 
	 */
	private char getMarker(){
		return marker;
		}

	/**
	 * Get the offset of this time value
	 *
	 * 
	 */
	public long getOffset(){
		return offset;
		}
	public Vector getBeginRefs(){
		if(beginRefs == null)
			return null;
		return (Vector)beginRefs.clone();
		}
	public int getEventIndex(){
		return eventIndex;
		}
	/**
	 * Get the event name of this event time value
	 *
	 * 
	 */
	public String getEventName(){
		return eventName;
		}
	/**
	 * Get the element id of this event time value
	 *
	 * 
	 */
	public String getElementId(){
		return elementId;
		}
	/**
	 * Get the marker name of this marker time value
	 *
	 * 
	 */
	private String getMarkerName(){
		return markerName;
		}
	public Vector getChildren(){
		if(children == null){
			return new Vector();
			}
		return (Vector)children.clone();
		}

	/**
	 * Get the repeat count of this repeat time value
	 *
	 * 
	 */
	public long getRepeatCount(){
		return repeatCount;
		}

	/**
	 * Get the edge of this syncbase time value
	 *
	 * 
	 */
	public int getEdge(){
		return edge;
		}

	/**
	 * Get the type of this time value
	 *
	 * 
	 */
	public int getType(){
		return type;
		}
	/**
	 * Get the wallclock of this time value
	 *
	 * 
	 */
	private Date getWallclock(){
		return wallclock;
		}
	public Vector getEndRefs(){
		if(endRefs == null)
			return null;
		return (Vector)endRefs.clone();
		}

	/**
	 * Get the <code>isAfter</code> state of this time value compared with the
	 * specified time value
	 *
	 * <p>This method returns true when this time value and the specified time
	 * value are of the same type and this one is later, or when this time value
	 * is indefinite and the specified one is not. The method does not resolve the
	 * time values against the document some related time values might
	 * be referencing to. Without resolution clock time values are comparable in
	 * either case.</p>
	 *
	 *
	 */
	public boolean isAfter(TimeValue2 value){
		// Indefinite counts as later than any other type; otherwise only same-type values with the
		// same reference are ordered by offset, and all other pairs give false.
		if(type == 9 && value.getType() != 9)
			return true;
		if(type != value.getType())	// types must be the same
			return false;
		switch( type){
			case 1:
				return offset > value.getOffset();
			case 2:
				if(value.getEdge() != edge)
					return false;
				if(elementId == null || value.getElementId() == null)
					return false;
				if(!elementId.equals(value.getElementId()))
					return false;
				return offset > value.getOffset();				
			case 4:
				if(value.getEventIndex() != eventIndex)
					return false;
				if(elementId == null || value.getElementId() == null)
					return false;
				if(!elementId.equals(value.getElementId()))
					return false;
				return offset > value.getOffset();
			default:
				break;
			}
		return false;
		}
    /**
     * Only clock values can be compared with a plain millisecond count; every other type gives
     * false.
     */
    public boolean isBeforeMillis(long millis){
    	switch( type){
			case 1:
				return offset < millis;
			default:
				break;
    		}
    	return false;
    	}
	/**
	 * Get the <code>isBefore</code> state of this time value compared with the
	 * specified time value
	 *
	 * <p>This method returns true when this time value and the specified time
	 * value are of the same type and this one is earlier, or when the specified
	 * time value is indefinite and this one is not. Because the method does not resolve
	 * the time values against the document some related time values might
	 * be referencing to clock time values are comparable in
	 * either case.</p>
	 *
	 * 
	 */
	public boolean isBefore(TimeValue2 value){
		if(type != 9 && value.getType() == 9)
			return true;
		if(type != value.getType())	// types must be the same
			return false;
		switch( type){
			case 1:
				return offset < value.getOffset();
			case 2:
				if(value.getEdge() != edge)
					return false;
				if(elementId == null || value.getElementId() == null)
					return false;
				if(!elementId.equals(value.getElementId()))
					return false;
				return offset < value.getOffset();				
			case 4:
				if(value.getEventIndex() != eventIndex)
					return false;
				if(elementId == null || value.getElementId() == null)
					return false;
				if(!elementId.equals(value.getElementId()))
					return false;
				return offset < value.getOffset();
			default:
				break;
			}
		return false;
		}

	/**
	 * Parse a SMIL time value for one of the following:
	 * <ul>
	 * <li>A clock offset value
	 * <li>A synchronization base time value plus/minus an optional clock offset. 
	 *     A synchronization base time value specifies the time instants of
	 *     another document element relative to the active duration interval.
	 * <li>A previous begin or end time value plus/minus an optional clock offset
	 * <li>An event time value plus/minus an optional clock offset.
	 * <li>A repeat time value plus/minus an optional clock offset.
	 * <li>An <code>indefinite</code> or <code>media</code> time value.
	 * <li>A list of the above, separated by <code>;</code>.
	 * </ul>
	 *
	 * <p>A SMIL time value string looks like:
	 * <pre>{<i>+|-</i>}<i>clock-valued</i></pre>
	 * <pre><i>element-name</i><b>.begin</b>{<i>+|-</i>}<i>clock-valued</i>
	 * <i>element-name</i><b>.end</b>{<i>+|-</i>}<i>clock-valued</i></pre>
	 * <pre><b>prev.begin</b>{<i>+|-</i>}<i>clock-valued</i>
	 * <b>prev.end</b>{<i>+|-</i>}<i>clock-valued</i></pre>
	 * <pre>{<i>element-name</i><b>.</b>}<i>event-name</i>
	 * {<i>+|-</i>}<i>clock-valued</i></pre>
	 * <pre>{<i>element-name</i><b>.</b>}<b>repeat(</b><i>non-neg-integer</i><b>)</b>
	 * {<i>+|-</i>}<i>clock-valued</i></pre>
	 * <pre><b>indefinite</b>
	 * <b>media</b></pre>
	 * where <code>clock-valued</code> is a list of <code>hours:minutes:seconds.milliseconds</code>
	 * and <code>xx.yyyh</code> or <code>xx.yyymin</code> or <code>xx.yyys</code> or <code>xx.yyyms</code></p>
	 *
	 */
	private boolean parse(String timeValue){
		boolean status;

		// type stays 0 (invalid) on every failing path; each branch sets the type only after its
		// parser succeeds.
		type = 0;
		if(timeValue == null){
				addError(resources.getString( "a"));
				return false;
			}
		String strValue = timeValue;

		// Any ';' makes the whole string a list, checked before trimming and before all other
		// forms, so "indefinite;" is a list of one.
		if(timeValue.indexOf(";")!=-1){
			children = new Vector();
			status = parseList(strValue);
			if(status){
				// A list with a single valid entry is collapsed into this object so callers see
				// its plain type rather than type 11.
				if(children.size() == 1){
					TimeValue2 tv = (TimeValue2)children.firstElement();
					children.clear();
					offset = tv.getOffset();
					elementId = tv.getElementId();
					edge = tv.getEdge();
					eventIndex = tv.getEventIndex();
					eventName = tv.getEventName();
					repeatCount = tv.getRepeatCount();
					marker = tv.getMarker();
					markerName = tv.getMarkerName();
					wallclock = tv.getWallclock();
					type = tv.getType();
					}
				else{
					type = 11;
					}
				}
			return status;
			}
		strValue = timeValue.trim();
		if(strValue.equals("")){
			addError( resources.getString("a"));
			return false;
			}
		if(strValue.equals("indefinite")){
			type = 9;
			return true;
			}
		if(strValue.equals("media")){
			type = 10;
			return true;
			}
		// prev is matched before the ".begin"/".end" search, otherwise "prev.begin" would be read
		// as a syncbase on an element named "prev".
		if(strValue.startsWith("prev.begin") || strValue.startsWith("prev.end")){
			status = parsePrev(strValue);
			if(status)
				type = 3;
			return status;
			}
		if(strValue.startsWith("accessKey(")){
			addError( resources.getString( "c"));
			return false;
			}
		if(strValue.startsWith("wallclock(")){
			addError( resources.getString( "d"));
			return false;
			}
		// Any "repeat(" anywhere in the text selects repeat parsing, including forms with an
		// element prefix.
		if(strValue.indexOf("repeat(") != -1){
			status = parseRepeat(strValue);
			if(status)
				type = 5;
			return status;
			}
		if(strValue.indexOf(".marker(") != -1){
			addError( resources.getString( "f"));
			return false;
			}
		// lastIndexOf picks the final ".begin", so ids containing ".begin" earlier still split
		// correctly. The match is rejected when escaped by a backslash or when followed by
		// something other than whitespace, a sign or a digit, e.g. "a.beginEvent" falls through to
		// event parsing.
		int elemDelimPos = strValue.lastIndexOf(".begin");
		// A position of 0 means the string starts with ".begin", which has no element id and is
		// not treated as a syncbase.
		if(elemDelimPos > 0){
			if(strValue.charAt(elemDelimPos-1) == '\\')
				elemDelimPos = -1;
			}
		if(elemDelimPos > 0){
			int offsetPos = elemDelimPos+6;
			if(strValue.length() > offsetPos){
				switch(strValue.charAt(offsetPos)){
					case '\t':
					case '\n':
					case '\r':
					case ' ':
					case '+':
					case '-':
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						break;
					default:
						elemDelimPos = -1;
					}
				}
			}
		// ".end" is tried only when ".begin" did not qualify, with the same escape and follower
		// checks; ".end" is 4 characters, ".begin" 6.
		if(elemDelimPos == -1){
			elemDelimPos = strValue.lastIndexOf(".end");
			if(elemDelimPos > 0){
				if(strValue.charAt(elemDelimPos-1) == '\\')
					elemDelimPos = -1;
				}
			if(elemDelimPos > 0){
				int offsetPos = elemDelimPos+4;
				if(strValue.length() > offsetPos){
					switch(strValue.charAt(offsetPos)){
						case '\t':
						case '\n':
						case '\r':
						case ' ':
						case '+':
						case '-':
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							break;
						default:
							elemDelimPos = -1;
						}
					}
				}
			}
		if(elemDelimPos != -1){
			status = parseSyncbase(strValue);
			if(status)
				type = 2;
			return status;
			}
		// A leading sign or digit means a plain clock value; anything else, such as "click" or
		// "x.click+2s", is parsed as an event.
		switch(strValue.charAt(0)){
			case '+':
			case '-':
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				status = parseClock(strValue);
				if(status)
					type = 1;
				return status;
			default:
				status = parseEvent(strValue);
				if(status)
					type = 4;
				return status;
			}
		}
/*
	{+|-}clock-valued
	clock-valued		   ::= 	partial-clock | full-clock
	partial-clock	::= 	2DIGIT ':' 2DIGIT  ('.' DIGIT+)?	
	full-clock	   ::= 	DIGIT+ ':' 2DIGIT ':' 2DIGIT ('.' DIGIT+)? 
*/
	private boolean parseClock(String timeValue){
		if(timeValue == null){
			addError( resources.getString("a"));
			return false;
			}
		String strValue = timeValue.trim();
		if(strValue.equals("")){
			addError( resources.getString("a"));
			return false;
			}
		boolean isNegative = false;
		if(strValue.charAt(0) == '-' || strValue.charAt(0) == '+'){
			isNegative = (strValue.charAt(0) == '-');
			strValue = strValue.substring(1).trim();
			if(strValue.equals("")){
				addError( resources.getString("a"));
				return false;
				}
			}
		try{
			// With two colons the text is hours:minutes:seconds; with one colon the first part is
			// minutes and semiPos becomes -1, so hours stay 0. Example: "1:02:03.5" gives 3600000
			// + 120000 + 3500 = 3723500 ms.
			int semiPos = strValue.indexOf(':');
			if(semiPos != -1){
				int semiPos2 = strValue.indexOf(':', semiPos+1);
				if(semiPos2 == -1){
					semiPos2 = semiPos;
					semiPos = -1;
					}
				float hours = 0;
				if(semiPos != -1){
					hours = Long.parseLong(strValue.substring(0,semiPos));
					}
				float mins = Long.parseLong(strValue.substring(semiPos+1,semiPos2));
				float secs = Float.parseFloat(strValue.substring(semiPos2+1));
				// The sum is built in float, so very large hour values lose precision at float's
				// 24-bit mantissa before conversion to long.
				offset = (long)new Float((hours * 3600000.0f) + (mins * 60000.0f) + (secs * 1000.0f)).longValue();
				}
			else{
				int suffixLen = 0;
				int multiply = 1000;
				// "ms" must be tested before "s", since "500ms" also ends with "s". Without a
				// suffix the value is seconds: "2.5" gives 2500 ms, "3min" gives 180000 ms, "1h"
				// gives 3600000 ms.
				if(strValue.endsWith("ms")){
					suffixLen = 2;
					multiply = 1;
					}
				// check before "s"
				else if(strValue.endsWith("s")){
					suffixLen = 1;
					multiply = 1000;
					}
				else if(strValue.endsWith("min")){
					suffixLen = 3;
					multiply = 60000;
					}
				else if(strValue.endsWith("h")){
					suffixLen = 1;
					multiply = 3600000;
					}
				float timecount = Float.parseFloat(strValue.substring(0, strValue.length()-suffixLen));
				offset = (long)new Float(timecount * multiply).longValue();
				}
			// The sign is stripped before parsing and applied afterwards, so "-1.5s" gives -1500
			// ms.
			if(isNegative)
				offset = 0 - offset;

			return true;
			}
		catch( NumberFormatException ex){
			if( debug){
				System.out.println("TimingAttribute constructor() - timeValue=\"" + strValue + "\" NumberFormatException=" + ex);
				ex.printStackTrace();
				}
			addError( resources.getString("a"));
			return false;
			}
		}
/*
	{element-name.}event-name{{+|-}clock-valued}
	element-name	 	   ::= id || id-ref
	event-name 	    	   ::= unqualified-name 
	unqualified-name	   ::= Name
*/

	private boolean parseEvent(String timeValue){
		if(timeValue == null){
			addError( resources.getString( "a"));
			return false;
			}
		String strValue = timeValue.trim();
		if(strValue.equals("")){
			addError( resources.getString("a"));
			return false;
			}
		// Only the last '+' is taken as an offset sign, and a '-' is considered only when no '+'
		// exists; a '-' preceded by a backslash belongs to an escaped element id. An escaped '+'
		// is not skipped, so it is still split off as an offset.
		int offsetPos = strValue.lastIndexOf('+');
		if(offsetPos == -1){
			offsetPos = strValue.lastIndexOf('-');
			if(offsetPos > 0){
				if(strValue.charAt(offsetPos-1) == '\\')
					offsetPos = -1;
				}
			}
		// The offset is parsed before the element and event parts because everything after
		// offsetPos is handed to parseClock, which sets this.offset; the remaining text is then
		// cut back to the reference part.
		if(offsetPos != -1){
			if(!parseClock(strValue.substring(offsetPos)))
				return false;
			strValue = strValue.substring(0,offsetPos).trim();
			}
		// The last unescaped-looking '.' separates element id from event name; escaped dots in the
		// id stay before it and are removed by unescape.
		int elemPos = strValue.lastIndexOf('.');
		if(elemPos != -1){
			elementId = unescape(strValue.substring(0,elemPos));
			boolean notifyElementRef = false;
			// The id map is checked first; the container lookup runs only when the map is null or
			// contains the id, so one missing id yields a single error.
			if(elementIds != null && ! elementIds.containsKey(elementId))
				notifyElementRef = true;
			else if(container != null && container.getElementById(elementId) == null)
				notifyElementRef = true;
			if(notifyElementRef) {
				String msg = MessageFormat.format( resources.getString("h"), new String[] {elementId});
				addError( msg);
				return false;
				}
			strValue = strValue.substring(elemPos+1);
			}
		// With no '.' the whole remainder is the event name and elementId stays null. The name
		// must match an entry of eventNames exactly, case included.
		eventName = strValue;
		for( int i=0; i < eventNames.length; i++){
			if(eventNames[i].equals(eventName)){
				eventIndex = i;
				return true;
				}
			}
		eventIndex = -1;
		String msg = MessageFormat.format( resources.getString("i"), new String[] {eventName});
		addError( msg);
		return false;
		}
	private boolean parseList(String timeValue){
		if(timeValue == null){
			addError( resources.getString("a"));
			return false;
			}
		String strValue = timeValue.trim();
		if(strValue.equals("")){
			addError( resources.getString("a"));
			return false;
			}
		TimeValue2 child = null;
		int delimPos = strValue.indexOf(";");	// start and end of each time value
		// Each ';'-separated piece becomes its own child, parsed with the same id map or
		// container, so one bad piece does not stop the others. Children of type 0 are dropped but
		// their messages are copied into this object.
		while(delimPos != -1){
			String tval = strValue.substring(0,delimPos);
			if(elementIds != null){
				child = new TimeValue2(elementIds, tval);
				}
			else{
				child = new TimeValue2(container, tval);
				}
			if(child.getType() != 0)
				children.add(child);
			Vector v = child.getBeginRefs();
			if(v != null){
				Enumeration e = v.elements();
				while(e.hasMoreElements()){
					addError((String)e.nextElement());
					}
				}
			v = child.getEndRefs();
			if(v != null){
				Enumeration e = v.elements();
				while(e.hasMoreElements()){
					addEndRef((String)e.nextElement());
					}
				}
			strValue = strValue.substring(delimPos+1).trim();
			delimPos = strValue.indexOf(";");
			}
		// A trailing ';' leaves an empty remainder that is skipped rather than reported.
		if(!strValue.equals("")){	// after last delim position
			if(elementIds != null){
				child = new TimeValue2(elementIds, strValue);
				}
			else{
				child = new TimeValue2(container, strValue);
				}
			if(child.getType() != 0)
				children.add(child);
			Vector v = child.getBeginRefs();
			if(v != null){
				Enumeration e = v.elements();
				while(e.hasMoreElements()){
					addError((String)e.nextElement());
					}
				}
			v = child.getEndRefs();
			if(v != null){
				Enumeration e = v.elements();
				while(e.hasMoreElements()){
					addEndRef((String)e.nextElement());
					}
				}
			}
		// The list fails only when no piece was valid; partially valid lists succeed while still
		// carrying messages for the bad pieces.
		if(children.size() == 0){
			return false;
			}
		return true;
		}

	// {element-name.}repeat(non-neg-integer){{+|-}clock-valued}
	private boolean parseRepeat(String timeValue){
		if(timeValue == null){
			addError( resources.getString("a"));
			return false;
			}
		String strValue = timeValue.trim();
		if(strValue.equals("")){
			addError( resources.getString("a"));
			return false;
			}
		int offsetPos = strValue.lastIndexOf('+');
		if(offsetPos == -1){
			offsetPos = strValue.lastIndexOf('-');
			if(offsetPos > 0){
				if(strValue.charAt(offsetPos-1) == '\\')
					offsetPos = -1;
				}
			}
		if(offsetPos != -1){
			if(!parseClock(strValue.substring(offsetPos)))
				return false;
			strValue = strValue.substring(0,offsetPos).trim();
			}
		int elemPos = strValue.lastIndexOf('.');
		if(elemPos != -1){
			elementId = unescape(strValue.substring(0,elemPos));
			boolean notifyElementRef = false;
			if(elementIds != null && ! elementIds.containsKey(elementId))
				notifyElementRef = true;
			else if(container != null && container.getElementById(elementId) == null)
				notifyElementRef = true;
			if(notifyElementRef) {
				String msg = MessageFormat.format( resources.getString("h"), new String[] {elementId});
				addError( msg);
				return false;
				}
			strValue = strValue.substring(elemPos+1);
			}
		// The count is taken between the last '(' and the last ')'. When ')' is missing both are
		// -1 only if '(' is missing too; a missing ')' alone gives endPos below delimPos and an
		// error.
		int delimPos = strValue.lastIndexOf('(');
		int endPos = strValue.lastIndexOf(')');
		if(endPos < delimPos){
			addError( resources.getString("a"));
			return false;
			}
		strValue = strValue.substring(delimPos+1, endPos).trim();
		if(strValue.equals("")){
			addError( resources.getString("a"));
			return false;
			}
		try{
			repeatCount = Long.parseLong(strValue);
			return true;
			}
		catch( NumberFormatException ex){
			if( debug){
				System.out.println("TimingAttribute constructor() - timeValue=\"" + strValue + "\" NumberFormatException=" + ex);
				ex.printStackTrace();
				}
			addError( resources.getString("a"));
			return false;
			}
		}
	private boolean parsePrev(String timeValue){
		if(timeValue == null){
			addError( resources.getString("a"));
			return false;
			}
		String strValue = timeValue.trim();
		if(strValue.equals("")){
			addError( resources.getString("a"));
			return false;
			}
		if(strValue.startsWith("prev.begin")){
			edge = 1;
			strValue = strValue.substring("prev.begin".length()).trim();
			}
		else if(strValue.startsWith("prev.end")){
			edge = 2;
			strValue = strValue.substring("prev.end".length()).trim();
			}
		else{
			addError( resources.getString("a"));
			return false;
			}
		// "prev.begin" alone means offset 0; any remainder must be a full clock value with its
		// sign, parsed by parseClock.
		if(strValue == null || strValue.equals("")){
			offset = 0;
			return true;
			}
		return parseClock(strValue);
		}

/*
	{syncbase-id}.{begin|end){{+|-}clock-valued}
	syncbase-id 	    	   ::= element-id
*/
	private boolean parseSyncbase(String timeValue){
		if(timeValue == null){
			addError( resources.getString("a"));
			return false;
			}
		String strValue = timeValue.trim();
		if(strValue.equals("")){
			addError( resources.getString("a"));
			return false;
			}
		int offsetPos = strValue.lastIndexOf('+');
		if(offsetPos == -1){
			offsetPos = strValue.lastIndexOf('-');
			if(offsetPos > 0){
				if(strValue.charAt(offsetPos-1) == '\\')
					offsetPos = -1;
				}
			}
		if(offsetPos != -1){
			if(!parseClock(strValue.substring(offsetPos)))
				return false;
			strValue = strValue.substring(0,offsetPos).trim();
			}
		// A syncbase needs a '.'; the text after the last one must be exactly "begin" or "end",
		// giving edge 1 or 2.
		int elemPos = strValue.lastIndexOf('.');
		if(elemPos == -1){
			addError( resources.getString("j"));
			return false;
			}
		elementId = unescape(strValue.substring(0,elemPos));
		boolean notifyElementRef = false;
		if(elementIds != null && ! elementIds.containsKey(elementId))
			notifyElementRef = true;
		else if(container != null && container.getElementById(elementId) == null)
			notifyElementRef = true;
		if(notifyElementRef){
			String msg = MessageFormat.format( resources.getString("h"), new String[] {elementId});
			addError( msg);
			return false;
			}
		strValue = strValue.substring(elemPos+1);
		if(strValue.equals("begin"))
			edge = 1;
		else if(strValue.equals("end"))
			edge = 2;
		else{
			addError( resources.getString("j"));
			return false;
			}
		return true;
		}
	public TimeValue2 minus(TimeValue2 value){
		if(type == 9)
			return this;
		// Subtracting indefinite yields a clock value of 0 ms.
		if(value.getType() == 9)
			return new TimeValue2(1, 0);
		// Only a clock value may be subtracted; the result keeps this value's reference and shifts
		// its offset. Example: "a.begin+5000ms" minus 2000 ms gives "a.begin+3000ms".
		if(value.getType() != 1)
			return null;
		
		switch( type){
			case 1:
				return new TimeValue2( type, offset - value.getOffset());
			case 2:
				return new TimeValue2(null, null, type, offset - value.getOffset(), elementId, edge);
			case 4:
				return new TimeValue2(null, null, type, offset - value.getOffset(), elementId, eventIndex);
			default:
				return null;
			}
		}
	/**
	 * Get this time value as string
	 *
	 * 
	 */
	public String toString(){
		long offs;

		switch( type){
			case 1:
				// Clock values are always written in milliseconds, e.g. 1500 ms becomes "1500ms",
				// which parseClock reads back with the "ms" suffix.
				return new StringBuffer().append(offset).append("ms").toString();
			case 2:
				StringBuffer sbuf = new StringBuffer();
				// Element ids are escaped so that ".", ":" and "-" inside an id are not taken as
				// separators when the string is parsed again.
				sbuf.append(escapeSeparators(elementId)).append('.');
				if( edge == 1)
					sbuf.append("begin");
				else
					sbuf.append("end");
				if( offset != 0){
					// Only positive offsets need an explicit '+'; negative ones already carry
					// their '-' from the number.
					if( (offs = offset) > 0)
						sbuf.append('+');
					sbuf.append(offs).append("ms");
					}
				return sbuf.toString();

			case 3:
				sbuf = new StringBuffer();
				sbuf.append("prev").append('.');
				if( edge == 1)
					sbuf.append("begin");
				else
					sbuf.append("end");
				if( offset != 0){
					if( (offs = offset) > 0)
						sbuf.append('+');
					sbuf.append(offs).append("ms");
					}
				return sbuf.toString();

			case 4:
				sbuf = new StringBuffer();
				if( elementId != null)
					sbuf.append(escapeSeparators(elementId)).append('.');
				sbuf.append(eventName);
				if( offset != 0){
					if( (offs = offset) > 0)
						sbuf.append('+');
					sbuf.append(offs).append("ms");
					}
				return sbuf.toString();

			case 5:
				sbuf = new StringBuffer();
				if( elementId != null)
					sbuf.append(escapeSeparators(elementId)).append('.');
				sbuf.append("repeat(");
				sbuf.append(repeatCount);
				sbuf.append(")");
				if( offset != 0){
					if( (offs = offset) > 0)
						sbuf.append('+');
					sbuf.append(offs).append("ms");
					}
				return sbuf.toString();

			case 9:
				return "indefinite";

			case 10:
				return "media";

			// A list is written with its children joined by ';', matching the separator parse
			// uses.
			case 11:
				sbuf = new StringBuffer();
				if(children != null){
					Enumeration e = children.elements();
					if(e.hasMoreElements()){
						sbuf.append(e.nextElement());
						}
					while(e.hasMoreElements()){
						sbuf.append(";").append(e.nextElement());
						}
					}
				return sbuf.toString();
			default:
				return "";
			}
		}
	}
