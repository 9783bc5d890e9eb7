/*
 * Gathers system test attributes (bitrate, captions, audio description, overdub, screen size and
 * depth, CPU, OS, languages, custom tests, required names) from three sources: command-line
 * arguments parsed by getOptionNamesFor, a PlatformConfig read by readDefaults, or another
 * instance through the copy constructor. Every public setter and add method raises a matching
 * xxxSet flag, and applyTo pushes only flagged values into a PlatformConfig. The customTests table
 * of enabled and disabled names is the exception: it is applied on every call. Enabled names are
 * placed in the config's exclusions list and disabled ones in its features list. The remaining
 * methods print usage text and option lists for the command line.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//------------------------------------------------------------------------
// Class: SystemTestAttributes
//------------------------------------------------------------------------
public class SystemTestAttributes extends ConvertArgs {

    //------------------------------------------------------------------------
    // data
    //------------------------------------------------------------------------
    /**
     * flag used to indicate that audio descriptions should be rendered
     */
    private boolean audioDesc = false;
    /**
     * indicate bandwith available to the system
     */
    private int bitrate = 5000000;
    /**
     * flag used to indicate that a text equivalent of the audio portion
     * should be displayed 
     */
    private boolean captions = false;
    /**
     * CPU on which user agent may be running
     */
    private String cpu = PlatformInfo.getOsArch();
    /**
     * language codes as LanguageCode objects keyed by their string form
     */
    private Hashtable languages = new Hashtable(89);
    /**
     * Operating system on which the user agent may be running
     */
    private String os = PlatformInfo.getOsName();
    /**
     * used to indicate if selecting for substitution of one voice track
     * for another or rendering text except in the case where the user
     * preference is for text of captions in a language other than the
     * language being used in the audio track
     */
    private boolean overdub = true;
    /**
     * indicate whether the leaf element requires the presence of namespace
     * prefix language extension
     */
    private Hashtable requiredNames = new Hashtable(89);
    /**
     * depth (in bits) of the screen color palette required when displaying
     * the element
     */
    private int screenDepth = PlatformInfo.getColorDepth();
    /**
     * dimension of the screen on which the userAgent may be running
     */
    private Dimension screenSize = PlatformInfo.getScreenSize2();

    /**
     * list of allowed cpu values
     */
    private Hashtable cpuValues = new Hashtable(89);
    /**
     * list of allowed os values
     */
    private Hashtable osValues = new Hashtable(89);

    /**
     * combined value of namespace and prefix, computed on first use
     * unless set directly
     */
    private String combinedName = null;
    /**
     * prefix used to compute the combined name
     */
    private String prefix = null;
    /**
     * namespace used to compute the combined name
     */
    private String namespace = null;

    /**
     * hashtable of custom test names to boolean values.  These items
     * are used to keep track of which custom tests are enabled
     * (or disabled if not enabled)
     */

    private Hashtable customTests = new Hashtable(89);
    /**
     * names added one at a time through addCustomTest.  This is
     * different from the above list because the above list keeps
     * track of both the enabled and disabled custom tests.
     */
    private Hashtable customTestNames = new Hashtable(89);

    /**
     * Each xxxSet flag records that its value was given explicitly (by a setter, the copy
     * constructor, readDefaults or the command line). applyTo and the copy constructor only carry over
     * values whose flag is true, so defaults read from PlatformInfo are never pushed into a
     * PlatformConfig.
     */
    private boolean audioDescSet = false;
    private boolean bitrateSet = false;
    private boolean captionsSet = false;
    private boolean cpuSet = false;
    private boolean customTestsSet = false;
    private boolean languageSet = false;
    private boolean osSet = false;
    private boolean overdubSet = false;
    private boolean requiredSet = false;
    private boolean screenDepthSet = false;
    private boolean screenSizeSet = false;

    /**
     * Set to args[0] by getOptionNamesFor and carried over by the copy constructor; null until one
     * of those runs.
     */
    private String inputPath = null;

    //------------------------------------------------------------------------
    // constructors
    //------------------------------------------------------------------------
    public SystemTestAttributes() {
	// Fills the allowed-CPU and allowed-OS tables from the PlatformConfig name arrays before any
	// value is parsed, each name stored as both key and value.
	initCpuValues();
	initOsValues();
    }

    public SystemTestAttributes(SystemTestAttributes sta) {
	super(sta);

	initCpuValues();
	initOsValues();

	// Prefix, namespace and input path are copied whether or not they are null, with no set flag
	// involved.
	prefix = sta.getPrefix();
	namespace = sta.getNamespace();
	inputPath = sta.getInputPath();

	// if combined name isn't null and isn't a ""
	String cn = sta.getCombinedName();
	// Calling getCombinedName on the source computes and caches its value in the source as a side
	// effect. An empty result is not copied, so this object keeps combinedName null and recomputes
	// from its own copied namespace and prefix on first use.
	if(((cn != null) && !(cn.equals("")))) {
	    	this.combinedName = cn;
	}

	// Custom test states are copied unconditionally, with no flag check, and the Boolean objects
	// are shared with the source.
	Enumeration customTestEnum = sta.getCustomTestStates();
	while(customTestEnum.hasMoreElements()) {
	    String name = (String)customTestEnum.nextElement();
	    setCustomTest(name, sta.getCustomTest(name));
	}

	// Only values the source marks as set are copied, and each goes through a setter, so the
	// copy's flags match the source's. Unflagged fields keep this object's own PlatformInfo
	// defaults rather than the source's values.
	if(sta.isBitrateSet()) {
	    setBitrate(sta.getBitrate());
	}

	if(sta.isAudioDescSet()) {
	    setAudioDesc(sta.isAudioDesc());
	}

	if(sta.isCaptionsSet()) {
	    setCaptions(sta.isCaptions());
	}

	if(sta.isScreenDepthSet()) {
	    setScreenDepth(sta.getScreenDepth());
	}

	if(sta.isOverdubSet()) {
	    setOverdub(sta.isOverdub());
	}

	if(sta.isScreenSizeSet()) {
	    Dimension size = sta.getScreenSize();
	    if(size != null) {
		setScreenSize(size);
	    }
	}

	if(sta.isCpuSet()) {
	    String cpuValue = sta.getCpu();
	    if(cpuValue != null) {
		setCpu(cpuValue);
	    }
	}

	if(sta.isOsSet()) {
	    String osValue = sta.getOs();
	    if(osValue != null) {
		setOs(osValue);
	    }
	}

	if(sta.isCustomTestsSet()) {
	    // Re-adding each enabled name through addCustomTest rebuilds customTestNames and raises
	    // customTestsSet again in the copy.
	    Enumeration addCustomTests = sta.getEnabledCustomTests();
	    while(addCustomTests.hasMoreElements()) {
		addCustomTest((String)addCustomTests.nextElement());
	    }
	}

        if(sta.isLanguageSet()) {
	    // Because languageSet is true at this point, getLanguages returns the source's stored
	    // LanguageCode objects, not the single default locale.
	    Enumeration addLanguages = sta.getLanguages();
	    while(addLanguages.hasMoreElements()) {
		addLanguage((LanguageCode)addLanguages.nextElement());
	    }
	}
	
	if(sta.isRequiredSet()) {
	    Enumeration addRequiredNames = sta.getRequiredNames();
	    while(addRequiredNames.hasMoreElements()) {
		addRequiredName((String)addRequiredNames.nextElement());
	    }
	}
    }

    //------------------------------------------------------------------------
    // private setCustomTest
    //------------------------------------------------------------------------
    private void setCustomTest(String key, Boolean value) {
	// Writes the map directly without touching customTestsSet. A later call for the same key
	// overwrites the earlier state, so the last value given wins.
	customTests.put(key, value);
    }

    //------------------------------------------------------------------------
    // addCustomTest, addLanguage, addRequiredName
    //
    // Setter methods that accept one item at a time and add
    // that item to the enumeration.
    //------------------------------------------------------------------------
    public void addCustomTest(String custom) {
	customTestNames.put(custom, custom);
	// The name is stored as both key and value, so adding the same name twice leaves one entry but
	// still raises the flag.
	customTestsSet = true;
    }

    public void addLanguage(LanguageCode language) {
	// Entries are keyed by the code's string form. A second code with the same string replaces the
	// first, and applyTo later passes the LanguageCode objects on, not their string keys.
	languages.put(language.toString(), language);
	languageSet = true;
    }

    public void addRequiredName(String name) {
	// Duplicate names collapse to one entry because the name is both key and value; applyTo later
	// sends the keys to setOsList.
	requiredNames.put(name, name);
	requiredSet = true;
    }

    //------------------------------------------------------------------------
    // applyTo
    //------------------------------------------------------------------------
    public boolean applyTo(ConvertOptions o) {
	boolean returnValue = true;

	// Options objects other than PlatformConfig are ignored, and the method still returns true.
	if(o instanceof PlatformConfig) {

	    PlatformConfig pc = (PlatformConfig)o;

	    // custom tests are special and need to be handled first
	    Vector goodTests =  pc.getExclusions();
	    // Enabled custom tests belong in the exclusions vector (goodTests) and disabled ones in
	    // the features vector (badTests). readDefaults reads the same two lists back as TRUE and
	    // FALSE.
	    Vector badTests =  pc.getFeatures();
	    boolean someChange = false;

	    // Each stored test ends up in exactly one of the two vectors. Example: test "a" stored as
	    // FALSE while listed only in exclusions is added to features and removed from exclusions.
	    // Vector.remove(Object) drops only the first occurrence of the name.
	    Enumeration testNames = customTests.keys();
	    while(testNames.hasMoreElements()) {
		String name = (String)testNames.nextElement();
		boolean enabled = ((Boolean)customTests.get(name)).booleanValue();
		Vector target;
		Vector remove;
		if(enabled) {
		    target = goodTests;
		    remove = badTests;
		} else {
		    target = badTests;
		    remove = goodTests;
		}

		if(!(target.contains(name))) {
		    target.add(name);
		    someChange = true;
		}

		if(remove.contains(name)) {
		    remove.remove(name);
		    someChange = true;
		}
	    }

	    // The vectors are written back only when at least one add or remove happened, so a config
	    // that already agrees with every stored test is left without setter calls.
	    if(someChange) {
		pc.setExclusions(goodTests);
		pc.setFeatures(badTests);
	    }

	    // set the bitrate
	    if(bitrateSet) {
		// Note the mapping: bitrate is written as minimum memory, audioDesc as headless, captions
		// as strict, and overdub as active. readDefaults reads the same pairs back, so any change to
		// one pairing must be made in both methods.
		pc.setMinimumMemory(bitrate);
	    }

	    // set the audioDesc value
	    if(audioDescSet) {
		pc.setHeadless(audioDesc);
	    }

	    // set the caption value
	    if(captionsSet) {
		pc.setStrict(captions);
	    }

	    // set the screen depth value
	    if(screenDepthSet) {
		pc.setColorDepth(screenDepth);
	    }

	    // set the overdub value
	    if(overdubSet) {
		pc.setActive(overdub);
	    }

	    // set the screen size value
	    if(screenSizeSet) {
		pc.setScreenSize(screenSize);
	    }

	    // set the cpu value
	    if(cpuSet) {
		pc.setArch(cpu);
	    }

	    // set the os name
	    if(osSet) {
		pc.setOsName(os);
	    }

	    // set custom tests if they were set
	    if(customTestsSet) {
		// collect the added custom test names
		Vector enabledLocales = new Vector();
		// Only names added through addCustomTest (from -systemComponent, readDefaults locales or a
		// copy) are sent, as the config's locale list; the order follows Hashtable enumeration and
		// is unspecified.
		Enumeration customTestValues = customTestNames.keys();
		while(customTestValues.hasMoreElements()) {
		    enabledLocales.add(customTestValues.nextElement());
		}

		// An empty list is never written, so the config keeps whatever list it held before.
		if(enabledLocales.size() > 0) {
		    pc.setLocales(enabledLocales);
		}
	    }
	
	    // set language codes if they were set
	    if(languageSet) {
		// collect the language codes
		Vector enabledAliases = new Vector();
		int index = 0;
		// elements() yields the LanguageCode objects themselves, not their string keys, so
		// setAliases receives LanguageCode instances.
		Enumeration languageValues = languages.elements();
		while(languageValues.hasMoreElements()) {
		    enabledAliases.add(languageValues.nextElement());
		}

		if(enabledAliases.size() > 0) {
		    pc.setAliases(enabledAliases);
		}
	    }
	
	    // set required names if they were set
	    if(requiredSet) {
		// collect the required names
		Vector enabledRequired = new Vector();
		int index = 0;
		// Required names become the config's OS list. readDefaults reads getOsList back into
		// addRequiredName, keeping the pairing symmetric.
		Enumeration requiredValues = requiredNames.keys();
		while(requiredValues.hasMoreElements()) {
		    enabledRequired.add(requiredValues.nextElement());
		}

		if(enabledRequired.size() > 0) {
		    pc.setOsList(enabledRequired);
		}
	    }
	}

	return returnValue;
    }

    //------------------------------------------------------------------------
    // public getters
    //------------------------------------------------------------------------
    public Enumeration getCustomTestStates() {
	// Returns an enumeration over the live table keys, covering both enabled and disabled tests.
	return customTests.keys();
    }

    public Boolean getCustomTest(String key) {
	// Returns null for a name that was never stored, so callers must not unbox without checking.
	return (Boolean)customTests.get(key);
    }

    public String getInputPath() {
	return inputPath;
    }

    public boolean isAudioDesc() {
	return audioDesc;
    }
    
    public int getBitrate() {
	return bitrate;
    }
    
    public String getCpu() {
	return cpu;
    }
    
    public boolean isCaptions() {
	return captions;
    }
    
    public Enumeration getEnabledCustomTests() {
	return customTestNames.keys();
    }
    
    /**
     * When no language was added, this builds a one-element enumeration holding
     * PlatformInfo.getLocale(). It leaves languageSet false, so applyTo never writes this default
     * into a config.
     */
    public Enumeration getLanguages() {
	// if languages weren't set return the default

	if(languageSet == false) {
	    LanguageCode lc = PlatformInfo.getLocale();
	    Vector v = new Vector();
	    v.add(lc);
	    return v.elements();
	}

	return languages.elements();
    }

    public String getOs() {
	return os;
    }

    public boolean isOverdub() {
	return overdub;
    }

    public Enumeration getRequiredNames() {
	return requiredNames.keys();
    }

    public int getScreenDepth() {
	return screenDepth;
    }

    public Dimension getScreenSize() {
	return screenSize;
    }	

    //------------------------------------------------------------------------
    // getOptionNames and getOptionValues
    //------------------------------------------------------------------------
    public Vector getOptionNames() {
	// return one string
	Vector result = new Vector();
	// Lists only the overdub/subtitle option; every other option is reported through
	// getOptionValues.
	result.add("-systemOverdubOrSubtitle <overdub|subtitle>");
	return result;
    }

    public Vector getOptionValues() {
	Vector result = new Vector();

	// Each entry keeps its trailing spaces, so callers that print these strings get the padding as
	// is.
	result.add("-xmtaMediaPrefix <url prefix>          "); // option
	result.add("-q <customTest[=<true|false>] ...>     "); // option
	result.add("-systemAudioDesc <on|off>              "); // option
	result.add("-systemBitrate <bitrate>               "); // option
	result.add("-systemCaptions <on|off>               "); // option
	result.add("-systemComponent <URI URI ...>         "); // option
	result.add("-systemCPU <CPU>                       "); // option
	result.add("-systemLanguage <la[-co] la[-co] ...>  "); // option
	result.add("-systemOperatingSystem <OS>            "); // option
	result.add("-systemRequired <Req Req ...>          "); // option
	result.add("-systemScreenDepth <screen depth>      "); // option
	result.add("-systemScreenSize <widthXheight>       "); // option

	return result;
    }

    //------------------------------------------------------------------------
    // public getters
    //------------------------------------------------------------------------
    public String getCombinedName() {
	// Any non-null value wins, whether set by setCombinedName, by -xmtaMediaPrefix or by an
	// earlier computation. Changing prefix or namespace afterwards does not refresh a cached
	// result.
	if(combinedName != null) {
	    return combinedName;
	}

	// A missing namespace or prefix yields "" rather than null, and that "" is cached like any
	// other result.
	if(namespace == null) {
	    combinedName = "";
	} else {
	    if(prefix == null) {
		combinedName = "";
	    } else {
		// Both parts are present here; PathUtils.getRelativePath builds the combined value from
		// namespace and prefix.
		combinedName = PathUtils.getRelativePath(namespace, prefix);
	    }
	}
	return combinedName;
    }

    public String getPrefix() {
	return prefix;
    }

    public String getNamespace() {
	return namespace;
    }

    //------------------------------------------------------------------------
    // public set data values
    //------------------------------------------------------------------------
    public void setAudioDesc(boolean a) {
	audioDesc = a;
	// Setting the value also marks it as explicitly given; no method clears a set flag once
	// raised.
	audioDescSet = true;
    }

    public void setBitrate(int a) {
 	bitrate = a;
	bitrateSet = true;
    }

    public void setCpu(String a) {
	cpu = a;
	cpuSet = true;
    }

    public void setCaptions(boolean a) {
	captions = a;
	captionsSet = true;
    }

    public void setOs(String a) {
	os = a;
	osSet = true;
    }

    public void setOverdub(boolean a) {
	overdub = a;
	overdubSet = true;
    }

    public void setScreenDepth(int a) {
	screenDepth = a;
	screenDepthSet = true;
    }

    public void setScreenSize(Dimension a) {
 	screenSize = a;
	screenSizeSet = true;
   }

    public void setCombinedName(String a) {
	// Unlike the attribute setters, this raises no flag. Passing null makes the next
	// getCombinedName recompute from namespace and prefix.
	combinedName = a;
    }

    public void setPrefix(String a) {
	// Has no effect on a combined name already cached by getCombinedName.
	prefix = a;
    }

    public void setNamespace(String a) {
	namespace = a;
    }

    //------------------------------------------------------------------------
    // getter methods
    //------------------------------------------------------------------------
    public boolean isAudioDescSet() {
	return audioDescSet;
    }

    public boolean isBitrateSet() {
	return bitrateSet;
    }

    public boolean isCpuSet() {
	return cpuSet;
    }

    public boolean isCaptionsSet() {
	return captionsSet;
    }

    public boolean isCustomTestsSet() {
	return customTestsSet;
    }


    public boolean isLanguageSet() {
	return languageSet;
    }

    public boolean isOsSet() {
	return osSet;
    }

    public boolean isOverdubSet() {
	return overdubSet;
    }

    public boolean isRequiredSet() {
	return requiredSet;
    }

    public boolean isScreenDepthSet() {
	return screenDepthSet;
    }

    public boolean isScreenSizeSet() {
	return screenSizeSet;
    }


    //------------------------------------------------------------------------
    // initCpuValues and initOsValues
    //------------------------------------------------------------------------
    private void initCpuValues() {
	for(int i = 0; i < PlatformConfig.archNames.length; i++) {
	    // Each architecture name maps to itself, so the table can be checked with containsKey.
	    cpuValues.put(PlatformConfig.archNames[i], 
			  PlatformConfig.archNames[i]);
	}
    }

    private void initOsValues() {
	for(int i = 0; i < PlatformConfig.osNames.length; i++) {
	    osValues.put(PlatformConfig.osNames[i], PlatformConfig.osNames[i]);
	}
    }

    //------------------------------------------------------------------------
    // getOptionNamesFor
    //------------------------------------------------------------------------
    public Vector getOptionNamesFor(String[] args) {

	Vector result = new Vector();
	String option = null;
	int index;

	// get the path from the arguments
	if(args.length == 0) {
	    // With no arguments, nothing is consumed and inputPath keeps its previous value.
	    return result;
	}
	// The first argument is always the input path and is never reported in the result, which holds
	// indexes of consumed option names and values only.
	inputPath = args[0];

	index = 1;
	while(index < args.length) {
	    // The upper-cased copy is used only to find '-' and the single letter; names are matched
	    // with equalsIgnoreCase, so "-SYSTEMCPU" and "-systemcpu" both match.
	    option = args[index].toUpperCase();

	    // bypass values, and look for option names
	    if(option.charAt(0) != '-') {
		// Stray values are stepped over without being reported. This includes a value an option
		// refused to consume, such as "abc" after -systemBitrate.
		index++;
		continue;
	    }

	    // single letter options
	    if(option.length() == 2) {
		// Only -q (either case) is recognised among two-character options; any other one-letter
		// option is skipped on its own.
		switch(option.charAt(1)) {
		case 'Q':
		    result.add(new Integer(index));
		    index++;

		    String test;
		    // Consumes following tokens until one starts with '-'. Each token is split on '=': "t"
		    // stores TRUE, "t=false" stores FALSE, and "t=maybe" yields a null value, so it is
		    // stepped over but not reported or stored. "a=b=c" has three tokens and is likewise
		    // stepped over.
		    while((index < args.length) &&
			  !(args[index].startsWith("-"))) {
			test = args[index];

			StringTokenizer st = new StringTokenizer(test, "=");
			if((st.countTokens() == 1) || (st.countTokens() == 2)){
			    String key = st.nextToken();
			    Boolean value = null;
			    if(!(st.hasMoreTokens())) {
				value = Boolean.TRUE;
			    } else {
				String tmp = st.nextToken();

				if(tmp.equalsIgnoreCase("true")) {
				    value = Boolean.TRUE;
				} else {
				    if(tmp.equalsIgnoreCase("false")) {
					value = Boolean.FALSE;
				    }
				}
			    }
			    // value null means an error occurred but not
			    // reporting the error this time
			    if(value != null) {
				// Values from -q go straight into customTests without raising customTestsSet, so
				// they reach the config only through the exclusions/features step of applyTo.
				setCustomTest(key, value);
				result.add(new Integer(index));
			    }
			}
			index++;
		    }
		    break;

		default:
		    index++;
		    break;
		}
		continue;
	    }
	    if(option.equalsIgnoreCase("-xmtaMediaPrefix")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    String value = args[index];
		    // Guarantees a trailing separator. For example, "media" becomes "media/", while
		    // "media/" (or a value ending in the platform separator) is kept as given. The result
		    // overrides any computed combined name.
		    if(!(value.endsWith(File.separator)) &&
		       !(value.endsWith("/"))) {
			value = value + "/";
		    }
		    setCombinedName(value);
		    result.add(new Integer(index));
		    index++;
		}
	    } else if(option.equalsIgnoreCase("-systemAudioDesc")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    String value = args[index];
		    // Only "on" or "off" in any case is consumed. In "-systemAudioDesc -systemCaptions
		    // on", the word "-systemCaptions" is not consumed here, and the loop then treats it as
		    // its own option.
		    if(value.equalsIgnoreCase("on") ||
		       value.equalsIgnoreCase("off")) {
			if(value.equalsIgnoreCase("off")) {
			    setAudioDesc(false);
			} else {
			    setAudioDesc(true);
			}
			result.add(new Integer(index));
			index++;
		    }
			
		}
	    } else if(option.equalsIgnoreCase("-systemCaptions")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    String value = args[index];
		    if(value.equalsIgnoreCase("on") ||
		       value.equalsIgnoreCase("off")) {
			if(value.equalsIgnoreCase("off")) {
			    setCaptions(false);
			} else {
			    setCaptions(true);
			}
			result.add(new Integer(index));
			index++;
		    }
			
		}
	    } else if(option.equalsIgnoreCase("-systemOverdubOrSubtitle")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    String value = args[index];
		    // "overdub" sets overdub to true and "subtitle" sets it to false; any other word is
		    // left for the loop to skip.
		    if(value.equalsIgnoreCase("overdub") ||
		       value.equalsIgnoreCase("subtitle")) {
			if(value.equalsIgnoreCase("overdub")) {
			    setOverdub(true);
			} else {
			    setOverdub(false);
			}
			result.add(new Integer(index));
			index++;
		    }
			
		}
	    } else if(option.equalsIgnoreCase("-systemBitrate")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    String value = args[index];
		    int val;
		    try {
			// Any string parseInt accepts is taken, including "-5" or "0", because the value is
			// never checked for a leading '-'. A parse failure leaves the index on the value, and
			// the loop then skips it.
			val = Integer.parseInt(value);
			setBitrate(val);
			result.add(new Integer(index));
			index++;
		    } catch(Exception e) {
			// invalid number, the value is left unconsumed
		    }
		}
	    } else if(option.equalsIgnoreCase("-systemScreenDepth")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    String value = args[index];
		    int val;
		    try {
			val = Integer.parseInt(value);
			setScreenDepth(val);
			result.add(new Integer(index));
			index++;
		    } catch(Exception e) {
			// invalid number, the value is left unconsumed
		    }
		}
	    } else if(option.equalsIgnoreCase("-systemScreenSize")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    String value = args[index];
		    int w, h;
		    // The delimiter string is a set of characters, so 'x', 'X' and ',' all separate.
		    // "1024x768" and "1024,768" both give width 1024 and height 768, while "1024x768x2"
		    // has three tokens and is left unconsumed.
		    StringTokenizer st = new StringTokenizer(value, "x,X");
		    if(st.countTokens() == 2) {
			try {
			    String tmp = st.nextToken();
			    w = Integer.parseInt(tmp);
			    tmp = st.nextToken();
			    h = Integer.parseInt(tmp);
			    setScreenSize(new Dimension(w, h));
			    result.add(new Integer(index));
			    index++;
			} catch(Exception e) {
			    // invalid number, the value is left unconsumed
			}
		    }
		}
	    } else if(option.equalsIgnoreCase("-systemCPU")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    // The next argument is taken as is, even one starting with '-'. In "-systemCPU
		    // -systemOperatingSystem", cpu becomes "-systemOperatingSystem" and that option is
		    // never processed.
		    setCpu(args[index]);
		    result.add(new Integer(index));
		    index++;			
		}
	    } else if(option.equalsIgnoreCase("-systemOperatingSystem")) {
		result.add(new Integer(index));
		index++;
		if(index < args.length) {
		    setOs(args[index]);
		    result.add(new Integer(index));
		    index++;			
		}
	    } else if(option.equalsIgnoreCase("-systemLanguage")) {
		result.add(new Integer(index));
		index++;
		while((index < args.length) &&
		      !(args[index].startsWith("-"))) {
		    String language = args[index];
		    // Tokens that begin with '-' end the list, so this split only sees inner dashes.
		    // "en-gb" gives LanguageCode("en", "gb"), "en" gives ("en", ""), and "en-gb-x" is
		    // stepped over without being stored.
		    StringTokenizer st = new StringTokenizer(language, "-");
		    if((st.countTokens() == 1) || (st.countTokens() == 2)) {
			String la = st.nextToken();
			String co = "";
			if(st.hasMoreTokens()) {
			    co = st.nextToken();
			}
			addLanguage(new LanguageCode(la, co));
			result.add(new Integer(index));
		    }
		    index++;
		}
	    } else if(option.equalsIgnoreCase("-systemComponent")) {
		result.add(new Integer(index));
		index++;
		while((index < args.length) &&
		      !(args[index].startsWith("-"))) {
		    // Each URI becomes a custom test name, which applyTo later sends to the config as its
		    // locale list.
		    addCustomTest(args[index]);
		    result.add(new Integer(index));
		    index++;
		}
	    } else if(option.equalsIgnoreCase("-systemRequired")) {
		result.add(new Integer(index));
		index++;
		while((index < args.length) &&
		      !(args[index].startsWith("-"))) {
		    addRequiredName(args[index]);
		    result.add(new Integer(index));
		    index++;
		}
	    } else {
		// An unrecognised long option is skipped by itself; any values after it are then skipped
		// as stray non-dash tokens.
		index++;
	    }
	}

	return result;
    }

    //------------------------------------------------------------------------
    // readDefaults
    //------------------------------------------------------------------------
    public boolean readDefaults(ConvertOptions o) {
	boolean returnValue = true;

	// Every scalar goes through a setter, so after this call all scalar set flags are true and
	// applyTo would write every one of them back to a config.
	if(o instanceof PlatformConfig) {
	    PlatformConfig pc = (PlatformConfig)o;

	    // copy test results from the PlatformConfig to locally
	    // stored attributes

	    // custom tests
	    Vector tmp = pc.getExclusions();
	    // Exclusions are read as enabled and features as disabled. A name present in both lists
	    // ends up FALSE because features are read second.
	    Enumeration i = tmp.elements();
	    while(i.hasMoreElements()) {
		String item = (String)i.nextElement();
		setCustomTest(item, Boolean.TRUE);
	    }
	    tmp = pc.getFeatures();
	    i = tmp.elements();
	    while(i.hasMoreElements()) {
		String item = (String)i.nextElement();
		setCustomTest(item, Boolean.FALSE);
	    }

	    // bitrate
	    setBitrate(pc.getMinimumMemory());
		
	    // audio description
	    setAudioDesc(pc.isHeadless());

	    // captions
	    setCaptions(pc.isStrict());

	    // overdub
	    setOverdub(pc.isActive());

	    // screen depth
	    setScreenDepth(pc.getColorDepth());

	    // operating system
	    setOs(pc.getOsName());

	    // cpu
	    setCpu(pc.getArch());

	    // screen size
	    setScreenSize(pc.getScreenSize());

	    // locales
	    i = pc.getLocales().elements();
	    // Locale, alias and OS lists are added to the existing tables rather than replacing them,
	    // so entries given earlier, for example on the command line, remain.
	    while(i.hasMoreElements()) {
		addCustomTest((String)i.nextElement());
	    }

	    // aliases
	    i = pc.getAliases().elements();
	    while(i.hasMoreElements()) {
		addLanguage((LanguageCode)i.nextElement());
	    }

	    // required names
	    i = pc.getOsList().elements();
	    while(i.hasMoreElements()) {
		addRequiredName((String)i.nextElement());
	    }
	}

	return returnValue;
    }

    //------------------------------------------------------------------------
    // usage methods
    //------------------------------------------------------------------------
    public void prepare() {
	// Prints the detailed help for each option; the CPU, language, country and OS value lists are
	// wrapped by printList.
	System.out.println(" -q             - optional. Use this flag to manually set defaultState         ");
	System.out.println("                  attributes of customTest elements. The custom test element   ");
	System.out.println("                  has value of true or false, default is true.                 ");
	System.out.println(" -xmtaMediaPrefix - Prefix added to the XMT-A StreamSource url attribute. The  ");
	System.out.println("   <url prefix>   url is constructed from the XMT-O media src attribute. This  ");
	System.out.println("                  allows prefixing the url attribute to indicate a different   ");
	System.out.println("                  location for the XMT-A document. This only applies to        ");
	System.out.println("                  relative paths src attributes.  By default the path of the   ");
	System.out.println("                  XMT-O document is used.                                      ");
	System.out.println(" -systemAudioDesc - Whether or not audio descriptions should be rendered.      ");
	System.out.println("   <on|off>       Valid values are 'on' or 'off'. Default value is             ");
	System.out.println("                  off.");
	System.out.println(" -systemBitrate - Indicate the bandwith in bits per seconds, available to the  ");
	System.out.println("   <bitrate>      system. Valid values are integers greater than 0. Default    ");
	System.out.println("                  value is 5000000.");
	System.out.println(" -systemCaptions - Specify whether a text equivalent of the audio portion of   ");
	System.out.println("   <on|off>       the presentation is displayed. Valid values are 'on' or      ");
	System.out.println("                  'off'. Default value is off.");
	System.out.println(" -systemComponent - Indicate a URI that identifies a component of the playback ");
	System.out.println("   <URI URI ...>  system, e.g. user agent component/feature, number of audio   ");
	System.out.println("                  channels, codec, HW MPEG decoder, etc. Valid values are      ");
	System.out.println("                  strings containing one or more whitespace separated URI's.   ");
	System.out.println(" -systemCPU     - Specify the CPU on which the user agent may be running.      ");
	System.out.println("   <cpu>          Valid value names come from the _PR_SI_ARCHITECTURE constants");
	System.out.println("                  defined by the mozilla project. Default is system specific.  ");
	System.out.println("                  Valid CPU values are:                                        ");
	printList("                    ", PlatformConfig.archNames);
	System.out.println(" -systemLanguage - Specify the language-country codes. This implementation uses");
	System.out.println("   <la[-co]       two letter codes.  Where la represents the language code and ");
	System.out.println("    la[-co] ...>  co represents the country code.  e.g.  en specifies the      ");
	System.out.println("                  english language.  en-gb specifies the english language (en) ");
	System.out.println("                  with Great Britian (gb) as the country.  Valid values are a  ");
	System.out.println("                  defined in [RFC1766]. Default is system specific. The valid  ");
	System.out.println("                  language codes are:                                          ");
	printList("                    ", LanguageCode.languageCodes);
	System.out.println("                  The valid country codes are:                                 ");
	printList("                    ", LanguageCode.countryCodes);
	System.out.println(" -systemOperatingSystem - Specify operating the user agent may be running.     ");
	System.out.println("   <os>           Valid os value names come from the _PR_SI_ARCHITECTURE       ");
	System.out.println("                  constants defined by the mozilla project.  Default is system ");
	System.out.println("                  specific. Default is system specific. Valid os value names   ");
	System.out.println("                  are:                                                         ");
	printList("                    ", PlatformConfig.osNames);
	System.out.println(" -systemOverdubOrSubtitle - Specify whether subtitles or overdub is rendered.  ");
	System.out.println("    <overdub|     Overdub selects for substitution of one voice track for      ");
	System.out.println("     subtitle>    another, and subtitle means that the user prefers the display");
	System.out.println("                  of text in language other than which is being used in the    ");
	System.out.println("                  audio track.  Valid values are 'overdub' or 'subtitle'.      ");
	System.out.println("                  Default value is overdub.");
	System.out.println(" -systemRequired - Provides an extension mechanism for new elements or         ");
	System.out.println("   <Req Req ...>  attributes.  Valid values are a list of white-spaced,        ");
	System.out.println("                  separated namespace prefix language extensions.              ");
	System.out.println(" -systemScreenDepth - Specify the depth of the screen color palette in bits    ");
	System.out.println("   <depth>        required for displaying the element.  Valid values are       ");
	System.out.println("                  integers greater than 0. Default is system specific.         ");
	System.out.println(" -systemScreenSize - Specify the screen screen size on which the user agent may");
	System.out.println("   <widthXheight> be running.  The x separator is case insensitive. Valid      ");
	System.out.println("                  values are widthXheight. eg. 1024X768 or 176x144. NOTE:      ");
	System.out.println("                  xml document has the width and height reversed, i.e.         ");
	System.out.println("                  heightXwidth. Default is system specific.                    ");
    }

    public void printList(String indent, String[] list)
    {
	// Lines are built to stay under 80 characters, each starting with indent. The +2 in the checks
	// allows for the separating space and trailing comma or period.
	int maxLineSize = 80;

	StringBuffer buf = new StringBuffer();
	// Example with indent "  " and {"x86", "arm", "mips"}: buf starts as "  x86,", the loop adds "
	// arm,", then " or", then " mips.", printing "  x86, arm, or mips.".
	buf.append(indent).append(list[0]).append(",");
	// Stops before the last element, which is printed separately after the word "or".
	for(int i = 1; i < (list.length - 1); i++) {
	    if((buf.length() + list[i].length() + 2) < maxLineSize) {
		buf.append(" ").append(list[i]).append(",");
	    } else {
		// When an item would overflow, the finished line is printed and the item starts a new line
		// directly after the indent, with no leading space.
		System.out.println(buf.toString());
		buf = new StringBuffer();
		buf.append(indent);
		buf.append(list[i]).append(",");
	    }
	}

	// add the word 'or'
	if((buf.length() + 3) < maxLineSize) {
	    // "or" is appended only when the line still has room; otherwise it starts a fresh line
	    // after the indent.
	    buf.append(" or");
	} else {
	    System.out.println(buf.toString());
	    buf = new StringBuffer();
	    buf.append(indent);
	    buf.append(" or");
	}

	// add the last item
	String item = list[list.length-1];
	if((buf.length() + item.length() + 2) < maxLineSize) {
	    buf.append(" ").append(item).append(".");
	} else {
	    System.out.println(buf.toString());
	    buf = new StringBuffer();
	    buf.append(indent);
	    buf.append(item).append(".");
	}

	System.out.println(buf.toString());
    }

    /**
     * Prints the bracketed synopsis of the options this class accepts, one per line, aligned under
     * a column of spaces.
     */
    public void cleanup() {
	System.out.println("                         [-xmtaMediaPrefix <url prefix>]                       ");
	System.out.println("                         [-q <test1[=<true|false>] test2[=<true|false>] ...>]  ");
	System.out.println("                         [-systemAudioDesc <on|off>]                           ");
	System.out.println("                         [-systemBitrate <bitrate>]                            ");
	System.out.println("                         [-systemCPU <CPU>]                                    ");
	System.out.println("                         [-systemCaptions <on|off>]                            ");
	System.out.println("                         [-systemComponent <URI URI ...>]                      ");
	System.out.println("                         [-systemLanguage <la-co la-co ...>]                   ");
	System.out.println("                         [-systemOperatingSystem <OS>]                         ");
	System.out.println("                         [-systemOverdubOrSubtitle <overdub|subtitle>]         ");
	System.out.println("                         [-systemRequired <Req Req ...>]                       ");
	System.out.println("                         [-systemScreenDepth <screen depth>]                   ");
	System.out.println("                         [-systemScreenSize <widthXheight>]                    ");
    }
}
