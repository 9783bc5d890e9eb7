package unnamed;

import java.io.File;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/** 
 * A class that provides a method for allowing the program to determine
 * which command line arguments were used, and whether or not they were
 * accepted.
 */
public class RapToXmtoArgs extends ConvertArgs {

    /** Display names of the audio codecs available. */
    private static String[] audioCodecNames;
    
    /** IDs of the audio codecs available. */
    private static int[] audioCodecIds;
    
    /** ID of the audio codec which should used by default. */
    private static int defaultAudioId = 5;
    
    private static boolean faacAvailable = false;
    private static boolean audioSeparable = false;
    private static boolean audioMixDefault = false;
        
    static {
        //
        // determine which audio encoders are available
        //
        Vector ids = new Vector();
        
        // add the FAAC encoder, if available
        try {
            // Probing the encoder by starting it: any failure, including a missing executable,
            // marks it unavailable. The started process is neither waited for nor stopped.
            Process g723EncoderTest = Runtime.getRuntime().exec("faac");
            faacAvailable = true;
            ids.add(new Integer(5));
            defaultAudioId = 5;
        } catch (Throwable except) {
            // the encoder could not be started, so it is not available
        }
        
        // check for separate audio options
        if (audioSeparable) {
            audioMixDefault = false;
        }
        
        // an audio encoder is available, so mixing must be chosen
        if (faacAvailable) {
            // With FAAC available, mixing becomes the default for new instances.
            audioMixDefault = true;
        }
        
        // remember the names for returning and by their specific IDs
        audioCodecNames = new String[ids.size()];
        audioCodecIds = new int[ids.size()];
        for (int count = 0; count < ids.size(); count++) {
            int encoderID = ((Integer)ids.elementAt(count)).intValue();
            audioCodecIds[count] = encoderID;
            
            // store the codec name for the given ID
            switch (encoderID) {
                
                // G.723 codec
                case 1:
                    audioCodecNames[count] = "g723";
                    break;
                    
                // AAC codec
                case 5:
                    audioCodecNames[count] = "aac";
                    break;
            }
        }
    }
    
    /** Display names of the image codecs available. */
    private static String[] imageNames;
    
    /** IDs of the image codecs available. */
    private static int[] imageIds;
    
    /** ID of the image codec which should used by default. */
    private static int defaultImageId = 
        6;
        
    static {
        int numberOfImageCodecs = 0;
        
        // PNG codec
        ++numberOfImageCodecs;
        
        // JPG codec
        ++numberOfImageCodecs;
        
        // create the arrays for returning names and
        // for getting IDs from the names
        imageNames = new String[numberOfImageCodecs];
        imageIds = new int[numberOfImageCodecs];
        
        int codecCounter = 0;
        
        // PNG codec
        imageNames[codecCounter] = "png";
        imageIds[codecCounter] = 7;
        defaultImageId = imageIds[codecCounter];
        ++codecCounter;
        
        // JPG codec, the last one becomes the default
        imageNames[codecCounter] = "jpg";
        imageIds[codecCounter] = 6;
        defaultImageId = imageIds[codecCounter];
        ++codecCounter;
    }
    
    /** Display names of the stream codecs available. */
    private static String[] streamNames;
    
    /** IDs of the stream codecs available. */
    private static int[] streamIds;
    
    /** ID of the stream codec which should be used by default. */
    private static int defaultStreamId = 0;
    static {
        // for now, there is only one stream value, so set it and be done
        // create the arrays for returning names and
        // for getting IDs from the names
        streamNames = new String[1];
        streamIds = new int[1];
        
        int streamCounter = 0;
        
        // no streaming graphic
        streamNames[streamCounter] = "none";
        streamIds[streamCounter] = 0;
        defaultStreamId = streamIds[streamCounter];
        ++streamCounter;
    }
    
    /** The full path name of the input file to process. */
    private String inputFile = null;
    
    /** The full path name of the output file to process. */
    private String outputFile = null;
    
