/*
 * Runs a converter either as a command-line batch or as a Swing window, around one shared
 * CommandOptions and up to eight optional ConvertArgs modules. The constructor loads each module
 * by reflection when ConversionManager reports it supported. Every later step walks the same
 * modules in the same fixed order, guarded by the same flags. execute handles help tokens and
 * checks that a JPEG codec class loads, then processArguments parses arguments and derives output
 * paths. A batch run then goes through runWithLogFile and runPipeline, while a run with no report
 * requested opens the GUI. exitCode is the shared result: execute resets it, and the code here
 * afterwards only raises it.
 */
package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Holds the options plus one field per optional module. A module field stays null when its flag is
 * off or when loading it fails.
 */
public class BatchRunner
{
    /**
     * batch options
     */
    private CommandOptions  options;

    /**
     * optional module: w2o
     */
    private ConvertArgs  moduleOne = null;

    /**
     * optional module: r2o
     */
    private ConvertArgs  moduleTwo = null;
    
    /**
     * optional module: o2a
     */
    private ConvertArgs  moduleThree = null;

    /**
     * optional module: a2m
     */
    private ConvertArgs  moduleFour = null;
    
    /**
     * optional module: m2h
     */
    private ConvertArgs  moduleFive = null;
    
    /**
     * optional module: m2v
     */
    private ConvertArgs  moduleSix = null;

    /**
     * optional module: m2t
     */
    private ConvertArgs  moduleSeven = null;

    /**
     * optional module: m2a
     */
    private ConvertArgs  moduleEight = null;
    
    /**
     * app exit code
     */
    private int  exitCode = 0;

    /**
     * batch messages
     */
    private static ResourceBundle  messages = ResourceBundle.getBundle(
        "norlevan.resources.MainBatchRes", Locale.getDefault());


	/**
	 * Creates the options and the supported optional modules
	 */
	public BatchRunner()
	{
        // The options object is created unconditionally, before any module is loaded.
        options = new CommandOptions();
        // Each module is loaded by name only when its ConversionManager flag is true. Any
        // exception from loading, instantiating or casting is swallowed and leaves that field
        // null. Every later use of a module field is guarded by the same flag test.
        if ( ConversionManager.getW2oSupported() ) {
            try {
                Class   module = Class.forName("unnamed.WmfToXmtoArgs");
                if ( module != null ) {
                    // newInstance needs an accessible no-argument constructor. A class that is not
                    // a ConvertArgs fails the cast, and the surrounding catch absorbs that too.
                    moduleOne = (ConvertArgs) module.newInstance();
                }
            } catch (Exception e) {}
        }
        if ( ConversionManager.getR2oSupported() ) {
            try {
                Class   module = Class.forName("unnamed.RapToXmtoArgs");
                if ( module != null ) {
                    moduleTwo = (ConvertArgs) module.newInstance();
                }
            } catch (Exception e) {}
        }
        if ( ConversionManager.getO2aSupported() ) {
            try {
                Class   module = Class.forName("unnamed.SystemTestAttributes");
                if ( module != null ) {
                    moduleThree = (ConvertArgs) module.newInstance();
                }
            } catch (Exception e) {}
        }
        if ( ConversionManager.getA2mSupported() ) {
            try {
                Class   module = Class.forName("unnamed.BasicTestAttributes");
                if ( module != null ) {
                    moduleFour = (ConvertArgs) module.newInstance();
                }
            } catch (Exception e) {}
        }
        if ( ConversionManager.getM2hSupported() ) {
            try {
                Class   module = Class.forName("unnamed.Mp4HintArgs");
                if ( module != null ) {
                    moduleFive = (ConvertArgs) module.newInstance();
                }
            } catch (Exception e) {}
        }
        if ( ConversionManager.getM2vSupported() ) {
            try {
                Class   module = Class.forName("unnamed.Mp4VideoArgs");
                if ( module != null ) {
                    moduleSix = (ConvertArgs) module.newInstance();
                }
            } catch (Exception e) {}
        }
        if ( ConversionManager.getM2tSupported() ) {
            try {
                Class   module = Class.forName("unnamed.Mp4MuxArgs");
                if ( module != null ) {
                    moduleSeven = (ConvertArgs) module.newInstance();
                }
            } catch (Exception e) {}
        }
        if ( ConversionManager.getM2aSupported() ) {
            try {
                Class   module = Class.forName("unnamed.FilePathArgs");
                if ( module != null ) {
                    moduleEight = (ConvertArgs) module.newInstance();
                }
            } catch (Exception e) {}
        }
	}


