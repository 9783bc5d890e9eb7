/*
 * Runs a multi-step media conversion. detectFormat classifies the input as XMT-O, XMT-A, WMF, Rap
 * or otherwise MP4, and countStages works out the progress share of each step. runConversion then
 * drives the selected stages in order, passing an XmtOFile, an AudioStage document and an MP4
 * FileSpec from one phase to the next. Which stages exist is fixed once per class by the static
 * initializer, which tries to load one class per stage. Callers pass a CommandOptions and
 * per-stage argument objects through setArguments before calling run or runConversion; cancel may
 * come from another thread and is checked between steps. Events from stages and documents arrive
 * through the listener methods and are re-fired to this object's own listeners.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Manages conversions between two or more different formats by executing a
 * chain of stages, each performing an elementary conversion. Derives from
 * ConversionNotifier and implements ConversionListener. The former enables it
 * to notify its listeners of important events and the latter enables it to
 * receive events from stages that it has invoked.
 */
public class ConversionManager extends ConversionNotifier
    implements Runnable, ConversionListener
{
    /** general flag for console debug output */
    private static boolean debug = false;

    /** true if the WMF to Xmt-O stage class could be loaded */
    private static boolean w2oSupported_ = false;
    /** always false, Rap input is not supported */
    private static boolean r2oSupported_ = false;
    /** true if the Xmt-O to Xmt-A stage class could be loaded */
    private static boolean o2aSupported_ = false;
    /** true if the Xmt-A to MP4 stage class could be loaded */
    private static boolean a2mSupported_ = false;
    /** true if the MP4 to hinted MP4 stage class could be loaded */
    private static boolean m2hSupported_ = false;
    /** always false, MP4 to MV4 is not supported */
    private static boolean m2vSupported_ = false;
    /** true if the MP4 to MP2 stage class could be loaded */
    private static boolean m2tSupported_ = false;
    /** true if the MP4 to Xmt-A stage class could be loaded */
    private static boolean m2aSupported_ = false;

    /** conversion options supplied via setArguments() */
    private CommandOptions settings_ = null;
    /** arguments for Wmf2XmtoConverter */
    private WmfToXmtoArgs wordArgs_ = null;
    /** arguments for Rap2XmtoConverter */
    private RapToXmtoArgs rapArgs_ = null;
    /** arguments for AlroFenConverter */
    private SystemTestAttributes odfArgs_ = null;
    /** arguments for AudioToMp4Stage */
    private BasicTestAttributes mp4Args_ = null;
    /** arguments for Mp4ToXmtaConverter */
    private FilePathArgs m2aArgs_ = null;
    /** arguments for Mp4ToHintedMp4Converter */
    private Mp4HintArgs m2hArgs_ = null;
    /** arguments for Mp4ToMv4Converter */
    private Mp4VideoArgs m2vArgs_ = null;
    /** arguments for Mp4ToMultiplexConverter */
    private Mp4MuxArgs m2tArgs_ = null;
    /** number of progress steps of a complete conversion */
    private int totalSteps_ = 100;
    /** number of steps completed by all finished stages */
    private int completedSteps_ = 0;
    /** the stage currently executing */
    private ConverterBase currentStage_ = null;
    /** the number of stages executed by runConversion() */
    private int stageCount_ = 0;
    /**
     * flag set to true by cancel() to request currentStage_ and all other
     * stages to terminate
     */
    private boolean cancelled_ = false;
    /** instance of Wmf2XmtoConverter class allocated by our constructor */
    private Wmf2XmtoConverter w2oStage_ = null;
    /** instance of Rap2XmtoConverter class allocated by our constructor */
    private Rap2XmtoConverter r2oStage_ = null;
    /** instance of AlroFenConverter class allocated by our constructor */
    private AlroFenConverter o2aStage_ = null;
    /** instance of AudioToMp4Stage class allocated by our constructor */
    private AudioToMp4Stage a2mStage_ = null;
    /** instance of Mp4ToXmtaConverter class allocated by our constructor */
    private Mp4ToXmtaConverter m2aStage_ = null;
    /**
     * instance of Mp4ToHintedMp4Converter class allocated by our constructor
     */
    private Mp4ToHintedMp4Converter m2hStage_ = null;
    /** instance of Mp4ToMv4Converter class allocated by our constructor */
    private Mp4ToMv4Converter m2vStage_ = null;
    /**
     * instance of Mp4ToMultiplexConverter class allocated by our constructor
     */
    private Mp4ToMultiplexConverter m2tStage_ = null;
    /** supplies text of messages via calls to method getString() */
    private static ResourceBundle messages;

    /**
     * Determines which stages are supported and initializes messages
     */
    static
    {
        // a stage is supported if its class can be loaded
        try
        {
            // Class.forName either returns the loaded class or throws, so the null comparison is
            // true whenever it returns. A missing class or a linkage failure jumps to the catch
            // below and leaves w2oSupported_ at its false default. Each flag in this block is set
            // in its own try, so one missing class does not stop the others from being checked.
            boolean initOk = Class.forName("unnamed.WmfToXmtoEngine") != null;
            w2oSupported_ = initOk;
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - w2oSupported_=" + w2oSupported_);
            }
        }
        // any failure leaves the stage unsupported
        catch (Throwable exception)
        {
            // Throwable rather than Exception is caught because a class that is present but cannot
            // be linked raises an Error such as NoClassDefFoundError. Uncaught, that Error would
            // make initialization of ConversionManager itself fail, and with it every use of the
            // class.
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - w2oSupported_=" + w2oSupported_
                    + " throwable=" + exception);
            }
        }

        try
        {
            // Rap support is fixed off here. As a result getR2oSupported always returns false, the
            // constructor never builds a Rap2XmtoConverter, setArguments drops RapToXmtoArgs, and
            // detectFormat answers 0 for names ending in .RAP.
            boolean initOk = false;  // Rap input is not supported

            r2oSupported_ = initOk;
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - r2oSupported_=" + r2oSupported_);
            }
        }
        catch (Throwable exception)
        {
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - r2oSupported_=" + r2oSupported_
                    + " throwable=" + exception);
            }
        }

        try
        {
            // This flag decides whether an AlroFenConverter is built. Together with the A2M flag
            // it also decides whether detectFormat parses the input as XML at all. Without it, an
            // XMT-O input is rejected and no Xmt-A document can be made from XMT-O, WMF or Rap
            // input.
            boolean initOk = Class.forName("unnamed.AlroFenConverter2") != null;
            o2aSupported_ = initOk;
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - o2aSupported_=" + o2aSupported_);
            }
        }
        catch (Throwable exception)
        {
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - o2aSupported_=" + o2aSupported_
                    + " throwable=" + exception);
            }
        }

        try
        {
            // Together with o2aSupported_, this flag gates the XML parsing in detectFormat. On its
            // own it decides whether XMT-A input is accepted as format 2. It also decides whether
            // any MP4-derived output can be produced from an XMT document.
            boolean initOk = Class.forName("unnamed.StandInXmtaEncoder") != null;
            a2mSupported_ = initOk;
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - a2mSupported_=" + a2mSupported_);
            }
        }
        catch (Throwable exception)
        {
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - a2mSupported_=" + a2mSupported_
                    + " throwable=" + exception);
            }
        }

        try
        {
            // This flag is needed only when a hinted MP4 output is requested. It also counts
            // towards the test in detectFormat that accepts an otherwise unrecognized existing
            // file as MP4 input.
            boolean initOk = Class.forName("unnamed.Mp4HintEngine") != null;
            m2hSupported_ = initOk;
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - m2hSupported_=" + m2hSupported_);
            }
        }
        catch (Throwable exception)
        {
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - m2hSupported_=" + m2hSupported_
                    + " throwable=" + exception);
            }
        }

        try
        {
            // MV4 output is fixed off, so no Mp4ToMv4Converter is built. A request for an MV4 file
            // therefore ends runConversion with a notice, after any earlier stages in that run
            // have already finished and written their files.
            boolean initOk = false;  // MP4 to MV4 is not supported

            m2vSupported_ = initOk;
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - m2vSupported_=" + m2vSupported_);
            }
        }
        catch (Throwable exception)
        {
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - m2vSupported_=" + m2vSupported_
                    + " throwable=" + exception);
            }
        }

        try
        {
            // This flag gates the MP2 output stage. It also takes part in the test that lets
            // detectFormat treat an unrecognized existing file as MP4 input.
            boolean initOk = Class.forName("unnamed.Mp4MultiplexExporter") != null;
            m2tSupported_ = initOk;
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - m2tSupported_=" + m2tSupported_);
            }
        }
        catch (Throwable exception)
        {
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - m2tSupported_=" + m2tSupported_
                    + " throwable=" + exception);
            }
        }

        try
        {
            // This flag is needed when an MP4 input is to be turned into an Xmt-A file. Without it
            // such a run stops with a notice before any stage has run, because the first two
            // phases of runConversion do nothing for MP4 input.
            boolean initOk = Class.forName("unnamed.XmtaEngine") != null;
            m2aSupported_ = initOk;
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - m2aSupported_=" + m2aSupported_);
            }
        }
        catch (Throwable exception)
        {
            if (debug)
            {
                System.out.println(
                    "ConversionManager static init"
                    + " - m2aSupported_=" + m2aSupported_
                    + " throwable=" + exception);
            }
        }

        // The bundle is looked up once, for the default locale, when the class is loaded. This
        // call sits outside any try, so a missing bundle throws from the static initializer and
        // the class cannot be used at all.
        messages = ResourceBundle.getBundle(
            "norlevan.resources.convert.ConversionManagerRes",
            Locale.getDefault() );
    }

    /**
     * Constructor - allocates a converter object for each supported stage.
     */
    public ConversionManager()
    {
        // A stage object is built only when its flag is set, and every stage field for an
        // unsupported stage stays null. That is why each use of a stage, in runConversion and in
        // setArguments, is preceded by a test of the matching getter.
        if (getW2oSupported())
        {
            w2oStage_ = new Wmf2XmtoConverter();
        }
        if (getR2oSupported())
        {
            r2oStage_ = new Rap2XmtoConverter();
        }
        if (getO2aSupported())
        {
            o2aStage_ = new AlroFenConverter();
        }
        if (getA2mSupported())
        {
            a2mStage_ = new AudioToMp4Stage();
        }
        if (getM2aSupported())
        {
            m2aStage_ = new Mp4ToXmtaConverter();
        }
        if (getM2hSupported())
        {
            m2hStage_ = new Mp4ToHintedMp4Converter();
        }
        if (getM2vSupported())
        {
            m2vStage_ = new Mp4ToMv4Converter();
        }
        if (getM2tSupported())
        {
            m2tStage_ = new Mp4ToMultiplexConverter();
        }
    }

    /****************************************************** cancelled_ *******/
    /** Requests termination of the conversion and of any current stage */
    public void cancel()
    {
        // cancel is not synchronized, unlike runConversion, so another thread can call it while a
        // conversion holds the lock. The flag stops the run at its next checkCancelled call, and
        // the forwarded cancel asks the running stage to stop early. runConversion clears the flag
        // before its first stage, so a cancel that comes before that point is lost.
        cancelled_ = true;
        if (currentStage_ != null)
        {
            currentStage_.cancel();
        }
    }

    /*****************************************************************/
    /** Executes a complete conversion based on values of settings_ */
    /*****************************************************************/
    public synchronized boolean runConversion()
    {
        /********************************* initialize stage progress data ****/
        // determines format of input file
        String targetFile = settings_.getFileName();
        // A result of 0 covers a missing name, an unreachable or unsupported file, and a format
        // whose stage is unavailable. detectFormat has already fired any notice for these cases,
        // and the run then stops before any progress data is reset.
        int targetFormat = detectFormat(targetFile);
        // returns if format is not one we can convert from
        if (targetFormat == 0)
        {
            return false;
        }
        // updates completedSteps_ and stageCount_ for the selected stages
        countStages();

        /********************************* pre-conversion initialization *****/
        cancelled_ = false;  // prepares to run all stages
        // The start notice is built from the bundle with the input path as its only argument.
        // startedAt marks the base from which each debug timing message measures the time taken by
        // the next step.
        String message = new MessageFormat(messages.getString("i")).format(
                new Object[] { targetFile });
        ConversionEvent outIn = new ConversionEvent(this, 0, 0, message);
        fireEvent(outIn);
        long startedAt = System.currentTimeMillis();  // for run times
        // converted is the Xmt-O document shared by the first two phases. It is loaded from the
        // input for format 1, or filled by the WMF or Rap stage for formats 4 and 5, and is later
        // handed to AlroFenConverter as that stage's input.
        XmtOFile converted = new XmtOFile();

        /*************************************************** Xmt-O stages *****/
        // reads or produces the Xmt-O file
        switch (targetFormat) 
        {
            default:  // exits if cannot determine format
            {
                return false;
            }

            case 1:  // input is an Xmt-O file
            {
                // For Xmt-O input the file is loaded rather than produced, and it is validated
                // during the load when isValidateXmto is set. This load is the single step that
                // countStages counts for format 1 in its first phase.
                converted.setLevel(getLevel());
                converted.addListener(this);
                converted.setPath(targetFile);
                if (!converted.load(
                    settings_.getIoProvider(),
                    settings_.getIoOptions(), 
                    settings_.isValidateXmto()))
                {
                    return false;
                }
                if (debug)
                {
                    long finshedAt = System.currentTimeMillis();
                    String msg = new StringBuffer(
                        "ConversionManager.convert() - ol ").
                        append(" time since previous stage=").
                        append(TimeFormatter.formatElapsed(
                            finshedAt, startedAt)).
                        toString();
                    fireEvent(new ConversionEvent(
                        this, 1, 0, msg));
                    startedAt = finshedAt;
                }
                // Each finished step adds the same integer share of the total. With totalSteps_
                // 100 and stageCount_ 3, every step adds 33; the assignment of totalSteps_ at the
                // end of a successful run covers the remaining 1.
                completedSteps_ += totalSteps_/stageCount_;
                // The input path is stored as the namespace in the AlroFenConverter arguments. The
                // Xmt-A phase falls back to this value when no Xmt-A output path is given.
                odfArgs_.setNamespace(targetFile);
                break;
            }
    
            // Xmt-A and MP4 inputs need no Xmt-O document, so for formats 2 and 3 this phase does
            // nothing and moves straight on.
            case 2:  // input is an Xmt-A file
            {
                // falls through
            }
    
            case 3:  // input is an MP4 file
            {
                break;
            }

            case 4:  // input is a WMF file
            {
                // detectFormat returns 4 only when the WMF stage is supported, so this test can
                // only fail if support changed between detection and the run. It reports the
                // failure with its own bundle message.
                if (!getW2oSupported())
                {
                    String msg = messages.getString("k");
                    fireEvent(new ConversionEvent(
                        this, 3, 0, msg));
                    return false;
                }
                // executes Wmf2XmtoConverter operation

                converted.addListener(this);
                // sets Xmt-O document overrides
                converted.setLevel(getLevel()); 
                // An empty Xmt-O document is created with the configured document overrides before
                // the stage runs, because the stage is given this document as its output.
                converted.setDocumentOptions(settings_.getXmtoOptions());

                if (!converted.create())
                {
                    return false;
                }

                // The namespace passed to AlroFenConverter is the requested Xmt-O output path, or
                // the input path when none was given. For example, input a.wmf with no Xmt-O file
                // gives the namespace a.wmf.
                String namespace = settings_.getXmtoFile();
                if (namespace == null || namespace.equals(""))
                {
                    namespace = targetFile;
                }
                if (odfArgs_ != null)
                {
                    odfArgs_.setNamespace(namespace);
                }
                if (converted.getDocument() == null)
                {
                    return false;
                }

                FileSpec outputDoc = new FileSpec();
                // input file for the stage
                outputDoc.setPath(targetFile);

                w2oStage_.setInput(outputDoc);
                w2oStage_.setOutput(converted);
                w2oStage_.setLevel(getLevel());
                w2oStage_.addListener(this);

                // currentStage_ is set just before convert, so that cancel and getProgress can
                // reach the running stage. It is cleared right after a successful convert, so
                // later progress counts only finished steps.
                currentStage_ = w2oStage_;
                // On failure the listener is removed before returning, just as on success, so the
                // stage keeps no registration of this manager between runs.
                if (!w2oStage_.convert())
                {
                    w2oStage_.removeListener(this);
                    return false;
                }
                if (debug)
                {
                    long finishedAt = System.currentTimeMillis();
                    String msg = new StringBuffer(
                        "ConversionManager.convert() - w2o").
                        append(" time since previous stage=").
                        append(TimeFormatter.formatElapsed(
                            finishedAt, startedAt)).
                        toString();
                    fireEvent(new ConversionEvent(
                        this, 1, 0, msg));
                    startedAt = finishedAt;
                }
                currentStage_ = null;
                completedSteps_ += totalSteps_/stageCount_;
                w2oStage_.removeListener(this);

                // saves the Xmt-O file if one was requested

                String path2 = settings_.getXmtoFile();
                // Saving is optional. The Xmt-O file is written only when an output path is set,
                // and only a saved file can be validated. This matches the two extra steps that
                // countStages adds for formats 4 and 5.
                if (path2 != null && !path2.equals(""))
                {
                    if (checkCancelled())
                    {
                        return false;
                    }
                    converted.setPath(path2);
                    if (!converted.save(
                        settings_.getIoProvider(), 
                        settings_.getIoOptions()))
                    {
                        return false;
                    }
                    if (debug)
                    {
                        long finishedAt = System.currentTimeMillis();
                        String msg = new StringBuffer(
                            "ConversionManager.convert() - os ").
                            append(" time since previous stage=").
                            append(TimeFormatter.formatElapsed(
                                finishedAt, startedAt)).
                            toString();
                        fireEvent(new ConversionEvent(
                            this, 1, 0, msg));
                        startedAt = finishedAt;
                    }
                    completedSteps_ += totalSteps_/stageCount_;
                    boolean validate = settings_.isValidateXmto();
                    if (validate)
                    {
                        if (checkCancelled())
                        {
                            return false;
                        }
                        // Validation re-reads the saved file into a fresh XmtFileBase with
                        // validation on. A file that saves but then fails to load ends the run
                        // with false, and the written file stays on disk.
                        XmtFileBase validated = new XmtFileBase();
                        validated.setLevel(getLevel());
                        validated.addListener(this);
                        validated.setPath(path2);
                        if (!validated.load(
                            settings_.getIoProvider(),
                            settings_.getIoOptions(),
                            validate))
                        {
                            return false;
                        }
                        if (debug)
                        {
                            long finishedAt = System.currentTimeMillis();
                            String msg = new StringBuffer(
                                "ConversionManager.convert() -  ov").
                                append(" time since previous stage=").
                                append(TimeFormatter.formatElapsed(
                                    finishedAt, startedAt)).
                                toString();
                            fireEvent(new ConversionEvent(
                                this, 1, 0, msg));
                            startedAt = finishedAt;
                        }
                        completedSteps_ += totalSteps_/stageCount_;
                    }
                }
                break;
            }

            case 5:  // input is a Rap file
            {
                // This branch repeats the WMF branch step for step, using the Rap stage.
                // detectFormat returns 5 only when getR2oSupported is true.
                if (!getR2oSupported())
                {
                    String msg = messages.getString("l");
                    fireEvent(new ConversionEvent(
                        this, 3, 0, msg));
                    return false;
                }
                // executes Rap2XmtoConverter operation

                converted.addListener(this);
                // sets Xmt-O document overrides
                converted.setLevel(getLevel()); 
                converted.setDocumentOptions(settings_.getXmtoOptions());

                if (!converted.create())
                {
                    return false;
                }

                String namespace = settings_.getXmtoFile();
                if (namespace == null || namespace.equals(""))
                {
                    namespace = targetFile;
                }
                odfArgs_.setNamespace(namespace);
                if (converted.getDocument() == null)
                {
                    return false;
                }

                FileSpec outputDoc = new FileSpec();
                // input file for the stage
                outputDoc.setPath(targetFile);

                r2oStage_.setInput(outputDoc);
                r2oStage_.setOutput(converted);
                r2oStage_.setLevel(getLevel());
                r2oStage_.addListener(this);

                currentStage_ = r2oStage_;
                if (!r2oStage_.convert())
                {
                    r2oStage_.removeListener(this);
                    return false;
                }
                if (debug)
                {
                    long finishedAt = System.currentTimeMillis();
                    String msg = new StringBuffer(
                        "ConversionManager.convert() - r2o").
                        append(" time since previous stage=").
                        append(TimeFormatter.formatElapsed(
                            finishedAt, startedAt)).
                        toString();
                    fireEvent(new ConversionEvent(
                        this, 1, 0, msg));
                    startedAt = finishedAt;
                }
                currentStage_ = null;
                completedSteps_ += totalSteps_/stageCount_;
                r2oStage_.removeListener(this);

                // saves the Xmt-O file if one was requested

                String path2 = settings_.getXmtoFile();
                if (path2 != null && !path2.equals(""))
                {
                    if (checkCancelled())
                    {
                        return false;
                    }
                    converted.setPath(path2);
                    if (!converted.save(
                        settings_.getIoProvider(), 
                        settings_.getIoOptions()))
                    {
                        return false;
                    }
                    if (debug)
                    {
                        long finishedAt = System.currentTimeMillis();
                        String msg = new StringBuffer(
                            "ConversionManager.convert() - os ").
                            append(" time since previous stage=").
                            append(TimeFormatter.formatElapsed(
                                finishedAt, startedAt)).
                            toString();
                        fireEvent(new ConversionEvent(
                            this, 1, 0, msg));
                        startedAt = finishedAt;
                    }
                    completedSteps_ += totalSteps_/stageCount_;
                    boolean validate = settings_.isValidateXmto();
                    if (validate)
                    {
                        if (checkCancelled())
                        {
                            return false;
                        }
                        XmtFileBase validated = new XmtFileBase();
                        validated.setLevel(getLevel());
                        validated.addListener(this);
                        validated.setPath(path2);
                        if (!validated.load(
                            settings_.getIoProvider(),
                            settings_.getIoOptions(),
                            validate))
                        {
                            return false;
                        }
                        if (debug)
                        {
                            long finishedAt = System.currentTimeMillis();
                            String msg = new StringBuffer(
                                "ConversionManager.convert() -  ov").
                                append(" time since previous stage=").
                                append(TimeFormatter.formatElapsed(
                                    finishedAt, startedAt)).
                                toString();
                            fireEvent(new ConversionEvent(
                                this, 1, 0, msg));
                            startedAt = finishedAt;
                        }
                        completedSteps_ += totalSteps_/stageCount_;
                    }
                }
                break;
            }
        }

        // Cancellation is checked between the Xmt-O phase and the Xmt-A phase. A cancel that did
        // not already end the first stage stops the run here, with the cancel notice.
        if (checkCancelled())
        {
            return false;
        }

        // mediaStage is the Xmt-A document of the second phase. It is produced by AlroFenConverter
        // for formats 1, 4 and 5, or loaded from the input for format 2, and later becomes the
        // AudioToMp4Stage input. For MP4 input it is filled only when an Xmt-A output is
        // requested.
        AudioStage mediaStage = new AudioStage();
        switch (targetFormat) 
        {
            default:  // exits if cannot determine format
            {
                return false;
            }

            // When isFullConversion is false, the run ends after the Xmt-O phase and reports full
            // progress. When it is true but no Xmt-A or media output is set, nothing is left to do
            // either, so the run also ends with true.
            case 1:  // XMT-O file
            case 4:
            case 5:
            {
                // skips remaining operations if no further conversion was
                // requested, or if no other output files were specified
                if (!settings_.isFullConversion())
                {
                    completedSteps_ = totalSteps_;
                    return true;
                }
                if ((settings_.getXmtaFile() == null
                        || settings_.getXmtaFile().equals(""))
                    && (settings_.getMp4File() == null
                        || settings_.getMp4File().equals(""))
                    && (settings_.getHintedMp4File() == null
                        || settings_.getHintedMp4File().equals(""))
                    && (settings_.getMv4File() == null
                        || settings_.getMv4File().equals(""))
                    && (settings_.getMp2File() == null
                        || settings_.getMp2File().equals("")))
                {
                    completedSteps_ = totalSteps_;
                    return true;
                }
                // XMT-O input is only detected when this stage is supported, but WMF and Rap input
                // can reach this point without it. In that case the run stops here, after the
                // Xmt-O file has been produced and possibly saved.
                if (!getO2aSupported())
                {
                    String msg = messages.getString("m");
                    fireEvent(new ConversionEvent(
                        this, 3, 0, msg));
                    return false;
                }

                mediaStage.addListener(this);
                mediaStage.setLevel(getLevel());
                // sets Xmt-A document overrides
                mediaStage.setDocumentOptions(settings_.getXmtaOptions());
                if (!mediaStage.create())
                {
                    return false;
                }

                // With no Xmt-A output path, the namespace falls back to the one stored in
                // odfArgs_ during the Xmt-O phase; otherwise the Xmt-A path is set as the prefix.
                // Either way mp4Args_ receives the value. For example, out.xmta is passed when
                // that is the Xmt-A output, and the Xmt-O or input path when no Xmt-A output is
                // set.
                String namespace = settings_.getXmtaFile();
                if (namespace == null || namespace.equals(""))
                {
                    namespace = odfArgs_.getNamespace();
                    mp4Args_.setValue(namespace);
                }
                else
                {
                    odfArgs_.setPrefix(namespace);
                    mp4Args_.setValue(namespace);
                }

                // executes our AlroFenConverter operation

                o2aStage_.setInput(converted);
                o2aStage_.setOutput(mediaStage);
                o2aStage_.setLevel(getLevel());
                o2aStage_.addListener(this);

                // As with the other stages, this one is registered for events and set as
                // currentStage_ only for the length of its convert call.
                currentStage_ = o2aStage_;
                if (!o2aStage_.convert())
                {
                    o2aStage_.removeListener(this);
                    return false;
                }
                if (debug)
                {
                    long finshedAt = System.currentTimeMillis();
                    String msg = new StringBuffer(
                        "ConversionManager.convert() - o2a").
                        append(" time since previous stage=").
                        append(TimeFormatter.formatElapsed(
                            finshedAt, startedAt)).
                        toString();
                    fireEvent(new ConversionEvent(
                        this, 1, 0, msg));
                    startedAt = finshedAt;
                }
                currentStage_ = null;
                completedSteps_ += totalSteps_/stageCount_;
                o2aStage_.removeListener(this);

                // saves the Xmt-A file if one was requested

                String path2 = settings_.getXmtaFile();
                if (path2 != null && !path2.equals(""))
                {
                    if (checkCancelled())
                    {
                        return false;
                    }
                    mediaStage.setPath(path2);

                    // The Xmt-A document is saved with the same I/O provider and options as the
                    // Xmt-O file. A save failure ends the run without any notice from this method.
                    if (!mediaStage.save(
                        settings_.getIoProvider(), settings_.getIoOptions()))
                    {
                        return false;
                    }

                    if (debug)
                    {
                        long finshedAt = System.currentTimeMillis();
                        String msg = new StringBuffer(
                            "ConversionManager.convert() - as ").
                            append(" time since previous stage=").
                            append(TimeFormatter.formatElapsed(
                                finshedAt, startedAt)).
                            toString();
                        fireEvent(new ConversionEvent(
                            this, 1, 0, msg));
                        startedAt = finshedAt;
                    }
                    completedSteps_ += totalSteps_/stageCount_;
                    // Xmt-A validation follows isValidateXmta, which is separate from the Xmt-O
                    // flag. Each flag adds its own counted step in countStages.
                    boolean validate = settings_.isValidateXmta();
                    if (validate)
                    {
                        if (checkCancelled())
                        {
                            return false;
                        }
                        XmtFileBase validated = new XmtFileBase();
                        validated.setLevel(getLevel());
                        validated.addListener(this);
                        validated.setPath(path2);
                        if (!validated.load(
                            settings_.getIoProvider(),
                            settings_.getIoOptions(),
                            validate))
                        {
                            return false;
                        }
                        if (debug)
                        {
                            long finshedAt = System.currentTimeMillis();
                            String msg = new StringBuffer(
                                "ConversionManager.convert() - av ").
                                append(" time since previous stage=").
                                append(TimeFormatter.formatElapsed(
                                    finshedAt, startedAt)).
                                toString();
                            fireEvent(new ConversionEvent(
                                this, 1, 0, msg));
                            startedAt = finshedAt;
                        }
                        completedSteps_ += totalSteps_/stageCount_;
                    }
                }
                break;
            }
  
            case 2:  // Xmt-A file
            {
                // Xmt-A input is loaded with validation according to isValidateXmta. This load is
                // the step that countStages counts for format 2 before it tests isFullConversion.
                mediaStage.setLevel(getLevel());
                mediaStage.addListener(this);
                mediaStage.setPath(targetFile);

                if (!mediaStage.load(
                    settings_.getIoProvider(),
                    settings_.getIoOptions(),
                    settings_.isValidateXmta()))
                {
                    return false;
                }

                if (debug)
                {
                    long finshedAt = System.currentTimeMillis();
                    String msg = new StringBuffer(
                        "ConversionManager.convert() - al ").
                        append(" time since previous stage=").
                        append(TimeFormatter.formatElapsed(
                            finshedAt, startedAt)).
                        toString();
                    fireEvent(new ConversionEvent(
                        this, 1, 0, msg));
                    startedAt = finshedAt;
                }
                completedSteps_ += totalSteps_/stageCount_;
                // skips remaining operations if no further conversion was
                // requested
                if (!settings_.isFullConversion())
                {
                    completedSteps_ = totalSteps_;
                    return true;
                }

                String namespace = settings_.getXmtaFile();
                if (namespace != null && !namespace.equals(""))
                {
                    // When an Xmt-A output path is given for an Xmt-A input, only a notice naming
                    // the input is fired. No Xmt-A file is written on this path.
                    String msg = new MessageFormat(messages.getString("j")).
                            format(new Object[] { targetFile });
                    fireEvent(new ConversionEvent(this, 2, 0, msg));
                }

                // For Xmt-A input the input path itself is given to mp4Args_, where the other
                // branches give the namespace or the Xmt-A output path.
                mp4Args_.setValue(targetFile);

                break;
            }

            case 3: // MP4 file
            {
                break;
            }
        }

        // This is the last cancellation test before the MP4 phase. Later tests also delete the
        // temporary MP4 file when one was named.
        if (checkCancelled())
        {
            return false;
        }

        // MP4 file produced by the a2m stage or given as input
        FileSpec mpegFile = new FileSpec();
        // mpegFile starts as the requested MP4 output path. It is replaced by a generated
        // temporary path when no MP4 output was asked for, or by the input path for MP4 input. The
        // hint, MV4 and MP2 stages all read from it.
        mpegFile.setPath(settings_.getMp4File());

        if (mp4Args_ != null)
        {
            // The temporary-file flag in mp4Args_ is cleared at the start of this phase in every
            // run. Only a temporary name generated in this run is ever deleted, and an MP4 input,
            // which never sets the flag, is never deleted.
            mp4Args_.setEnabled(false);
        }
        switch (targetFormat) 
        {
            default:
            {
                break;
            }

            // Any MP4-derived output needs AudioToMp4Stage, because the hint, MV4 and MP2 stages
            // only read an MP4 file. When all four outputs are empty the run is already complete.
            case 1:  // Xmt-O file
            case 2:  // Xmt-A file
            case 4:
            case 5:
            {
                // skips remaining operations if no MP4 outputs specified
                if ((settings_.getMp4File() == null
                        || settings_.getMp4File().equals(""))
                    && (settings_.getHintedMp4File() == null
                        || settings_.getHintedMp4File().equals(""))
                    && (settings_.getMv4File() == null
                        || settings_.getMv4File().equals(""))
                    && (settings_.getMp2File() == null
                        || settings_.getMp2File().equals("")))
                {
                    completedSteps_ = totalSteps_;
                    return true;
                }

                // Without the A2M stage no MP4 can be made from an XMT document. The run then
                // stops with a notice, after any Xmt-O and Xmt-A files have already been written.
                if (!getA2mSupported())
                {
                    String msg = messages.getString("n");
                    fireEvent(new ConversionEvent(
                        this, 3, 0, msg));
                    return false;
                }
                if ((settings_.getMp4File() == null
                        || settings_.getMp4File().equals("")))
                {
                    // bases the temporary MP4 file name on the last
                    // specified output file
                    String path2 = null;
                    // The temporary name is based on the last non-empty path among the hinted, MV4
                    // and MP2 outputs, so MP2 wins over MV4 and MV4 over the hinted path. Reaching
                    // this branch means the MP4 path is empty, so the test above guarantees that
                    // one of them is set and path2 is not null.
                    if ((settings_.getHintedMp4File() != null
                            && !settings_.getHintedMp4File().equals("")))
                    {
                        path2 = settings_.getHintedMp4File();
                    }
                    if ((settings_.getMv4File() != null
                            && !settings_.getMv4File().equals("")))
                    {
                        path2 = settings_.getMv4File();
                    }
                    if ((settings_.getMp2File() != null
                            && !settings_.getMp2File().equals("")))
                    {
                        path2 = settings_.getMp2File();
                    }
                    // but appends a number to ensure the name is
                    // not already in use
                    int number = 0;
                    // With an MP2 output of out.ts, the first candidate is out.tstmp0.mp4. If a
                    // file with that name exists, the loop tries out.tstmp1.mp4, then
                    // out.tstmp2.mp4, until it reaches a path where no file exists.
                    mpegFile.setPath(path2 + "tmp" + number + ".mp4");
                    File trial = new File(mpegFile.getPath());
                    while (trial.exists())
                    {
                        ++number;
                        mpegFile.setPath(path2 + "tmp" + number + ".mp4");
                        trial = new File(mpegFile.getPath());
                    }

                    // indicates a temporary MP4 file has been created and
                    // should be deleted
                    mp4Args_.setEnabled(true);
                }

                // The in-memory Xmt-A document is the input here. For formats 1, 4 and 5, the MP4
                // stage therefore runs whether or not an Xmt-A file was saved.
                a2mStage_.setInput(mediaStage);
                a2mStage_.setOutput(mpegFile);
                a2mStage_.setLevel(getLevel());
                a2mStage_.addListener(this);

                currentStage_ = a2mStage_;
                if (!a2mStage_.convert())
                {
                    a2mStage_.removeListener(this);
                    // deletes temp MP4 file if creation failed
                    if (mp4Args_.isEnabled())
                    {
                        // deleteTempFile returns at once when no file exists, so this call is made
                        // whether or not the failed stage wrote anything. A requested MP4 output
                        // path is never passed here, because the flag is set only for generated
                        // names.
                        deleteTempFile(mpegFile.getPath());
                    }
                    return false;
                }
                if (debug)
                {
                    long finshedAt = System.currentTimeMillis();
                    String msg = new StringBuffer(
                        "ConversionManager.convert() - a2m").
                        append(" time since previous stage=").
                        append(TimeFormatter.formatElapsed(
                            finshedAt, startedAt)).
                        toString();
                    fireEvent(new ConversionEvent(
                        this, 1, 0, msg));
                    startedAt = finshedAt;
                }
                currentStage_ = null;
                completedSteps_ += totalSteps_/stageCount_;
                a2mStage_.removeListener(this);
                break;
            }

            case 3:  // MP4 file
            {
                // For MP4 input, the input file itself feeds the later stages, and producing an
                // Xmt-A output is the only work this phase does.
                mpegFile.setPath(settings_.getFileName());

                if (settings_.getXmtaFile() != null
                    && !settings_.getXmtaFile().equals(""))
                {
                    if (!getM2aSupported())
                    {
                        String msg = messages.getString("o");
                        fireEvent(new ConversionEvent(
                            this, 3, 0, msg));
                        return false;
                    }
                    // m2aArgs_ is the object handed to the MP4-to-Xmt-A stage in setArguments. Its
                    // path is set from the Xmt-A output in CommandOptions before each such run.
                    m2aArgs_.setPath(settings_.getXmtaFile());
                    mediaStage.addListener(this);
                    mediaStage.setLevel(getLevel());
                    // sets Xmt-A document overrides
                    mediaStage.setDocumentOptions(settings_.getXmtaOptions());
                    if (!mediaStage.create())
                    {
                        return false;
                    }
                    // Unlike the other stages, this one takes its input and output through
                    // setInputFile and setOutputFile. The MP4 FileSpec is read, and mediaStage
                    // receives the Xmt-A result.
                    m2aStage_.setInputFile(mpegFile);
                    m2aStage_.setOutputFile(mediaStage);
                    m2aStage_.setLevel(getLevel());
                    m2aStage_.addListener(this);

                    currentStage_ = m2aStage_;
                    if (!m2aStage_.convert())
                    {
                        m2aStage_.removeListener(this);
                        return false;
                    }
                    if (debug)
                    {
                        long finshedAt = System.currentTimeMillis();
                        String msg = new StringBuffer(
                            "ConversionManager.convert() - m2a").
                            append(" time since previous stage=").
                            append(TimeFormatter.formatElapsed(
                                finshedAt, startedAt)).
                            toString();
                        fireEvent(new ConversionEvent(
                            this, 1, 0, msg));
                        startedAt = finshedAt;
                    }

                    currentStage_ = null;
                    completedSteps_ += totalSteps_/stageCount_;
                    m2aStage_.removeListener(this);

                    // saves the Xmt-A file

                    String path2 = settings_.getXmtaFile();
                    if (path2 != null && !path2.equals(""))
                    {
                        if (checkCancelled())
                        {
                            return false;
                        }
                        // The Xmt-A file made from MP4 is saved and then optionally validated,
                        // just as in the XMT branch. countStages counts the same three steps for
                        // format 3.
                        mediaStage.setPath(path2);

                        if (!mediaStage.save(
                            settings_.getIoProvider(),
                            settings_.getIoOptions()))
                        {
                            return false;
                        }
                        if (debug)
                        {
                            long finishedAt = System.currentTimeMillis();
                            String msg = new StringBuffer(
                                "ConversionManager.convert() - as ").
                                append(" time since previous stage=").
                                append(TimeFormatter.formatElapsed(
                                    finishedAt, startedAt)).
                                toString();
                            fireEvent(new ConversionEvent(
                                this, 1, 0, msg));
                            startedAt = finishedAt;
                        }
                        completedSteps_ += totalSteps_/stageCount_;
                        boolean validate = settings_.isValidateXmta();
                        if (validate)
                        {
                            if (checkCancelled())
                            {
                                return false;
                            }
                            XmtFileBase validated = new XmtFileBase();
                            validated.setLevel(getLevel());
                            validated.addListener(this);
                            validated.setPath(path2);
                            if (!validated.load(
                                settings_.getIoProvider(),
                                settings_.getIoOptions(),
                                validate))
                            {
                                return false;
                            }
                            if (debug)
                            {
                                long finshedAt = System.currentTimeMillis();
                                String msg = new StringBuffer(
                                    "ConversionManager.convert() - av ").
                                    append(" time since previous stage=").
                                    append(TimeFormatter.formatElapsed(
                                        finshedAt, startedAt)).
                                    toString();
                                fireEvent(new ConversionEvent(
                                    this, 1, 0, msg));
                                startedAt = finshedAt;
                            }
                            completedSteps_ += totalSteps_/stageCount_;
                        }
                    }
                }

                break;
            }
        }

        // Each remaining output is handled on its own. Hinted MP4, MV4 and MP2 files are each
        // produced from mpegFile by their own stage, in that order. Any one that is requested but
        // unsupported ends the run after the earlier ones have finished.
        if (settings_.getHintedMp4File() != null
            && !settings_.getHintedMp4File().equals(""))
        {
            // From here on, every exit deletes the generated MP4 file first, so a cancelled or
            // failed run does not leave the temporary name on disk.
            if (checkCancelled())
            {
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                return false;
            }
            if (!getM2hSupported())
            {
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                String msg = messages.getString("p");
                fireEvent(new ConversionEvent(
                    this, 3, 0, msg));
                return false;
            }
            // The hinted output gets its own FileSpec, so mpegFile stays unchanged as the shared
            // input for the MV4 and MP2 stages that follow.
            FileSpec mp4File = new FileSpec();
            mp4File.setPath(settings_.getHintedMp4File());

            m2hStage_.setInput(mpegFile);
            m2hStage_.setOutput(mp4File);
            m2hStage_.setLevel(getLevel());
            m2hStage_.addListener(this);

            currentStage_ = m2hStage_;
            if (!m2hStage_.convert())
            {
                m2hStage_.removeListener(this);
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                return false;
            }
            if (debug)
            {
                long finshedAt = System.currentTimeMillis();
                String msg = new StringBuffer(
                    "ConversionManager.convert() - m2h").
                    append(" time since previous stage=").
                    append(TimeFormatter.formatElapsed(
                        finshedAt, startedAt)).
                    toString();
                fireEvent(new ConversionEvent(
                    this, 1, 0, msg));
                startedAt = finshedAt;
            }

            currentStage_ = null;
            completedSteps_ += totalSteps_/stageCount_;
            m2hStage_.removeListener(this);
        }

        // Because m2vSupported_ is fixed false, a requested MV4 file always ends the run here with
        // a notice. This happens after any temporary MP4 has been deleted and after a requested
        // hinted output has been written.
        if (settings_.getMv4File() != null
            && !settings_.getMv4File().equals(""))
        {
            if (checkCancelled())
            {
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                return false;
            }
            if (!getM2vSupported())
            {
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                String msg = messages.getString("q");
                fireEvent(new ConversionEvent(
                    this, 3, 0, msg));
                return false;
            }

            FileSpec mv4File = new FileSpec();
            mv4File.setPath(settings_.getMv4File());

            m2vStage_.setInputFile(mpegFile);
            m2vStage_.setOutputFile(mv4File);
            m2vStage_.setLevel(getLevel());
            m2vStage_.addListener(this);

            currentStage_ = m2vStage_;
            if (!m2vStage_.convert())
            {
                m2vStage_.removeListener(this);
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                return false;
            }
            if (debug)
            {
                long finshedAt = System.currentTimeMillis();
                String msg = new StringBuffer(
                    "ConversionManager.convert() - m2v").
                    append(" time since previous stage=").
                    append(TimeFormatter.formatElapsed(
                        finshedAt, startedAt)).
                    toString();
                fireEvent(new ConversionEvent(
                    this, 1, 0, msg));
                startedAt = finshedAt;
            }

            currentStage_ = null;
            completedSteps_ += totalSteps_/stageCount_;
            m2vStage_.removeListener(this);
        }

        // The MP2 stage runs last among the MP4 readers. It reads the same mpegFile, which is
        // still present because the temporary file is deleted only after this step.
        if (settings_.getMp2File() != null
            && !settings_.getMp2File().equals(""))
        {
            if (checkCancelled())
            {
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                return false;
            }
            if (!getM2tSupported())
            {
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                String msg = messages.getString("r");
                fireEvent(new ConversionEvent(
                    this, 3, 0, msg));
                return false;
            }
            FileSpec mp2File = new FileSpec();
            mp2File.setPath(settings_.getMp2File());

            m2tStage_.setInputFile(mpegFile);
            m2tStage_.setOutputFile(mp2File);
            m2tStage_.setLevel(getLevel());
            m2tStage_.addListener(this);

            currentStage_ = m2tStage_;
            if (!m2tStage_.convert())
            {
                m2tStage_.removeListener(this);
                // deletes temp MP4 file created by a2mStage_
                if (mp4Args_ != null && mp4Args_.isEnabled())
                {
                    deleteTempFile(mpegFile.getPath());
                }
                return false;
            }
            if (debug)
            {
                long finshedAt = System.currentTimeMillis();
                String msg = new StringBuffer(
                    "ConversionManager.convert() - m2t").
                    append(" time since previous stage=").
                    append(TimeFormatter.formatElapsed(
                        finshedAt, startedAt)).
                    toString();
                fireEvent(new ConversionEvent(
                    this, 1, 0, msg));
                startedAt = finshedAt;
            }

            currentStage_ = null;
            completedSteps_ += totalSteps_/stageCount_;
            m2tStage_.removeListener(this);
        }

        // deletes temp MP4 file created by a2mStage_
        if (mp4Args_ != null && mp4Args_.isEnabled())
        {
            // On success the temporary MP4 is removed too, because it served only as input for the
            // hint, MV4 and MP2 stages.
            deleteTempFile(mpegFile.getPath());
        }

        // Progress is set to the total because integer shares can leave a remainder. For example,
        // 100 / 7 gives 14 per step, which is only 98 after seven steps.
        completedSteps_ = totalSteps_;
        return true;
    }

    /************************************************************************/
    /**
     * Deletes a temporary file created by our a2mStage_, retrying a few times
     * and reporting an error if the file cannot be deleted.
     */
    /************************************************************************/
    private void deleteTempFile(String mpegFile)
    {
        // A missing file is not an error. Callers can therefore invoke this after a stage that
        // failed before writing anything.
        if (!new File(mpegFile).exists())
        {
            return;
        }
        File tempFile = new File(mpegFile);
        // File.delete returns false instead of throwing when the file cannot be removed, so its
        // result is the only sign of failure.
        boolean error = !tempFile.delete();
        if (error)
        {
            // retries deletion a few times
            int tryCount = 5;
            // Up to five retries follow the first attempt. System.gc before each one may let
            // unreachable streams that still hold the file be finalized, and a 100 ms pause
            // follows each failed retry. A file that never goes away therefore costs six attempts
            // and about half a second.
            while (error && tryCount > 0)
            {
                --tryCount;
                System.gc();
                error = !tempFile.delete();
                if (error)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Throwable ignore)
                    {
                    }
                }
                if (debug)
                {
                    System.out.println(
                        "ConversionManager.deleteTempFile() - tryCount="
                            + tryCount);
                }
            }
        }

        if (error)
        {
            // A file that cannot be deleted is reported to listeners, with its path as the message
            // argument. The method still returns normally and does not change the caller's result.
            String msg = new MessageFormat(messages.getString("w")).
                format(new Object[] { mpegFile });

            fireEvent(new ConversionEvent(this, 3, 0, msg));
        }
    }

    /*********************************************************************/
    /**
     * Returns an indication of the format of the input file:
     * <table><tr><td width="50">0</td><td>if the format cannot be handled
     * or an error occurred</td></tr><tr><td>1</td><td>if the file has an
     * XMT-O root element</td></tr>
     * <tr><td>2</td><td>if the file has an XMT-A root element</td></tr>
     * <tr><td>3</td><td>for any other existing file, treated as an MP4
     * file</td></tr>
     * <tr><td>4</td><td>if the filename extension matches ".WMF"</td></tr>
     * <tr><td>5</td><td>if the filename extension matches ".RAP"</td></tr>
     * </table>
     */
    /*********************************************************************/
    public int detectFormat(String inputFile)
    {
        // A null name fires a notice and yields 0. The notice is fired only when getLevel is
        // between 0 and 3 inclusive, and the same level test gates every notice in this method.
        if (inputFile == null)
        {
            if (getLevel() >= 0 && getLevel() <= 3)
            {
                String msg = messages.getString("a");
                fireEvent(new ConversionEvent(this, 3, 0, msg));
            }
            return 0;
        }

        /****************** quick inspection for XMT files ********************/

        // parses the input until its root element reveals an XMT-O or
        // XMT-A document
        if (getO2aSupported() || getA2mSupported())
        {
            // XML parsing runs only when an XMT input could be used at all. ErrorCollector fills
            // errors with 1 or 2 when it meets an element named XMT-O or XMT-A, and the list stays
            // empty otherwise.
            Vector errors = new Vector();
            InputStream modelIn = null;
            try
            {
                // The Xerces SAX parser is requested by class name. If it cannot be created,
                // createXMLReader throws a SAXException; the first catch keeps the empty list, and
                // detection falls back to the file checks.
                XMLReader myApp = XMLReaderFactory.createXMLReader(
                    "org.apache.xerces.parsers.SAXParser");
                final String NS_COM = "http://xml.org/sax/features/namespaces";
                // Namespace processing is switched on so the parser reports local names.
                // ErrorCollector compares localName, so a prefixed element whose local part is
                // XMT-A still matches when its prefix is declared.
                myApp.setFeature(NS_COM, true);
                myApp.setContentHandler(new ErrorCollector(errors));
                // no messages are wanted when determining the format
                myApp.setErrorHandler(new NoOpErrorHandler());
                // local file
                if ((new File(inputFile)).exists())
                {
                    // An existing local path is read as a file, and any other name is opened as a
                    // URL. A name that is neither throws MalformedURLException or an I/O error,
                    // which the general catch handles.
                    modelIn = new FileInputStream(inputFile);
                }
                // otherwise the name is treated as a URL
                else
                {
                    modelIn = (new URL(inputFile)).openStream();
                }
                // ErrorCollector ends the parse by throwing as soon as it records a value. The
                // whole document is read only when it contains no XMT element.
                myApp.parse(new InputSource(modelIn));
                modelIn.close();
            }
            // thrown by ErrorCollector once the root element is recognized
            catch (SAXException done)
            {
                // A SAXException is the normal end of the parse after a match, so the collected
                // value is kept. The stream is closed here because the throw skipped the close
                // after parse.
                if (modelIn != null)
                    try
                    {
                        modelIn.close();
                    }
                    catch (Exception ignore)
                    {
                    }
            }
            catch (Exception e)
            {
                if (modelIn != null)
                    try
                    {
                        modelIn.close();
                    }
                    catch (Exception ignorex)
                    {
                    }
                // Any other failure clears the list, so the result comes from the file checks
                // below instead.
                errors.clear();
            }
            try
            {
                String msg;
                // Exactly one value is expected, because ErrorCollector stops at its first match.
                // An XMT-O document is accepted only with the O2A stage, and an XMT-A document
                // only with the A2M stage. Otherwise 0 is returned with a notice naming the input
                // and the format.
                if (errors.size() == 1)
                {
                    switch (((Integer)errors.get(0)).intValue())
                    {
                        case 1:  //"xmt-o"
                            if (getO2aSupported())
                            {
                                return 1;
                            }
                            if (getLevel() >= 0 && getLevel() <= 3)
                            {
                                msg = new MessageFormat(
                                    messages.getString("h")).format(
                                        new Object[] { inputFile, "XMT-O" });
                                ConversionEvent outIn = new ConversionEvent(
                                    this, 3, 0, msg);
                                fireEvent(outIn);
                            }
                            return 0;

                        case 2:  //"xmt-a"
                            if (getA2mSupported())
                            {
                                return 2;
                            }
                            if (getLevel() >= 0 && getLevel() <= 3)
                            {
                                msg = new MessageFormat(
                                    messages.getString("h")).format(
                                        new Object[] { inputFile, "XMT-A" });
                                ConversionEvent outIn = new ConversionEvent(
                                    this, 3, 0, msg);
                                fireEvent(outIn);
                            }
                            return 0;
                    }
                }
            }
            catch (Exception ignore2)
            {
            }
        }

        // From here on the input must be an existing local file. A URL recognized above as XMT can
        // still return 1 or 2, but any other URL ends here with 0.
        if (!(new File(inputFile)).exists())
        {
            if (getLevel() >= 0 && getLevel() <= 3)
            {
                String msg = messages.getString("a");
                fireEvent(new ConversionEvent(
                    this, 3, 0, msg));
            }
            return 0;
        }

        /********************************* inspect for WMF/Rap file names *****/

        if (inputFile.toUpperCase().endsWith(".WMF"))
        {
            // Extensions are compared after toUpperCase, so song.wmf and SONG.WMF both give 4 when
            // the WMF stage is supported. The extension is checked without looking at the content.
            if (getW2oSupported())
            {
                // tells caller that input format is a WMF file
                return 4;
            }
            if (getLevel() >= 0 && getLevel() <= 3)
            {
                String msg = new MessageFormat(
                    messages.getString("d")).format(
                        new Object[] { inputFile });
                ConversionEvent outIn = new ConversionEvent(
                    this, 3, 0, msg);
                fireEvent(outIn);
            }
            return 0;
        }
        // Because getR2oSupported always returns false, a .RAP name always ends in 0 here, with
        // the notice fired when the level allows it.
        if (inputFile.toUpperCase().endsWith(".RAP"))
        {
            if (getR2oSupported())
            {
                // tells caller that input format is a Rap file
                return 5;
            }
            if (getLevel() >= 0 && getLevel() <= 3)
            {
                String msg = new MessageFormat(
                    messages.getString("e")).format(
                        new Object[] { inputFile });
                ConversionEvent outIn = new ConversionEvent(
                    this, 3, 0, msg);
                fireEvent(outIn);
            }
            return 0;
        }

        // Any other existing file is taken as MP4 without looking at its content, provided at
        // least one stage that reads MP4 is supported. For example, notes.txt gives 3.
        if (!(getM2aSupported()
                || getM2hSupported()
                || getM2vSupported()
                || getM2tSupported()))
        {
            if (getLevel() >= 0 && getLevel() <= 3)
            {
                String msg = new MessageFormat(messages.getString("g")).format(
                    new Object[] { inputFile });
                ConversionEvent outIn = new ConversionEvent(
                    this, 3, 0, msg);
                fireEvent(outIn);
            }
            return 0;
        }

        // tells caller that the input file is a likely mp4 file
        return 3;
    }

    /************************************************************************/
    /** Forwards the event to our listeners */
    public void onError(ConversionEvent event)
    {
        // Stages and documents register this manager as a listener, so their errors pass through
        // here unchanged to the manager's own listeners.
        fireEvent(event);
    }

    /************************************************************************/
    /** Forwards the event to our listeners */
    public void onWarning(ConversionEvent event)
    {
        // Warnings from stages are forwarded unchanged, just like errors.
        fireEvent(event);
    }

    /****************************************************** totalSteps_ ******/
    /**
     * Signals to the caller how many steps are required to execute a
     * complete conversion.
     */
    public int getTotalSteps()
    {
        // totalSteps_ is never reassigned, so the total is always 100 and getProgress reads as a
        // percentage.
        return totalSteps_;
    }

    /*************************************************completedSteps_******/
    /**
     * Signals to the caller how many steps were completed by this object as an
     * indication of the proportion of the requested operation completed.
     */
    public int getProgress()
    {
        // Progress adds the shares of finished steps to a part taken from the running stage's
        // getStatus. Callers polling from another thread therefore see movement during a long
        // stage. Once currentStage_ is cleared, only finished steps count.
        int nestedSteps = 0;
        if (currentStage_ != null)
        {
            int candidate = currentStage_.getStatus();
            // floor is the share each finished step adds to completedSteps_. For example, four
            // counted steps give 100 / 4 = 25.
            int floor = totalSteps_/stageCount_;
            nestedSteps = candidate*floor/floor;
        }
        return completedSteps_ + nestedSteps;
    }

    /**
     * Returns true if the Xmt-A to MP4 stage is supported.
     */
    /************************************************************************/
    public static boolean getA2mSupported()
    {
        return a2mSupported_;
    }

    /**
     * Returns true, after notifying our listeners, if cancel() was called.
     */
    /************************************************************************/
    private boolean checkCancelled()
    {
        // The notice is fired on each call while the flag is set. runConversion returns false
        // right after every true result, so one cancel notice is sent per cancelled run.
        if (cancelled_)
        {
            String msg = messages.getString("s");
            fireEvent(new ConversionEvent(
                this, 0, 0, msg));
            return true;
        }
        return false;
    }

    /**
     * Returns true if the MP4 to Xmt-A stage is supported.
     */
    /************************************************************************/
    public static boolean getM2aSupported()
    {
        return m2aSupported_;
    }

    /**
     * Returns true if the MP4 to hinted MP4 stage is supported.
     */
    /************************************************************************/
    public static boolean getM2hSupported()
    {
        return m2hSupported_;
    }

    /**
     * Returns true if the MP4 to MP2 stage is supported.
     */
    /************************************************************************/
    public static boolean getM2tSupported()
    {
        return m2tSupported_;
    }

    /**
     * Returns true if the MP4 to MV4 stage is supported.
     */
    /************************************************************************/
    public static boolean getM2vSupported()
    {
        return m2vSupported_;
    }

    /**
     * Returns true if the Xmt-O to Xmt-A stage is supported.
     */
    /************************************************************************/
    public static boolean getO2aSupported()
    {
        return o2aSupported_;
    }

    /**
     * Returns true if the Rap to Xmt-O stage is supported.
     */
    /************************************************************************/
    public static boolean getR2oSupported()
    {
        return r2oSupported_;
    }

    /**
     * Returns true if the WMF to Xmt-O stage is supported.
     */
    /************************************************************************/
    public static boolean getW2oSupported()
    {
        return w2oSupported_;
    }

    /**
     * Turns the debug output of this class on or off.
     */
    /************************************************************************/
    public static void setDebug(boolean enabled)
    {
        // The flag is static, so it switches debug output for all managers at once. The timing
        // messages in runConversion go to listeners as events, while deleteTempFile and the static
        // initializer print to standard output.
        debug = enabled;
    }

    /************************************************************************/
    /** Forwards the event to our listeners */
    public void onInfo(ConversionEvent event)
    {
        // Informational events from stages and documents are forwarded unchanged.
        fireEvent(event);
    }

    /*****************************************************************/
    /**
     * Resets the progress data and counts the number of stages selected by
     * the data in settings_.
     */
    /*****************************************************************/
    private void countStages()
    {
        // Counting restarts from zero on every run. currentStage_ is cleared so that getProgress
        // reports only completed steps until the first stage starts.
        completedSteps_ = 0;
        currentStage_ = null;
        stageCount_ = 0;

        /********************************* inspect for input name ************/
        int targetFormat = detectFormat(settings_.getFileName());
        // The three switches here follow the three phases of runConversion. A step added or
        // removed there must be mirrored here, or the per-step shares will not add up to the
        // total.
        switch (targetFormat) 
        {
        default:  // exits if cannot determine format
        {
            return;
        }

        case 1:  // input is an Xmt-O file
        {
            ++stageCount_;
            break;
        }

        case 2:  // input is an Xmt-A file
        case 3:  // input is an MP4 file
        {
            break;
        }

        // WMF or Rap input counts one step for the conversion, one more for saving when an Xmt-O
        // path is set, and one for validating that save. For example, a.wmf with an Xmt-O path and
        // validation on counts 3.
        case 4:  // input is a WMF file
        case 5:  // input is a Rap file
        {
            ++stageCount_;
            String namespace = settings_.getXmtoFile();
            if (namespace != null && !namespace.equals(""))
            {
                ++stageCount_;
                if (settings_.isValidateXmto())
                {
                    ++stageCount_;
                }
            }
            break;
        }
        }

        /******************************************** inspect for Xmt-A ****/
        switch (targetFormat) 
        {
        default:  // exits if cannot determine format
        {
            return;
        }

        case 1:  // Xmt-O file
        case 4:
        case 5:  // Rap file
        {
            // A run that ends after the Xmt-O phase returns early here, leaving stageCount_ at the
            // steps counted so far, just as runConversion stops at that point.
            if (!settings_.isFullConversion())
            {
                return;
            }
            if ((settings_.getXmtaFile() == null
                || settings_.getXmtaFile().equals(""))
                && (settings_.getMp4File() == null
                || settings_.getMp4File().equals(""))
                && (settings_.getHintedMp4File() == null
                || settings_.getHintedMp4File().equals(""))
                && (settings_.getMv4File() == null
                || settings_.getMv4File().equals(""))
                && (settings_.getMp2File() == null
                || settings_.getMp2File().equals("")))
            {
                return;
            }
            // This counts one step for AlroFenConverter, plus the save and the validation of the
            // Xmt-A file when its path is set.
            ++stageCount_;
            String path2 = settings_.getXmtaFile();
            if (path2 != null && !path2.equals(""))
            {
                ++stageCount_;
                if (settings_.isValidateXmta())
                {
                    ++stageCount_;
                }
            }
            break;
        }

        case 2:  // Xmt-A file
        {
            // The Xmt-A load counts as a step even when the run stops right after it.
            ++stageCount_;
            if (!settings_.isFullConversion())
            {
                return;
            }
            break;
        }

        case 3:  // MP4 file
        {
            break;
        }
        }

        /************************************  inspect for mp4 or Xmt-A file ***/
        switch (targetFormat) 
        {
        default:
        {
            break;
        }

        // Any MP4-derived output adds the AudioToMp4Stage step, whether the MP4 is a requested
        // file or a temporary one.
        case 1:  // XMT-O file
        case 2:  // XMT-A file
        case 4:
        case 5:
        {
            if ((settings_.getMp4File() == null
                || settings_.getMp4File().equals(""))
                && (settings_.getHintedMp4File() == null
                || settings_.getHintedMp4File().equals(""))
                && (settings_.getMv4File() == null
                || settings_.getMv4File().equals(""))
                && (settings_.getMp2File() == null
                || settings_.getMp2File().equals("")))
            {
                return;
            }
            ++stageCount_;
            break;
        }

        case 3:  // MP4 file
        {
            // MP4 input with an Xmt-A path counts the MP4-to-Xmt-A stage and its save, plus
            // validation when enabled, matching the three steps in runConversion.
            String path2 = settings_.getXmtaFile();
            if (path2 != null && !path2.equals(""))
            {
                ++stageCount_;
                path2 = settings_.getXmtaFile();
                if (path2 != null && !path2.equals(""))
                {
                    ++stageCount_;
                    if (settings_.isValidateXmta())
                    {
                        ++stageCount_;
                    }
                }
            }
            break;
        }
        }

        // inspects for hinted mp4 or MV4 or MP2 file
        if (settings_.getHintedMp4File() != null
            && !settings_.getHintedMp4File().equals(""))
        {
            // Each hinted MP4, MV4 or MP2 output adds a step for every input format. Worked total:
            // a.wmf with Xmt-O save and validation, full conversion, an Xmt-A save without
            // validation, an MP4 file and a hinted file counts 3 + 2 + 1 + 1 = 7, so each step
            // adds 100 / 7 = 14.
            ++stageCount_;
        }
        if (settings_.getMv4File() != null
            && !settings_.getMv4File().equals(""))
        {
            ++stageCount_;
        }
        if (settings_.getMp2File() != null
            && !settings_.getMp2File().equals(""))
        {
            ++stageCount_;
        }
    }

    /****************************************************************************/
    /** Runs the conversion and notifies listeners of its outcome */
    /*******************************************************************/
    public void run()
    {
        // run lets the manager work on its own thread. It always ends with one final event, whose
        // text depends on the boolean result. An exception that escapes runConversion is reported
        // through the same kind of event, using its message, instead of being thrown.
        try
        {
            boolean succeeded = runConversion();
            String msg = null;  // loaded from resource bundle
            if (succeeded)
            {
                msg = messages.getString("t");
            }
            else
            {
                msg = messages.getString("u");
            }
            fireEvent(new ConversionEvent(this, 0, 1, msg));
        }
        catch (Exception ignore)
        {
            String format = messages.getString("v");
            String msg = new MessageFormat(format).format(
                new Object[] { ignore.getMessage() });
            fireEvent(new ConversionEvent(this, 0, 1, msg));
            if (debug)
            {
                ignore.printStackTrace();
            }
        }
    }

    /****************************************************************************/
    /**
     * Stores a copy of the given arguments and passes it to the stage it
     * belongs to. Arguments of unsupported stages are ignored.
     */
    /*******************************************************************/
    public synchronized void setArguments(
        ConversionParameters arguments)
    {
        if (debug)
        {
            fireEvent(new ConversionEvent(this, 1, 0,
                "ConversionManager.setArguments()"
                + " argument=" + arguments.getClass().getName()));
        }

        // used by caller to specify all options
        if (arguments instanceof CommandOptions)
        {
            // A new CommandOptions built from the given one becomes settings_, which runConversion
            // reads without a null test. It must therefore be set before any run. detectFormat is
            // called only for the notices it fires, and its result is not stored.
            settings_ = new CommandOptions(
                (CommandOptions)arguments);
            // The result is discarded. The call only fires format warnings early.
            detectFormat(settings_.getFileName());
        }

        else if (getW2oSupported()
            && arguments instanceof WmfToXmtoArgs)
        {
            // Each other argument type is stored only when its stage is supported, since the stage
            // field is null otherwise. Arguments for an unsupported stage, or of an unknown type,
            // are dropped without notice. The chain is else-if, so one call sets one kind of
            // argument.
            wordArgs_ = new WmfToXmtoArgs(
                (WmfToXmtoArgs)arguments);
            w2oStage_.setOptions(wordArgs_);
        }

        else if (getR2oSupported()
            && arguments instanceof RapToXmtoArgs)
        {
            rapArgs_ = new RapToXmtoArgs(
                (RapToXmtoArgs)arguments);
            r2oStage_.setOptions(rapArgs_);
        }

        else if (getO2aSupported()
            && arguments instanceof SystemTestAttributes)
        {
            // runConversion writes the namespace and prefix into odfArgs_ between phases, so this
            // object must be set before converting XMT-O, WMF or Rap input.
            odfArgs_ = new SystemTestAttributes(
                (SystemTestAttributes)arguments);
            o2aStage_.setOptions(odfArgs_);
        }

        else if (getA2mSupported()
            && arguments instanceof BasicTestAttributes)
        {
            // runConversion later sets the value and the temporary-file flag on this same object,
            // the one passed to a2mStage_.setOptions. It is needed before any run that produces an
            // MP4 from an XMT document.
            mp4Args_ = new BasicTestAttributes(
                (BasicTestAttributes)arguments);
            a2mStage_.setOptions(mp4Args_);
        }

        else if (getM2aSupported()
            && arguments instanceof FilePathArgs)
        {
            m2aArgs_ = new FilePathArgs(
                (FilePathArgs)arguments);
            m2aStage_.setParameters(m2aArgs_);
        }

        else if (getM2hSupported()
            && arguments instanceof Mp4HintArgs)
        {
            // Hint arguments go through setHintOptions, while the MP4-to-Xmt-A, MV4 and MP2 stages
            // take theirs through setParameters.
            m2hArgs_ = new Mp4HintArgs(
                (Mp4HintArgs)arguments);
            m2hStage_.setHintOptions(m2hArgs_);
        }

        else if (getM2vSupported()
            && arguments instanceof Mp4VideoArgs)
        {
            m2vArgs_ = new Mp4VideoArgs(
                (Mp4VideoArgs)arguments);
            m2vStage_.setParameters(m2vArgs_);
        }

        else if (getM2tSupported()
            && arguments instanceof Mp4MuxArgs)
        {
            m2tArgs_ = new Mp4MuxArgs(
                (Mp4MuxArgs)arguments);
            m2tStage_.setParameters(m2tArgs_);
        }
    }

    /****************************************************************************/
    /** Forwards the event to our listeners */
    /*******************************************************************/
    public void onDebug(ConversionEvent event)
    {
        // Debug events from stages are forwarded like the other callbacks, so the manager's
        // listeners receive one combined stream.
        fireEvent(event);
    }

    /****************************************************************************/
    /** Forwards the event to our listeners */
    /*****************************************************************************/
    public void onEvent(ConversionEvent event)
    {
        // General events are forwarded too, which completes the relay of every listener callback
        // to this object's listeners.
        fireEvent(event);
    }

}