    /** The audio to use for the conversion. */
    private int audioId = defaultAudioId;
    
    /** If true, a RAP audio file should be mixed into the XMT-A file. */
    private boolean mixRapAudio = audioMixDefault;
    
    /** The ID of the image codec to use for this conversion. */
    private int imageId = defaultImageId;
    
    /** The ID of the stream codec to use for this conversion. */
    private int streamId = defaultStreamId;
    
    // if true the value has been set by the user so it shouldn't get overwritten
    private boolean audioSelected = false;
    private boolean audioMixSet = false;
    private boolean imageSelected = false;
    private boolean streamSelected = false;
    
    /** The resources from which to get internationalized messages. */
    static private ResourceBundle messages = 
                        ResourceBundle.getBundle("norlevan.resources.convert."+
                        "ArgRap2XmtoRes", 
                        Locale.getDefault());
       
    /**
     * Constructor.
     */
    public RapToXmtoArgs() {
        super();
    }

    /**
     * Copy constructor.
     * <p>
     * @param args command line arguments to copy
     */
    public RapToXmtoArgs(RapToXmtoArgs args) {
        super(args);
        
        // Through the getters, so an unset input becomes the working directory and an unset output
        // becomes "".
        inputFile = args.getInputFile();
        outputFile = args.getOutputFile();
        
        // copy values that were explicitly set
        if (args.getAudioSelected()) {
            audioId = args.getAudioId();
        }
        if (args.getAudioMixSet()) {
            mixRapAudio = args.getMixRapAudio();
        }
        if (args.getImageSelected()) {
            imageId = args.getImageId();
        }
        if (args.getStreamSelected()) {
            streamId = args.getStreamId();
        }
    }

    /**
     * Set the fields for the batch conversion program that were explicitly set.
     * <p>
     * @param in the options to set
     * @return if options are correctly set
     */
    public boolean applyTo(ConvertOptions in) {
        // Only input and output files are passed on; codec, mix and stream choices are never
        // applied to the options.
        if (in instanceof RapToXmtoOptions) {    
            
            if(inputFile != null) ((RapToXmtoOptions)in).setInputFile(inputFile);            
            if(outputFile != null) ((RapToXmtoOptions)in).setOutputFile(outputFile);    
                            
        }
        return true;
    }
    
    /**
     * Get the input file to be parsed.
     * @return the input file to be parsed
     */
    public String getInputFile() {
        // The default for an unset input is the working directory with a trailing separator, not a
        // file.
        String temp = inputFile;

        // set default of <current directory>
        if (temp == null) {
            temp = System.getProperty("user.dir");
            char separatorChar = File.separator.charAt(0);
    
            // add the "/" if not already present
            if (!temp.endsWith(File.separator)) {;
                temp = temp + separatorChar;
            }
        }
         
        return temp;
    }
    
    /**
     * Returns the full name of the file which the output should be converted 
     * into.
     * @return the full name of the file which the output should be converted 
     * into
     */
    public String getOutputFile() {
        // "" means no output file was given; the field itself stays null.
        String str = outputFile;

        // set default of ""
        if (str == null) {
            str = "";
        }
         
        return str;
    }
    
    /**
     * Provides the value of the mixRapAudio flag.  If true, the RAP audio 
     * should be mixed into the XMT-A output file.
     * @return the mixRapAudio flag
     */
    public boolean getMixRapAudio() {
        return mixRapAudio;
    }
    
    /**
     * Provides the ID of the audio codec which this conversion should use.
     * @return the audio codec ID
     */
    public int getAudioId() {
        return audioId;
    }
    
    /**
     * Provides the image codec ID for the image codec which this conversion 
     * should use.
     * @return the image codec ID
     */
    public int getImageId() {
        return imageId;
    }
    
    /**
     * Provides the streaming codec ID for the streaming codec which this 
     * conversion should use.
     * @return the streaming codec ID
     */
    public int getStreamId() {
        return streamId;
    }
   