    /**
     * Starts the converter: a batch run with arguments, the window without
     */
    public static void main(String[] args)
    {
        // Passing true makes execute end the JVM with the result code on the help and batch paths.
        // The GUI path returns without calling System.exit.
        new BatchRunner().execute(args, true);
    }


    /**
     * Returns the exit code
     */
    public static int getExitCode(BatchRunner runner)
    {
        return runner.exitCode;
    }


    /**
     * Sets the exit code
     */
    public static void setExitCode(BatchRunner runner, int code)
    {
        // The anonymous listener in runPipeline reads and writes exitCode only through these two
        // accessors, comparing first so the code only moves upward.
        runner.exitCode = code;
    }


    /**
     * Processes arguments
     *
     * @param args arguments to process
     * @return true to continue and false to exit
     */
    private boolean processArguments(String[] args)
    {
        // With no arguments, reporting is switched off and both parsing and path derivation are
        // skipped. Returning true lets execute continue, where isReportRequested picks the path.
        if (args.length == 0) {
            // show GUI
            options.setReportEnabled(false);
            return true;
        }
        // Each getOptionNamesFor call is expected to return the Integer positions in args that it
        // recognized. Positions from all parsers are merged, so an argument counts as recognized
        // if any module accepts it.
        Vector  processedArgs = new Vector();
        processedArgs.addAll(options.getOptionNamesFor(args));
        // Module parsers are asked in the fixed order, each only if its flag is set. A position
        // reported by several parsers is harmless, because positions only set a boolean below.
        if ( ConversionManager.getW2oSupported() ) {
            processedArgs.addAll(moduleOne.getOptionNamesFor(args));
        }
        if ( ConversionManager.getR2oSupported() ) {
            processedArgs.addAll(moduleTwo.getOptionNamesFor(args));
        }
        if ( ConversionManager.getO2aSupported() ) {
            processedArgs.addAll(moduleThree.getOptionNamesFor(args));
        }
        if ( ConversionManager.getA2mSupported() ) {
            processedArgs.addAll(moduleFour.getOptionNamesFor(args));
        }
        if ( ConversionManager.getM2hSupported() ) {
            processedArgs.addAll(moduleFive.getOptionNamesFor(args));
        }
        if ( ConversionManager.getM2vSupported() ) {
            processedArgs.addAll(moduleSix.getOptionNamesFor(args));
        }
        if ( ConversionManager.getM2tSupported() ) {
            processedArgs.addAll(moduleSeven.getOptionNamesFor(args));
        }
        if ( ConversionManager.getM2aSupported() ) {
            processedArgs.addAll(moduleEight.getOptionNamesFor(args));
        }

        // print warnings about unrecognized arguments in batch mode
        if ( this.options.isReportRequested() ) {
            boolean[]   recognized = new boolean[args.length];
            for (int i = 0; i < recognized.length; i++) {
                recognized[i] = false;
            }
            Enumeration enumeration = processedArgs.elements();
            while (enumeration.hasMoreElements()) {
                // A position outside 0..args.length-1, or an element that is not an Integer,
                // throws inside this try and is ignored.
                try {
                    recognized[
                        ((Integer) enumeration.nextElement()).intValue()] = true;
                } catch (Throwable t) {}
            }
            // Checking starts at position 1, so args[0] is never reported here. Each unrecognized
            // argument prints message a with that argument and raises exitCode to at least 1.
            // Parsing still continues afterwards.
            for (int i = 1; i < recognized.length; i++) {
                if (!recognized[i]) {
                    MessageFormat   format = new MessageFormat(
                        messages.getString("a"));
                    Object[]    values = { args[i] };
                    System.out.println(format.format(values));
                    if (exitCode < 1) {
                        exitCode = 1;
                    }
                }
            }
        }

        // The file name comes from the options parsed above. It is read whether or not a report is
        // requested.
        String  inputFile = this.options.getFileName();
        // detect input file format
        ConversionManager    manager = new ConversionManager();
        int     ext = manager.detectFormat(inputFile);
        // When detectFormat returns 0 in batch mode, message b prints with the file name, and
        // false makes execute print usage and return 2. Otherwise the file name is cleared, and
        // true lets execute go on to the GUI.
        if (ext == 0) {
            if ( this.options.isReportRequested() ) {
                MessageFormat   format = new MessageFormat(
                    messages.getString("b"));
                Object[]    values = { inputFile };
                System.out.println(format.format(values));
                return false;
            } else {
                options.setFileName((String) null);
            }
            return true;
        }

        // adjust output: replace or add extension
        if (args.length != 1) {
            return true;    // do not 'fix'
        }
        String  wmfExt = ".wmf";
        String  rapExt = ".rap";
        String  xmlExt = ".xml";
        String  mp4Ext = ".mp4";
        // This lower-cased copy is used only for the extension tests, so FILE.XML matches .xml.
        // The cut itself keeps inputFile's original characters.
        String  ucasePath = inputFile.toLowerCase();

        switch (ext) {
            // Codes 1 and 2 share one branch. A trailing .xml in any case is replaced with .mp4,
            // otherwise .mp4 is appended, and the result becomes the mp4 output. For example,
            // clip.XML has length 8 minus 4, giving cutoff 4, so it becomes clip.mp4. data.bin
            // becomes data.bin.mp4.
            case 1 :
            case 2 :
                {
                    String  xmlPath = null;
                    if ( ucasePath.endsWith(xmlExt) ) {
                        int cutoff = inputFile.length() - xmlExt.length();
                        xmlPath = new StringBuffer(inputFile.substring(0,
                            cutoff)).append(mp4Ext).toString();
                    } else {
                        xmlPath = new StringBuffer(inputFile).append(mp4Ext).
                            toString();
                    }
                    options.setMp4File(xmlPath);
                }
                break;
            // Code 3 goes the other way: a trailing .mp4 is replaced with .xml, otherwise .xml is
            // appended, and the result is set with setXmtaFile. For example, a.mp4 becomes a.xml.
            case 3 :
                {
                    String  h2Path = null;
                    if ( ucasePath.endsWith(mp4Ext) ) {
                        int cutoff = inputFile.length() - mp4Ext.length();
                        h2Path = new StringBuffer(inputFile.substring(0, cutoff)).
                            append(xmlExt).toString();
                    } else {
                        h2Path = new StringBuffer(inputFile).append(xmlExt).
                            toString();
                    }
                    options.setXmtaFile(h2Path);
                }
                break;
            // Code 4 replaces or appends to a .wmf name to give the mp4 output. For example,
            // pic.wmf becomes pic.mp4.
            case 4 :
                {
                    String  m2vPath = null;
                    if ( ucasePath.endsWith(wmfExt) ) {
                        int cutoff = inputFile.length() - wmfExt.length();
                        m2vPath = new StringBuffer(inputFile.substring(0,
                            cutoff)).append(mp4Ext).toString();
                    } else {
                        m2vPath = new StringBuffer(inputFile).append(mp4Ext).
                            toString();
                    }
                    options.setMp4File(m2vPath);
                }
                break;
            // Code 5 does the same for a .rap name. For example, song.rap becomes song.mp4.
            case 5 :
                {
                    String  m2vPath = null;
                    if ( ucasePath.endsWith(rapExt) ) {
                        int cutoff = inputFile.length() - rapExt.length();
                        m2vPath = new StringBuffer(inputFile.substring(0,
                            cutoff)).append(mp4Ext).toString();
                    } else {
                        m2vPath = new StringBuffer(inputFile).append(mp4Ext).
                            toString();
                    }
                    options.setMp4File(m2vPath);
                }
                break;
            // Any other code stops a batch run, because false leads to usage and result 2. Without
            // a report request it falls through to true.
            default :
                if ( this.options.isReportRequested() ) {
                    return false;
                }
        }
        return true;
    }


