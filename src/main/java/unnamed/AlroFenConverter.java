package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Converter class for XMT-O to XMT-A.
 * The conversion engine is loaded by class name at conversion time.
 */
public class AlroFenConverter extends ConverterBase {
    private static boolean debug = false;

    //Object references for arguments
    private SystemTestAttributes xmtoOptions = null;
    private XmtFileBase inputSettings = null;
    private XmtFileBase outputSettings = null;

    //our references to the converter library objects
    private ConverterInterface xmtaEngine = null;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Creates a new instance of AlroFenConverter
     */
    public AlroFenConverter() {
        //if AlroFen conversion is not available return immediately
        if (!ConversionManager.getO2aSupported()) {
            // Reports the unsupported case; construction still completes, and init, convert and
            // getStatus each repeat the check.
            ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, "XMT-O to XMT-A conversion is not supported.");
            fireEvent(convertEvent);
            return;
        }
    }
    
    /**
     * Initialize this converter.
     */
    @Override
    public void init() {
    	//Initialize only if this conversion type is supported.
        if (!ConversionManager.getO2aSupported()) {
            ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, "XMT-O to XMT-A conversion is not supported.");
            fireEvent(convertEvent);
            return;
        }
        
        // Before convert has loaded an engine, or after convert has finished, the engine is null
        // and init does nothing further.
        if (xmtaEngine != null) {
            xmtaEngine.init();
        }
    }

    /**
     * Convert a file in the XMT-O format to a file or files in the XMT-A format.
     * For successful conversion the names of both the XMT-O and XMT-A files must be set.
     * The object must be configured before this method is called.
     * @return    TRUE is returned if the conversion was successful, FALSE if not.
     */
    public boolean convert() {

        //if AlroFen conversion is not available return immediately
        if (!ConversionManager.getO2aSupported()) {
            ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, "XMT-O to XMT-A conversion is not supported.");
            fireEvent(convertEvent);
            return false;
        }


        //try to load the converter library to do the real work of conversion
        try {
            // A new engine is loaded by class name on every call to convert. A class that cannot
            // be loaded or cast is reported as a conversion error.
            xmtaEngine = (ConverterInterface) Class.forName("unnamed.AlroFenConverter2").newInstance();
        } catch (Exception e) {
            String msg = "Error converting from XMT-O to XMT-A exception=" + e;

            //load the severity, code, and message
            ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, msg);

            fireEvent(convertEvent);
            if (debug)
                e.printStackTrace();
            xmtaEngine = null;
            return false;
        }

        if (xmtaEngine == null) {
            ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, "XMT-O to XMT-A conversion is not supported.");
            fireEvent(convertEvent);
            return false;
        }
        
        //Register with the engine to receive its messages.
        xmtaEngine.addListener(new ConversionListener() {
            public void onError(ConversionEvent e) {
                //pass the error up by firing the notification

                fireEvent(new ConversionEvent(AlroFenConverter.this, e.getSeverity(), e.getCode(), e.getMessage()));
            }
            public void onWarning(ConversionEvent e) {
                //pass the warning up by firing the notification
                fireEvent(new ConversionEvent(AlroFenConverter.this, e.getSeverity(), e.getCode(), e.getMessage()));
            }
            public void onInfo(ConversionEvent e) {
                //pass the info up by firing the notification
                fireEvent(new ConversionEvent(AlroFenConverter.this, e.getSeverity(), e.getCode(), e.getMessage()));
            }
            public void onDebug(ConversionEvent e) {
                //pass the debug info up by firing the notification
                fireEvent(new ConversionEvent(AlroFenConverter.this, e.getSeverity(), e.getCode(), e.getMessage()));
            }
            public void onEvent(ConversionEvent e) {
                //pass on the events
                fireEvent(new ConversionEvent(AlroFenConverter.this, e.getSeverity(), e.getCode(), e.getMessage()));
            }
        });//end convertListener
        
        // From here on, any exception, including one thrown by a missing option or file setting,
        // is reported as a single error event and makes convert return false.
        try {
        	if (debug) {
	        	// convert assigned this.xmtoPath=
	            fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -                      xmtoPath="+xmtoOptions.getNamespace()));
	            //convert assigned this.xmtaMediaPrefix=  
	            fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -               xmtaMediaPrefix="+xmtoOptions.getCombinedName())); 
        	}
        	
            //Set the xmto to xmta parameters
            xmtaEngine.setInputName(xmtoOptions.getNamespace());
            // The media prefix is taken from the options' combined name.
            xmtaEngine.setOutputPath(xmtoOptions.getCombinedName());
            
            //Decode the test configurations
            TestRegistry tReg = new TestRegistry();
            // The table starts with an initial capacity of 89 and grows as needed; it maps each
            // custom test name to its value.
            Hashtable customTests = new Hashtable(89);
            String testName;
            // If the same test name appears twice, the later value replaces the earlier one.
            for (Enumeration tests = xmtoOptions.getCustomTestStates();tests.hasMoreElements();){
                //each is a string test name
                testName = (String)tests.nextElement();
                customTests.put(testName, xmtoOptions.getCustomTest(testName));
            }
            tReg.setTests(customTests);
            xmtaEngine.setContext(tReg);
            // The debug dump lists tests in hashtable order, which need not match the order the
            // options gave them in.
            if (debug) {
            	if (!customTests.isEmpty()) {
	            	StringBuffer sb = new StringBuffer();
	            	sb.append("AlroFen.convert() - userDefinedCustomTestValues   ");
	            	for (Enumeration tests = customTests.keys();tests.hasMoreElements();){
		                //each is a string test name
	            		String test = (String)tests.nextElement();
	            		Object value = customTests.get(test);
	            		sb.append(test).append("=").append(value).append(" ");
	            	}
	            	fireEvent(new ConversionEvent(this,1,0, sb.toString()));
            	}
            }
            
            //Decode the system test configuration data
            PlatformInfo sInfo = new PlatformInfo();
            // Each field is copied only when the options mark it as set, so fields that were never
            // set keep PlatformInfo's defaults.
            if (xmtoOptions.isAudioDescSet())
                sInfo.setHeadless(xmtoOptions.isAudioDesc());
            if (xmtoOptions.isBitrateSet())
                sInfo.setMinimumMemory(xmtoOptions.getBitrate());
            if (xmtoOptions.isCaptionsSet())
                sInfo.setStrict(xmtoOptions.isCaptions());
            if (xmtoOptions.isOverdubSet())
                sInfo.setActive(xmtoOptions.isOverdub());
            if (xmtoOptions.isScreenDepthSet())
                sInfo.setColorDepth(xmtoOptions.getScreenDepth());
            if (xmtoOptions.getScreenSize()!= null)
                sInfo.setScreenSize(xmtoOptions.getScreenSize());
            // A null or empty CPU or OS string is skipped rather than applied.
            if ((xmtoOptions.getCpu() != null) && (!xmtoOptions.getCpu().equals("")))
                sInfo.setArch(xmtoOptions.getCpu());
            if ((xmtoOptions.getOs() != null) && (!xmtoOptions.getOs().equals("")))
                sInfo.setOsName(xmtoOptions.getOs());
            //include features
            for (Enumeration tests =xmtoOptions.getEnabledCustomTests();tests.hasMoreElements();){
                //each is a string feature
                sInfo.addFeature((String)tests.nextElement());
            }
            //negative conditions
            for (Enumeration tests =xmtoOptions.getRequiredNames();tests.hasMoreElements();){
                //each is a string feature to exclude
                sInfo.addExclusion((String)tests.nextElement());
            }
            //languages
            for (Enumeration langs =xmtoOptions.getLanguages();langs.hasMoreElements();){
                //each is a language code
                sInfo.addLocale((LanguageCode)langs.nextElement());
            }
            // All platform settings must be built before this call, since the engine receives the
            // finished object.
            xmtaEngine.setSettings(sInfo);
            	
            // The debug output reads the same options again, so it shows the values that were
            // passed to the engine.
            if (debug) {
            	if (xmtoOptions.isAudioDescSet())
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -         getSystemTestAudioDesc="+xmtoOptions.isAudioDesc()));
                if (xmtoOptions.isBitrateSet())
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -           getSystemTestBitrate="+xmtoOptions.getBitrate()));
                if (xmtoOptions.isCaptionsSet())
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -          getSystemTestCaptions="+xmtoOptions.isCaptions()));
                //Throw tests back to debug
            	for (Enumeration tests =xmtoOptions.getEnabledCustomTests();tests.hasMoreElements();){
                    //each is a string feature
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -        getSystemTestComponents="+tests.nextElement()));
                }
                if ((xmtoOptions.getCpu() != null) && (!xmtoOptions.getCpu().equals("")))
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -               getSystemTestCPU="+xmtoOptions.getCpu()));
                //Throw languages back to debug
            	for (Enumeration langs =xmtoOptions.getLanguages();langs.hasMoreElements();){
                    //each is a language code
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -         getSystemTestLanguages="+langs.nextElement()));
                } 
                if ((xmtoOptions.getOs() != null) && (!xmtoOptions.getOs().equals("")))
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -   getSystemTestOperatingSystem="+xmtoOptions.getOs()));
                if (xmtoOptions.isOverdubSet())
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() - getSystemTestOverdubOrSubtitle="+xmtoOptions.isOverdub()));
                //negative conditions
            	for (Enumeration tests =xmtoOptions.getRequiredNames();tests.hasMoreElements();){
                    //each is a string feature to exclude
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -         getSystemTestRequireds="+tests.nextElement()));
                }
                if (xmtoOptions.isScreenDepthSet())
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -       getSystemTestScreenDepth="+xmtoOptions.getScreenDepth()));
                if (xmtoOptions.getScreenSize()!= null)
                    fireEvent(new ConversionEvent(this,1,0, "AlroFen.convert() -        getSystemTestScreenSize="+xmtoOptions.getScreenSize()));
            }
            
            //The actual conversion
            xmtaEngine.convert(inputSettings.getDocument(), outputSettings.getDocument());
            
        } catch (Exception e) {
	        String msg = "Error converting from XMT-O to XMT-A exception=" + e;

	        //load the severity, code, and message
	        ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, msg);
	
	        fireEvent(convertEvent);
	        if (debug)
	            e.printStackTrace();
            // The engine is dropped after every attempt, so getStatus returns 0 once convert has
            // returned.
            xmtaEngine = null;
            return false;
        }

        xmtaEngine = null;
        return true;
    }

    /**
     * Return the current status of the converter.
     * @return    an int status.
     */
    public int getStatus() {
        // Each call fires an unsupported event when conversion is not available, so polling
        // getStatus repeats that event every time.
        if (!ConversionManager.getO2aSupported()) {
            ConversionEvent convertEvent = new ConversionEvent(this, 3, 0, "XMT-O to XMT-A conversion is not supported.");
            fireEvent(convertEvent);
            return 0;
        }
        //if the class is loaded report the progress
        if (xmtaEngine == null)
            return 0;
        else
            return xmtaEngine.getProgress();
    }

    /**
     * Asks the engine of a running conversion to stop.
     */
    public void cancel() {
        ConverterInterface engine = xmtaEngine;
        if (engine != null)
            engine.cancel();
    }

    /**
     * Set the parameters object. This optional object may be used to configure the converter.
     * @param p an Object containing the conversion parameter objects.
     */
    public void setOptions(ConversionParameters p) {
        if (p instanceof SystemTestAttributes)
            this.xmtoOptions = (SystemTestAttributes) p;
    }

    /**
     * Sets the input file specifications.  This file spec gives the input for the conversion.
     * @param i an Object of the FileSpec class.
     */
    public void setInput(FileSpec i) {
        // An input spec that is not an XmtFileBase is ignored, and the previous input setting
        // stays in place.
        if (i instanceof XmtFileBase)
            inputSettings = (XmtFileBase)i;
    }

    /**
     * Sets the ouput file specifications.  This file spec gives the output destination for the conversion.
     * @param o an Object of the FileSpec class.
     */
    public void setOutput(FileSpec o) {
        if (o instanceof XmtFileBase)
            outputSettings = (XmtFileBase)o;
    }
}
