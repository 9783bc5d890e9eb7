/*
 * Holds an element's timing attributes and checks each one as it is set. setAttribute parses
 * begin, dur, end, min, max and repeatDur into TimeValue2 values and accepts only certain value
 * types per attribute. It also stores fill, restart, endsync and repeatCount strings after simple
 * checks, and builds FlexBehavior objects. validate, run after the attributes are set, uses hasOd
 * to strip timing from elements inside defs, reporting what it drops. A lazily created list of
 * listener elements and two per-ElementRef caches of generated names complete the state.
 */
package unnamed;

import org.w3c.dom.Element;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class TimingElement extends XmlElement {

	/**
	 * Each TimeValue2 field stays null until a value of an accepted type is set. It keeps its
	 * earlier value when a later value is rejected.
	 */
	private TimeValue2 beginTime;
	private TimeValue2 duration;
	private TimeValue2 endTime;
	private TimeValue2 minTime;
	private TimeValue2 maxTime;
	private TimeValue2 repeatDuration;
	private String fill;
	private String fillDefault;
	private String restart;
	private String restartDefault;
	private String endSync;
	private String repeatCount;
	private FlexBehavior flexBehavior;
	private FlexBehavior flexBehaviorDefault;

	/**
	 * Both caches map an ElementRef to a generated name and are created on first use.
	 */
	private Hashtable symbolNames;
	private Hashtable localNames;
	private Vector listeners;
	
	private static ResourceBundle timingResources = ResourceBundle.getBundle("alrofen.resources.TimingElementRes",Locale.getDefault());
	private static ResourceBundle xmtoResources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes",Locale.getDefault());

  /**
   * Listeners are kept in insertion order, and duplicates are not filtered.
   */
  public void addListener(Element l) {
  	if (listeners == null) listeners = new Vector();
  	listeners.add(l);
  }

  /**
   * Never returns null: the empty list is created on the first call, and the field itself is
   * returned, so changes to it affect this element.
   */
  public Vector getListeners() {
  	if (listeners == null) listeners = new Vector();
  	return listeners;
  }

	/**
	 * Works the same way as getSymbolName but calls IdManager.nextPrefixedId with 56. The first
	 * call for a ref creates and caches the name, adding "_" plus the id when the id is non-empty.
	 */
	public String getLocalName(ElementRef r) {
		if (localNames == null) localNames = new Hashtable(89);
		String s = (String) localNames.get(r);
		if (s == null) {
			s = IdManager.nextPrefixedId(56);
			if ((getId() != null) && (!getId().equals(""))) s = s+"_"+getId();
			localNames.put(r,s);
		}
		return s;
	}

	/**
	 * Caches one name per ref from IdManager.nextPrefixedId(55), separate from the local-name
	 * cache.
	 */
	public String getSymbolName(ElementRef r) {
		if (symbolNames == null) symbolNames = new Hashtable(89);
		String s = (String) symbolNames.get(r);
		if (s == null) {
			s = IdManager.nextPrefixedId(55);
			if ((getId() != null) && (!getId().equals(""))) s = s+"_"+getId();
			symbolNames.put(r,s);
		}
		return s;
	}

	public TimeValue2 getBeginTime() { return beginTime; }
	public TimeValue2 getDuration() { return duration; }
	public TimeValue2 getEndTime() { return endTime; }
	public String getEndSync() { return endSync; }
	public String getFill() { return fill; }
	public String getFillDefault() { return fillDefault; }
	public FlexBehavior getFlexBehavior() { return flexBehavior; }
	public FlexBehavior getFlexBehaviorDefault() { return flexBehaviorDefault; }
	public TimeValue2 getMaxTime() { return maxTime; }
	public TimeValue2 getMinTime() { return minTime; }
	public String getRepeatCount() { return repeatCount; }
	public TimeValue2 getRepeatDuration() { return repeatDuration; }
	public String getRestart() { return restart; }
	public String getRestartDefault() { return restartDefault; }

	public boolean setAttribute(String name, String value) {
		// Superclass attributes are handled first. Every branch below that recognizes the name
		// sets b to true, even when it rejects the value.
		boolean b = super.setAttribute(name,value);
	  
	  if ("begin".equals(name) || "dur".equals(name) || "end".equals(name) || "min".equals(name) || "max".equals(name) || "repeatDur".equals(name)) {
	  	TimeValue2 tv = new TimeValue2(getIdMap(),value);
	  	
	  	// Accepted TimeValue2 types are: begin 1 to 5 and 11; end the same plus 9; dur and max 1
	  	// with a positive offset, 9 or 10; min 1 with an offset of at least 0, or 10; repeatDur 1
	  	// with a positive offset, or 9.
	  	boolean problem = false;
	  	if ("begin".equals(name)) {
	  		switch(tv.getType()) {
	  			case 1 :
	      		case 2 :
	 					case 3 :
	 					case 4 :
	 					case 5 :
	 					case 11 : 		break;
	 					default : problem = true;
	  			}
	  		}
	  		else if ("end".equals(name)) {
	  			switch(tv.getType()) {
	  			case 1 :
	  			case 2 :
	 					case 3 :
	 					case 4 :
	 					case 5 :
	 					case 9 :
	 					case 11 : 		break;
	 					default : problem = true;
	  			}
	  		}
	  		else if (("dur".equals(name)) || ("max".equals(name))) {
	  			switch(tv.getType()) {
	 					case 1 :
	 						// The break runs whatever the offset. Type 1 with offset 0 is rejected
	 						// for dur and max, while min accepts the same value.
	 						if (tv.getOffset() <= 0) problem = true; break;
	 					case 9 :             break;
	 					case 10 :          break;
	  				default : problem = true;
	  			}		  		
	  		}
	  		else if ("min".equals(name)) {
	  			switch(tv.getType()) {
	 					case 1 : 
	 						// For min, an offset of 0 passes and only a negative one is rejected.
	 						if (tv.getOffset() < 0) problem = true; break; 
	 					case 10 : break; 
	  				default : problem = true;
	  			}		  			  			
	  		}
	  		else if ("repeatDur".equals(name)) { 
	  			switch(tv.getType()) {
	 					case 1 : 
	 						if (tv.getOffset() <= 0) problem = true; break; 
	 					case 9 : break; 
	 					default : problem = true;
	  			}		  			
	  		}
	  		
	  		// Only an accepted value replaces the field.
	  		if (!problem) {
	  			if ("begin".equals(name)) beginTime = tv;
	  			else if ("dur".equals(name)) duration = tv;
	  			else if ("end".equals(name)) endTime = tv;
	  			else if ("min".equals(name)) minTime = tv;
	  			else if ("max".equals(name)) maxTime = tv;
	  			else if ("repeatDur".equals(name)) repeatDuration = tv;
	  			else problem = true;
	  		}
	  		// A rejected time value is reported with message "g", naming the attribute and the raw
	  		// value, and the element is then detached.
	  		if (problem) {
				MessageFormat m = new MessageFormat(xmtoResources.getString("g"));
				StringBuffer  p1 = new StringBuffer();
				p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
				Object[] params = new Object[] { p1.toString(), name, value };
				reportMessage(3,0,m.format(params),getTag(),name);

				detach();
	  		}
	  	else {
	  		// For an accepted value, each string from getBeginRefs is passed to reportMessage as
	  		// the message text with first argument 3. Each string from getEndRefs gets first
	  		// argument 2.
	  		Vector refs = tv.getBeginRefs();
	  		if (refs != null) {
	  			Enumeration enr = refs.elements();
	  			while(enr.hasMoreElements()) {
						String ref = (String)enr.nextElement();
						reportMessage(3,0,ref,getTag(),name);
	  			}
	  		}
			refs = tv.getEndRefs();
			if (refs != null) {
				Enumeration enr = refs.elements();
				while(enr.hasMoreElements()) {
					String ref = (String)enr.nextElement();
					reportMessage(2,0,ref,getTag(),name);										
				}
			}
	  	}
	  	
	  	b = true;
	  }
	  else if ("fill".equals(name) || "fillDefault".equals(name) || "restart".equals(name) || "restartDefault".equals(name)
	  		|| "endsync".equals(name) || "repeatCount".equals(name)) {
	  	boolean problem = false;
	  	// A null or empty value is rejected for all six attributes before any field is touched.
	  	// These problems are reported but, unlike bad time values, do not detach the element.
	  	if ((value == null) || (value.equals(""))) problem = true;
	  	else if ("fill".equals(name)) fill = value;
	  	else if ("fillDefault".equals(name)) fillDefault = value;
	  	else if ("restart".equals(name)) restart = value;
	  	else if ("restartDefault".equals(name)) restartDefault = value;
	  	else if ("endsync".equals(name)) endSync = value;
	  	else if ("repeatCount".equals(name)) { 
	  		// repeatCount is either "indefinite" or a number that ColorParser.parseFloat accepts
	  		// and that is not negative; "0" passes.
	  		if (!value.equals("indefinite")) {
	  			// Any value other than the literal "indefinite" must parse as a float that is not
	  			// below zero. For example, "2.5" is kept and "-1" is reported. The original string
	  			// is stored, not the number.
	  			Float f = ColorParser.parseFloat(value);
	  			if ((f == null) || (f.floatValue() < 0)) problem = true;
	  		}
	  		if (!problem) repeatCount = value;
	  	}
	  	else problem = true;
	  	if (problem) { 
				MessageFormat m = new MessageFormat(xmtoResources.getString("g"));
				StringBuffer  p1 = new StringBuffer();
				p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
				Object[] params = new Object[] { p1.toString(), name, (value == null) ? "" : value };
				reportMessage(3,0,m.format(params),getTag(),name);
	  	}
	  	b = true;
	  }
		else if (name.equals("flexBehavior")) { flexBehavior = new FlexBehavior(value); b = true; }
		else if (name.equals("flexBehaviorDefault")) { flexBehaviorDefault = new FlexBehavior(value); b = true; }

	  return b;
	}
	
	/**
	 * Used for elements inside defs. Each timing attribute that is set is reported with message
	 * "a" and first argument 2, then cleared. fill and restart equal to "default", and fillDefault
	 * and restartDefault equal to "inherit", are cleared without a report. Afterwards duration is
	 * set to new TimeValue2(9), and the method returns true on every path.
	 */
	private boolean hasOd() {
		if (!((this instanceof DefsAware) && ((DefsAware)this).isInDefs())) return true; // da Timing nicht in defs auftritt, ist alles OK
		if (beginTime != null) {
			MessageFormat m = new MessageFormat(timingResources.getString("a"));
			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append("begin").append("=\"").append(beginTime).append("\"");
			Object[] params = new Object[] { p1, p2, "defs" };
			reportMessage(2,0,m.format(params),getTag());
			beginTime = null;
		}
		if (duration != null) {
			MessageFormat m = new MessageFormat(timingResources.getString("a"));
			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append("dur").append("=\"").append(duration).append("\"");
			Object[] params = new Object[] { p1, p2, "defs" };
			reportMessage(2,0,m.format(params),getTag());
			duration = null;
		}
		if (endTime != null) {
			MessageFormat m = new MessageFormat(timingResources.getString("a"));
			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append("end").append("=\"").append(endTime).append("\"");
			Object[] params = new Object[] { p1, p2, "defs" };
			reportMessage(2,0,m.format(params),getTag());
			endTime = null;
		}
		if (minTime != null) {
			MessageFormat m = new MessageFormat(timingResources.getString("a"));
			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append("min").append("=\"").append(minTime).append("\"");
			Object[] params = new Object[] { p1, p2, "defs" };
			reportMessage(2,0,m.format(params),getTag());
			minTime = null;
		}
		if (maxTime != null) {
			MessageFormat m = new MessageFormat(timingResources.getString("a"));
			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append("max").append("=\"").append(maxTime).append("\"");
			Object[] params = new Object[] { p1, p2, "defs" };
			reportMessage(2,0,m.format(params),getTag());
			maxTime = null;
		}
		if (repeatDuration != null) {
			MessageFormat m = new MessageFormat(timingResources.getString("a"));
			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append("repeatDur").append("=\"").append(repeatDuration).append("\"");
			Object[] params = new Object[] { p1, p2, "defs" };
			reportMessage(2,0,m.format(params),getTag());
			repeatDuration = null;
		}
		// Empty strings count as unset and are skipped. A non-empty fill is cleared whether or not
		// it was reported.
		if ((fill != null) && (!fill.equals(""))) {
			if (!fill.equals("default")) {
				MessageFormat m = new MessageFormat(timingResources.getString("a"));
				StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
				StringBuffer  p2 = new StringBuffer(); p2.append("fill").append("=\"").append(fill).append("\"");
				Object[] params = new Object[] { p1, p2, "defs" };
				reportMessage(2,0,m.format(params),getTag());				
			}
			fill = null;
		}
		if ((fillDefault != null) && (!fillDefault.equals(""))) {
			if (!fillDefault.equals("inherit")) {
  			MessageFormat m = new MessageFormat(timingResources.getString("a"));
   			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
   			String i = getId();
   			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
   			StringBuffer  p2 = new StringBuffer(); p2.append("fillDefault").append("=\"").append(fillDefault).append("\"");
   			Object[] params = new Object[] { p1, p2, "defs" };
   			reportMessage(2,0,m.format(params),getTag());				
			}
			fillDefault = null;
		}
		if ((restart != null) && (!restart.equals(""))) {
			if (!restart.equals("default")) {
				MessageFormat m = new MessageFormat(timingResources.getString("a"));
				StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
				String i = getId();
				if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
				StringBuffer  p2 = new StringBuffer(); p2.append("restart").append("=\"").append(restart).append("\"");
				Object[] params = new Object[] { p1, p2, "defs" };
				reportMessage(2,0,m.format(params),getTag());				
			}
			restart = null;
		}
		if ((restartDefault != null) && (!restartDefault.equals(""))) {
			if (!restartDefault.equals("inherit")) {
  			MessageFormat m = new MessageFormat(timingResources.getString("a"));
   			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
   			String i = getId();
   			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
   			StringBuffer  p2 = new StringBuffer(); p2.append("restartDefault").append("=\"").append(restartDefault).append("\"");
   			Object[] params = new Object[] { p1, p2, "defs" };
   			reportMessage(2,0,m.format(params),getTag());				
			}
			restartDefault = null;
		}
		// endsync and repeatCount have no value that is exempt, so any non-empty value is reported
		// before it is cleared.
		if ((endSync != null) && (!endSync.equals(""))) {
			MessageFormat m = new MessageFormat(timingResources.getString("a"));
			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append("endsync").append("=\"").append(endSync).append("\"");
			Object[] params = new Object[] { p1, p2, "defs" };
			reportMessage(2,0,m.format(params),getTag());				
			endSync = null;
		}
		if ((repeatCount != null) && (!repeatCount.equals(""))) {
			MessageFormat m = new MessageFormat(timingResources.getString("a"));
			StringBuffer  p1 = new StringBuffer(); p1.append(getTag().getTagName());
			String i = getId();
			if ((i != null) && (!i.equals(""))) p1.append(" ").append("id").append("=\"").append(i).append("\"");
			StringBuffer  p2 = new StringBuffer(); p2.append("repeatCount").append("=\"").append(repeatCount).append("\"");
			Object[] params = new Object[] { p1, p2, "defs" };
			reportMessage(2,0,m.format(params),getTag());				
			repeatCount = null;
		}
		// Replaces the cleared duration, so getDuration is non-null afterwards even for an element
		// that had no dur.
		duration = new TimeValue2(9);
		return true;				
	}
	
	/**
	 * Must run after the attributes are set, since hasOd reads and clears the fields that
	 * setAttribute filled. The defs handling runs only when the superclass validation passed.
	 */
	public boolean validate() {
		boolean ok = super.validate();
		if (!ok) return ok; 
		if ((this instanceof DefsAware) && ((DefsAware)this).isInDefs()) {
			boolean b = hasOd();
			if (!b) ok = b;
		}
		
		return ok;
	}

}