    /**
     * Executes batch logic
     *
     * @param args application arguments
     * @param exit true to terminate the JVM with the result code
     * @return application code
     */
    public int execute(String[] args, boolean exit)
    {
        // The reset lets one instance run execute more than once, each run starting from 0.
        exitCode = 0;
	// Help tokens are checked only in the first argument. ? and -? print usage, and -?? prints
	// detailed help. Each ends with 0 before the codec check or any parsing.
	if (args.length > 0) {
            String  token = args[0];
            if ( token.equals("?") || token.equals("-?") ) {
                printUsage();
                if ( exit ) {
                    System.exit(0);
                }
		return 0;
            }
            if ( token.equals("-??") ) {
                printDetailedHelp();
                if ( exit ) {
                    System.exit(0);
                }
		return 0;
            }
	}

        boolean     available = false;
        // The run needs the JPEG encoder class that WmfPlayer uses to be loadable. Failure is
        // caught as Throwable, so linkage errors are covered too. If it is missing, the message
        // lines print and the result is 2.
        try {
            Class   jaiwrapper = Class.forName("com.sun.image.codec.jpeg.JPEGCodec");
            available = (jaiwrapper != null);
        } catch (Throwable t) {}
        if ( !available ) {
            String  ln1 = messages.getString("k");
            String  ln2 = messages.getString("l");
            String  ln3 = messages.getString("m");
            String  ln4 = messages.getString("n");
            if ( !ln1.equals("") ) {
                System.out.println(ln1);
            }
            if ( !ln2.equals("") ) {
                System.out.println(ln2);
            }
            if ( !ln3.equals("") ) {
                System.out.println(ln3);
            }
            if ( !ln4.equals("") ) {
                System.out.println(ln4);
            }
            if ( exit ) {
                System.exit(2);
            }
            return 2;
        }

        // False from processArguments prints usage and yields 2, even when unrecognized arguments
        // had already raised exitCode to 1.
        if ( !processArguments(args) ) {
            printUsage();
            if ( exit ) {
                System.exit(2);
            }
            return 2;
        }

        // Without a report request the GUI opens and 0 returns at once, with no System.exit,
        // whatever the exit flag.
        if ( !options.isReportRequested() ) {
            showGui();
            return 0;
        }
        
        // The batch result is exitCode as left by parsing, log opening and the listener.
        int     appCode = runWithLogFile();
        if ( exit ) {
            System.exit(appCode);
        }
        return appCode;
    }

   
    /**
     * Runs the conversion in batch mode, writing the output to the log file
     * if one is given
     */
    private int runWithLogFile()
    {
        // A true result from ConverterEnvironmentHolder.check() stops the batch before the log is
        // touched. The non-empty lines d through i print, and 2 returns.
        if ( ConverterEnvironmentHolder.check() ) {
            String      ln1 = messages.getString("d");
            String      ln2 = messages.getString("e");
            String      ln3 = messages.getString("f");
            String      ln4 = messages.getString("g");
            String      ln5 = messages.getString("h");
            String      ln6 = messages.getString("i");
            if ( !ln1.equals("") ) {
                System.out.println(ln1);
            }
            if ( !ln2.equals("") ) {
                System.out.println(ln2);
            }
            if ( !ln3.equals("") ) {
                System.out.println(ln3);
            }
            if ( !ln4.equals("") ) {
                System.out.println(ln4);
            }
            if ( !ln5.equals("") ) {
                System.out.println(ln5);
            }
            if ( !ln6.equals("") ) {
                System.out.println(ln6);
            }
            return 2;
        }

        // always overwrites the log file
        String  logPath = options.getLogPath();
        if (logPath != null) {
            try {
                File    f = new File(logPath);
                // Deleting first means the seek below lands at 0. If deletion fails, new output is
                // appended after the old content.
                if ( f.exists() ) {
                    f.delete();
                }
            } catch (Exception e) {}
        }

        RandomAccessFile    logFile = null;
        PrintStream         stdout = System.out;
        if (logPath != null) {
            try {
                // Mode rw opens or creates the file. Output goes through a FileOutputStream on the
                // same descriptor, and System.out is swapped so every later println, listener
                // messages included, lands in the log.
                logFile = new RandomAccessFile(logPath, "rw");
                logFile.seek(logFile.length());
                FileOutputStream    fout = new FileOutputStream(
                    logFile.getFD());
                System.setOut(new PrintStream(fout));
            } catch (Exception e) {
                MessageFormat   format = new MessageFormat(
                    messages.getString("j"));
                Object[]    values = { logPath };
                System.out.println(format.format(values));
                if ( exitCode < 1 ) {
                    exitCode = 1;
                }
            }
        }

        // Debug output is switched on only around the pipeline run and off again afterwards, for
        // the same list of class names.
        setDebugMode(options.getDebugModules(), true);

        // The boolean from runPipeline is not read here. The outcome reaches the caller through
        // exitCode.
        runPipeline();

        setDebugMode(options.getDebugModules(), false);

        // Closing the RandomAccessFile releases the descriptor shared with the print stream. The
        // saved console stream is then put back in the same try.
        if (logFile != null) {
            try {
                logFile.close();
                System.setOut(stdout);
            } catch (Exception e) {}
        }

        return exitCode;
    }