    /**
     * Entries are added only for options this run can accept, matching the conditions checked in
     * getOptionNamesFor.
     */
    public Vector getOptionValues() {
       Vector v = new Vector();
       v.add ( messages.getString("0"));
       v.add ( messages.getString("1"));
       // With one or no audio codecs there is nothing to choose, so the option is not listed.
       if (audioCodecNames.length > 1) v.add ( messages.getString("2"));
       if (faacAvailable && audioSeparable) v.add ( messages.getString("6"));
       if (imageNames.length > 1) v.add ( messages.getString("3"));
       if (streamNames.length > 1) v.add ( messages.getString("4"));
       return v;
    }

    public boolean getAudioMixSet() {
        return audioMixSet;
    }

    public boolean getAudioSelected() {
        return audioSelected;
    }

    public boolean getImageSelected() {
        return imageSelected;
    }

    public boolean getStreamSelected() {
        return streamSelected;
    }

    /**
     * Parse the option values from the argument array and collect the indices
     * of the arguments that were used.
     * <p>
     * @param argv - command line arguments, argv[0] is not used
     * @return the indices of the arguments that were used
     */
    public Vector getOptionNamesFor (String[] argv) {
        // Holds Integer indices of consumed arguments in ascending order.
        Vector indicesToRemove = new Vector();
        if (argv.length == 0) return indicesToRemove;
        
        int commandArgCnt = argv.length;

        // argument 0 is skipped
        for (int i = 1; i < commandArgCnt; ++i) {
            
            // An empty string argument throws here on charAt.
            String  arg = argv[i].toUpperCase();
            char    firstChar = arg.charAt(0);
            
            // if the optionName doesn't start with a dash, then it must have 
            // been one of the plain arguments
            if (firstChar != '-') {
                continue;
            }
            
            char secondChar = ' ';
            // options with names longer than one character
            if (arg.length() != 2) {
                
                // check for multi-character option names
                if (arg.equalsIgnoreCase("-rapAudio") && audioCodecNames.length > 1) {
                    // select which RAP audio format to use
                    if ((i + 1) >= commandArgCnt) {
                        return indicesToRemove;
                    }
                    
                    for (int countA = 0; countA < (audioCodecNames.length); ++countA) {
                                                
                        // does this given name match the command argument?
                        if (audioCodecNames[countA].equalsIgnoreCase(argv[i + 1])) {
                                                            
                            // add indices to indicesToRemove
                            indicesToRemove.add(new Integer(i));
                            indicesToRemove.add(new Integer(i + 1));
                            
                            // store the audio format
                            audioId = audioCodecIds[countA];
                            
                            // remember this audio codec has been explicitly chosen
                            audioSelected = true;
                        }
                    }
                    
                    // skip the value; the loop then goes to the next option
                    i = i + 1;
                    
                } else if (arg.equalsIgnoreCase("-rapImage") && imageNames.length > 1) {
                    // select which RAP image format to use
                    if ((i + 1) >= commandArgCnt) {
                        return indicesToRemove;
                    }
                    
                    // Several matching names would add the same indices twice; the names here are
                    // distinct.
                    for (int countA = 0; countA < (imageNames.length); ++countA) {
                                                
                        // does this given name match the command argument?
                        if (imageNames[countA].equalsIgnoreCase(argv[i + 1])) {
                                                            
                            // add indices to indicesToRemove
                            indicesToRemove.add(new Integer(i));
                            indicesToRemove.add(new Integer(i + 1));
                            
                            // store the image format
                            imageId = imageIds[countA];
                            
                            imageSelected = true;
                        }
                    }
                    
                    // skip the value; the loop then goes to the next option
                    i = i + 1;
                } else if (arg.equalsIgnoreCase("-rapStream") && streamNames.length > 1) {
                    // select which RAP stream format to use
                    if ((i + 1) >= commandArgCnt) {
                        return indicesToRemove;
                    }
                    
                    // Unreachable with a single stream name, because of the length check above.
                    for (int countA = 0; countA < (streamNames.length); ++countA) {
                                                
                        // does this given name match the command argument?
                        if (streamNames[countA].equalsIgnoreCase(argv[i + 1])) {
                                                            
                            // add indices to indicesToRemove
                            indicesToRemove.add(new Integer(i));
                            indicesToRemove.add(new Integer(i + 1));
                            
                            // store the stream format
                            streamId = streamIds[countA];
                            
                            streamSelected = true;
                        }
                    }
                    
                    // skip the value; the loop then goes to the next option
                    i = i + 1;
                } else if (arg.equalsIgnoreCase("-mixRapAudio") && faacAvailable) {
                    // mix the RAP audio into the XMT-A file
                    indicesToRemove.add(new Integer(i));

                    mixRapAudio = true;
                    audioMixSet = true;
                } else if (arg.equalsIgnoreCase("-separateRapAudio") && audioSeparable) {
                    // do not mix the RAP audio into the XMT-A file
                    indicesToRemove.add(new Integer(i));

                    mixRapAudio = false;
                    audioMixSet = true;
                }
                
                continue;
            }
            
            // get the second character, after the '-'
            secondChar = arg.charAt(1);
            
            // Single-letter options compare upper case only, so -i and -I both select the input
            // file.
            switch (secondChar) {
                
                case 'I':
                    //collect input file argument
                    if ((i + 1) >= commandArgCnt) {
                        return indicesToRemove;
                    }
                
                    // store input file
                    inputFile = argv[i + 1];
                   
                    // add indices to indicesToRemove
                    indicesToRemove.add(new Integer(i));
                    indicesToRemove.add(new Integer(i + 1));
                    
                    // skip the value; the loop then goes to the next option
                    i = i + 1;
                    break;

                case 'J':
                    //collect output file argument
                    if ((i + 1) >= commandArgCnt) {
                        return indicesToRemove;
                    }
                
                    // store output file
                    outputFile = argv[i + 1];
                   
                    // add indices to indicesToRemove
                    indicesToRemove.add(new Integer(i));
                    indicesToRemove.add(new Integer(i + 1));
                    
                    // skip the value; the loop then goes to the next option
                    i = i + 1;
                    
                    break;

                // Other single-letter options are left for other parsers.
                default:
                    break;
            }
        }
        return indicesToRemove;
    }
    