    /**
     * Passes the options of all modules to the converter and runs it
     */
    private boolean runPipeline()
    {
        // A fresh manager is built per run. Listener output goes to System.out, which may be the
        // log file at this point.
        ConversionManager    manager = new ConversionManager();

        // assign a listener to gather/display messages
        final int   level = options.getLogLevel();
        manager.addListener(new ConversionListener() {
            public void onError(ConversionEvent e)
            {
                if (level >= 0 && level <= 3) {
                    System.out.println(e.getMessage());
                }
                // Errors raise exitCode to 2, warnings to 3 and events to 1, each only if the
                // current code is lower. So an error followed by a warning ends with 3, and a
                // warning followed by an error stays at 3.
                if (BatchRunner.getExitCode(BatchRunner.this) < 2) {
                    BatchRunner.setExitCode(BatchRunner.this, 2);
                }
            }
            public void onWarning(ConversionEvent e)
            {
                if (level >= 0 && level <= 4) {
                    System.out.println(e.getMessage());
                }
                if (BatchRunner.getExitCode(BatchRunner.this) < 3) {
                    BatchRunner.setExitCode(BatchRunner.this, 3);
                }
            }
            public void onInfo(ConversionEvent e)
            {
                System.out.println(e.getMessage());
            }
            public void onDebug(ConversionEvent e)
            {
                if (level >= 0 && level <= 1) {
                    System.out.println(e.getMessage());
                }
            }
            public void onEvent(ConversionEvent e)
            {
                if (level >= 0 && level <= 2) {
                    System.out.println(e.getMessage());
                }
                if (BatchRunner.getExitCode(BatchRunner.this) < 1) {
                    BatchRunner.setExitCode(BatchRunner.this, 1);
                }
            }
        });

        // run pipeline
        manager.setArguments(options);
        // After the options, each supported module's arguments are handed to the manager in the
        // fixed order, and then runConversion runs with all of them.
        if ( ConversionManager.getW2oSupported() ) {
            manager.setArguments(moduleOne);
        }
        if ( ConversionManager.getR2oSupported() ) {
            manager.setArguments(moduleTwo);
        }
        if ( ConversionManager.getO2aSupported() ) {
            manager.setArguments(moduleThree);
        }
        if ( ConversionManager.getA2mSupported() ) {
            manager.setArguments(moduleFour);
        }
        if ( ConversionManager.getM2hSupported() ) {
            manager.setArguments(moduleFive);
        }
        if ( ConversionManager.getM2vSupported() ) {
            manager.setArguments(moduleSix);
        }
        if ( ConversionManager.getM2tSupported() ) {
            manager.setArguments(moduleSeven);
        }
        if ( ConversionManager.getM2aSupported() ) {
            manager.setArguments(moduleEight);
        }
        return manager.runConversion();
    }


    /**
     * Shows GUI interface
     */
    private void showGui()
    {
        // show splash window
        Window      wnd = new SplashWindow(CachedIcons.getIcon(0));
        // The start time is taken right after the splash is built, so setup time counts toward the
        // minimum splash time below.
        Date        startTime = new Date(System.currentTimeMillis());

        // set system look-and-feel
        try {
            // Failure to set the system look-and-feel is ignored, and the default stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {}

        // This environment check shows the same non-empty d through i lines in an error dialog
        // titled with message o. It then ends the JVM with 2, regardless of the exit flag given to
        // execute.
        if ( ConverterEnvironmentHolder.check() ) {
            String      ln1 = messages.getString("d");
            String      ln2 = messages.getString("e");
            String      ln3 = messages.getString("f");
            String      ln4 = messages.getString("g");
            String      ln5 = messages.getString("h");
            String      ln6 = messages.getString("i");
            Vector      txtlines = new Vector();
            if ( !ln1.equals("") ) {
                txtlines.add(ln1);
            }
            if ( !ln2.equals("") ) {
                txtlines.add(ln2);
            }
            if ( !ln3.equals("") ) {
                txtlines.add(ln3);
            }
            if ( !ln4.equals("") ) {
                txtlines.add(ln4);
            }
            if ( !ln5.equals("") ) {
                txtlines.add(ln5);
            }
            if ( !ln6.equals("") ) {
                txtlines.add(ln6);
            }
            JOptionPane.showMessageDialog(null, (String[]) 
                txtlines.toArray(new String[txtlines.size()]), 
                messages.getString("o"), JOptionPane.ERROR_MESSAGE);
            System.exit(2);
        }

        // enable debug output of the requested modules
        setDebugMode(this.options.getDebugModules(), true);

        // Debug stays on for the whole GUI session, since nothing here switches it off. Each
        // supported module is attached to the single AppContext instance.
        AppContext  context = AppContext.getInstance();
        if ( ConversionManager.getW2oSupported() ) {
            moduleOne.attachContext(context);
        }
        if ( ConversionManager.getR2oSupported() ) {
            moduleTwo.attachContext(context);
        }
        if ( ConversionManager.getO2aSupported() ) {
            moduleThree.attachContext(context);
        }
        if ( ConversionManager.getA2mSupported() ) {
            moduleFour.attachContext(context);
        }
        if ( ConversionManager.getM2hSupported() ) {
            moduleFive.attachContext(context);
        }
        if ( ConversionManager.getM2vSupported() ) {
            moduleSix.attachContext(context);
        }
        if ( ConversionManager.getM2tSupported() ) {
            moduleSeven.attachContext(context);
        }
        if ( ConversionManager.getM2aSupported() ) {
            moduleEight.attachContext(context);
        }

        // The ReportWriter is built from the options and is not kept in a field here.
        new ReportWriter(this.options);

        // keep the splash for at least 3 seconds
        long    delay = (new Date(System.currentTimeMillis())).getTime() -
            startTime.getTime();
        // For example, if setup took 1200 ms the thread sleeps 1800 ms, and past 3000 ms there is
        // no wait. An exception from sleep just ends the wait early.
        if (delay < 3000L) {
            try {
                Thread.sleep(3000L - delay);
            } catch (Exception e) {}
        }

        // The splash is disposed only after the modules are attached and the ReportWriter exists.
        wnd.dispose();
    }


	/**
	 * Calls the static setDebug(boolean) method of each named class
	 */
    private void setDebugMode(Vector modules, boolean enabled)
    {
        // A null or empty list means there is nothing to toggle.
        if ( (modules == null) || modules.isEmpty() ) {
            return;
        }
        Enumeration enumeration = modules.elements();
        while ( enumeration.hasMoreElements() ) {
            // Each entry is a fully qualified class name, and trimming tolerates padded entries.
            String  module = ((String) enumeration.nextElement()).trim();
            Class   mbclass = null;
            try {
                mbclass = Class.forName(module);
                // getDeclaredMethod finds only a setDebug(boolean) declared on that class itself,
                // not an inherited one. invoke with a null target works only for a static method.
                // A missing class, a missing method or a failing call prints message c with the
                // name and moves on to the next entry, leaving exitCode unchanged.
                Method  method = mbclass.getDeclaredMethod("setDebug", 
                    new Class[] { boolean.class });
                method.invoke(null, new Object[] {
                    enabled ? Boolean.TRUE : Boolean.FALSE });
            } catch (Exception e) {
                MessageFormat   format = new MessageFormat(
                    messages.getString("c"));
                Object[]    values = { module };
                System.out.println(format.format(values));
            }
        }
    }


	/**
	 * detailed help
	 */
    private void printDetailedHelp()
    {
        // Messages p and s print first. Then cleanup runs on the options and each supported module
        // before the help lines are built. prepare runs on the same set afterwards, in the same
        // order.
        System.out.println(messages.getString("p"));
        System.out.println("");
        System.out.println(messages.getString("s"));
        options.cleanup();
        if ( ConversionManager.getW2oSupported() ) {
            moduleOne.cleanup();
        }
        if ( ConversionManager.getR2oSupported() ) {
            moduleTwo.cleanup();
        }
        if ( ConversionManager.getO2aSupported() ) {
            moduleThree.cleanup();
        }
        if ( ConversionManager.getA2mSupported() ) {
            moduleFour.cleanup();
        }
        if ( ConversionManager.getM2hSupported() ) {
            moduleFive.cleanup();
        }
        if ( ConversionManager.getM2vSupported() ) {
            moduleSix.cleanup();
        }
        if ( ConversionManager.getM2tSupported() ) {
            moduleSeven.cleanup();
        }
        if ( ConversionManager.getM2aSupported() ) {
            moduleEight.cleanup();
        }
        System.out.println("");

        // compose help lines
        Vector  interface1 = new Vector();
        // Lines t and u always head the list. The lines after them depend on which modules are
        // supported.
        interface1.add(messages.getString("t"));
        interface1.add(messages.getString("u"));

        boolean o2aavailable = ConversionManager.getO2aSupported();
        boolean a2mavailable = ConversionManager.getA2mSupported();
        // For w2o, and below for r2o, which four-line block is used depends on whether o2a and a2m
        // are both supported.
        if ( ConversionManager.getW2oSupported() ) {
            if ( o2aavailable && a2mavailable ) {
                interface1.add(messages.getString("v"));
                interface1.add(messages.getString("w"));
                interface1.add(messages.getString("x"));
                interface1.add(messages.getString("y"));
            } else {
                interface1.add(messages.getString("z"));
                interface1.add(messages.getString("0"));
                interface1.add(messages.getString("1"));
                interface1.add(messages.getString("2"));
            }
        }
        if ( ConversionManager.getR2oSupported() ) {
            if ( o2aavailable && a2mavailable ) {
                interface1.add(messages.getString("3"));
                interface1.add(messages.getString("4"));
                interface1.add(messages.getString("5"));
                interface1.add(messages.getString("6"));
            } else {
                interface1.add(messages.getString("7"));
                interface1.add(messages.getString("8"));
                interface1.add(messages.getString("9"));
                interface1.add(messages.getString("A"));
            }
        }

        if ( ConversionManager.getO2aSupported() ) {
            if ( a2mavailable ) {
                interface1.add(messages.getString("B"));
                interface1.add(messages.getString("C"));
                interface1.add(messages.getString("D"));
                interface1.add(messages.getString("E"));
            } else {
                interface1.add(messages.getString("F"));
                interface1.add(messages.getString("G"));
            }
        } else {
            interface1.add(messages.getString("H"));
            interface1.add(messages.getString("I"));
        }

        if ( a2mavailable ) {
            interface1.add(messages.getString("J"));
            interface1.add(messages.getString("K"));
            interface1.add(messages.getString("L"));
            interface1.add(messages.getString("M"));
        } else {
            interface1.add(messages.getString("N"));
            interface1.add(messages.getString("O"));
        }

        // m2a takes precedence: when it is supported, the two lines that any of m2h, m2v or m2t
        // would add are not used.
        if ( ConversionManager.getM2aSupported() ) {
            interface1.add(messages.getString("P"));
            interface1.add(messages.getString("Q"));
            interface1.add(messages.getString("R"));
            interface1.add(messages.getString("S"));
        } else if (
            ConversionManager.getM2hSupported() ||
            ConversionManager.getM2vSupported() ||
            ConversionManager.getM2tSupported()
        ) {
            interface1.add(messages.getString("T"));
            interface1.add(messages.getString("U"));
        }

        // skip empty lines
        Vector  interface2 = new Vector();
        Enumeration enumeration = interface1.elements();
        while ( enumeration.hasMoreElements() ) {
            String  line = (String) enumeration.nextElement();
            if ( !line.equals("") ) {
                interface2.add(line);
            }
        }

        enumeration = interface2.elements();
        while ( enumeration.hasMoreElements() ) {
            System.out.println(enumeration.nextElement());
        }

        options.prepare();
        if ( ConversionManager.getW2oSupported() ) {
            moduleOne.prepare();
        }
        if ( ConversionManager.getR2oSupported() ) {
            moduleTwo.prepare();
        }
        if ( ConversionManager.getO2aSupported() ) {
            moduleThree.prepare();
        }
        if ( ConversionManager.getA2mSupported() ) {
            moduleFour.prepare();
        }
        if ( ConversionManager.getM2hSupported() ) {
            moduleFive.prepare();
        }
        if ( ConversionManager.getM2vSupported() ) {
            moduleSix.prepare();
        }
        if ( ConversionManager.getM2tSupported() ) {
            moduleSeven.prepare();
        }
        if ( ConversionManager.getM2aSupported() ) {
            moduleEight.prepare();
        }
    }


	/**
	 * usual help
	 */
    private void printUsage()
    {
        // Values and names are gathered as two separate lists, options first and then the
        // supported modules in the fixed order. They are printed in two separate passes.
        Vector  values = new Vector(), names = new Vector();
        values.addAll(options.getOptionValues());
        names.addAll(options.getOptionNames());
        if ( ConversionManager.getW2oSupported() ) {
            values.addAll(moduleOne.getOptionValues());
            names.addAll(moduleOne.getOptionNames());
        }
        if ( ConversionManager.getR2oSupported() ) {
            values.addAll(moduleTwo.getOptionValues());
            names.addAll(moduleTwo.getOptionNames());
        }
        if ( ConversionManager.getO2aSupported() ) {
            values.addAll(moduleThree.getOptionValues());
            names.addAll(moduleThree.getOptionNames());
        }
        if ( ConversionManager.getA2mSupported() ) {
            values.addAll(moduleFour.getOptionValues());
            names.addAll(moduleFour.getOptionNames());
        }
        if ( ConversionManager.getM2hSupported() ) {
            values.addAll(moduleFive.getOptionValues());
            names.addAll(moduleFive.getOptionNames());
        }
        if ( ConversionManager.getM2vSupported() ) {
            values.addAll(moduleSix.getOptionValues());
            names.addAll(moduleSix.getOptionNames());
        }
        if ( ConversionManager.getM2tSupported() ) {
            values.addAll(moduleSeven.getOptionValues());
            names.addAll(moduleSeven.getOptionNames());
        }
        if ( ConversionManager.getM2aSupported() ) {
            values.addAll(moduleEight.getOptionValues());
            names.addAll(moduleEight.getOptionNames());
        }

        System.out.println(messages.getString("p"));
        System.out.println("");
        System.out.println(messages.getString("q"));
        System.out.println("");
        System.out.println(messages.getString("r"));

        // print the values two per line
        int i = 0;
        // For example, five values print as v0 v1, then v2 v3, then v4 alone. An empty list prints
        // no lines.
        while (i < values.size()) {
            StringBuffer    buffer = new StringBuffer();
            buffer.append(values.get(i));
            i++;
            if (i < values.size()) {
                buffer.append(" ").append(values.get(i));
                i++;
            }
            System.out.println(buffer.toString());
        }

        // Names follow one per line, after all the value lines.
        for (i = 0; i < names.size(); i++) {
            System.out.println(names.get(i));
        }
    }
}