    /**
     * Read the input and output file names from the batch conversion options.
     * <p>
     * @param in the options to read from
     * @return if options are correctly read
     */
    public boolean readDefaults(ConvertOptions in) {
        // Assigned directly, so a null from the source leaves the field unset and the getter
        // defaults apply.
        if (in instanceof RapToXmtoOptions) {    
            inputFile = ((RapToXmtoOptions)in).getInputFile();            
            outputFile = ((RapToXmtoOptions)in).getOutputFile();    
                            
        }
        return true;
    }
    
    /**
     * Print information about the converter to the standard output.
     */
    public void prepare() {
        Format formatter;
        String instructions;
        Object[] argument;
                
        // print information about this converter
        System.out.println(messages.getString("a"));
        System.out.println(messages.getString("b"));
        System.out.println(messages.getString("c"));
        System.out.println(messages.getString("d"));
        System.out.println(messages.getString("e"));
        System.out.println(messages.getString("f"));
        System.out.println(messages.getString("g"));
        System.out.println(messages.getString("h"));
        System.out.println(messages.getString("i"));
        System.out.println(messages.getString("j"));
        System.out.println(messages.getString("k"));
        
        // print the list of approved audio codecs
        if (audioCodecNames.length > 1) {
            System.out.println(messages.getString("l"));
            System.out.println(messages.getString("m"));            
            // Stays "" if no codec ID equals the default, and the "t" message then shows an empty
            // name.
            String defaultAudioName = "";
            StringBuffer list = new StringBuffer();
            list.append(audioCodecNames[0]);
            
            // get the displayName of the default audio codec
            if (defaultAudioId == 0) {
                defaultAudioName = audioCodecNames[0];
            }
            
            // Example: names aac and g723 give the list "aac, g723".
            for (int count = 1; count < audioCodecNames.length; ++count) {
                list.append(", ").append(audioCodecNames[count]);
                
                // get the displayName of the default audio codec
                if (audioCodecIds[count] == defaultAudioId) {
                    defaultAudioName = audioCodecNames[count];
                }
            }
            
            formatter = new MessageFormat(messages.getString("u"));
            argument = new Object[] {list.toString()};
            instructions = formatter.format(argument);
            System.out.println(instructions);
            
            // give the default audio format name
            formatter = new MessageFormat(messages.getString("t"));
            argument = new Object[] {defaultAudioName};
            instructions = formatter.format(argument);
            System.out.println(instructions);
        }
        
        if (faacAvailable && audioSeparable) {
            // AAC available option
            System.out.println(messages.getString("n"));
            System.out.println(messages.getString("o"));
        }
        
        // print the list of approved image codecs
        if (imageNames.length > 1) {
            System.out.println(messages.getString("p"));
            System.out.println(messages.getString("q"));
            String defaultImageName = "";
            StringBuffer list = new StringBuffer();
            list.append(imageNames[0]);
            
            // get the displayName of the default image codec
            if (defaultImageId == 0) {
                defaultImageName = imageNames[0];
            }
            
            for (int count = 1; count < imageNames.length; ++count) {
                list.append(", ").append(imageNames[count]);
                
                // get the displayName of the default image codec
                if (imageIds[count] == defaultImageId) {
                    defaultImageName = imageNames[count];
                }
            }
            
            formatter = new MessageFormat(messages.getString("u"));
            argument = new Object[] {list.toString()};
            instructions = formatter.format(argument);
            System.out.println(instructions);
            
            // give the default image format
            formatter = new MessageFormat(messages.getString("t"));
            argument = new Object[] {defaultImageName};
            instructions = formatter.format(argument);
            System.out.println(instructions);
        }

        // print out the list of approved streams codecs
        // for now, there is only one stream value, so be silent about it
        if (streamNames.length > 1) {
            System.out.println(messages.getString("r"));
            System.out.println(messages.getString("s"));
            String defaultStreamName = "";
            StringBuffer list = new StringBuffer();
            list.append(streamNames[0]);
            
            // get the displayName of the default streams codec
            if (defaultStreamId == 0) {
                defaultStreamName = streamNames[0];
            }
    
            for (int count = 1; count < streamNames.length; ++count) {
                list.append(", ").append(streamNames[count]);
                
                // get the displayName of the default streams codec
                if (streamIds[count] == defaultStreamId) {
                    defaultStreamName = streamNames[count];
                }
            }
            
            formatter = new MessageFormat(messages.getString("u"));
            argument = new Object[] {list.toString()};
            instructions = formatter.format(argument);
            System.out.println(instructions);
                
            // give the default streams format
            formatter = new MessageFormat(messages.getString("t"));
            argument = new Object[] {defaultStreamName};
            instructions = formatter.format(argument);
            System.out.println(instructions);
        }
    }
    
    /**
     * Print further information about the converter to the standard output.
     */
    public void cleanup() {
        // Each further line is shown under the same condition as its option in getOptionValues and
        // prepare.
        System.out.println(messages.getString("v"));
        System.out.println(messages.getString("w"));
        if (audioCodecNames.length > 1) {
            System.out.println(messages.getString("x"));
        }
        if (faacAvailable && audioSeparable) {
            System.out.println(messages.getString("5"));
        }
        if (imageNames.length > 1) {
            System.out.println(messages.getString("y"));
        }
        if (streamNames.length > 1) {
            System.out.println(messages.getString("z"));
        }
    }
}
