package unnamed;

import java.io.File;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A class that specifies the command line arguments to the WMF converter.
 */
public class WmfToXmtoArgs extends ConvertArgs {
    
    /** If true, prints debugging information. */
    private static boolean debug = false;

    /**
     * Turns the debug output of this class on or off.
     */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
    
    // if true the option value has been set
    private boolean enabledSet = false;
    /**
     * These flags let applyTo overwrite only the options the user or readDefaults actually set,
     * keeping other target defaults.
     */
    private boolean scaleSet = false;
    private boolean flagSet = false;
    
    /** The enabled setting; true by default. */
    private boolean enabled = true;
    
    /** The scale factor to resize the image by. */
    private String scaling = "100%";  
    
    /** The flag setting; false by default. */
    private boolean flag = false;

    /**allow user to set output directory
     */
    private String outputDir = null;
    
    /** Name of the optional directory given with -D.*/
    private String dirName = null;    

    /**
     * Loaded once per class for the default locale; a missing bundle throws when the class is
     * first initialised, not at parse time.
     */
    private static ResourceBundle messages = ResourceBundle.getBundle("norlevan.resources.convert.ArgWmf2XmtoRes", Locale.getDefault());

    /**
     * Constructor.
     */
    public WmfToXmtoArgs() {
        super();
    }

    /**
     * Copy constructor.
     * <p>
     * @param args command line arguments to copy
     */
    public WmfToXmtoArgs(WmfToXmtoArgs args) {
        super(args);
        
        // copy the option values
        enabled = args.getEnabled();
        // The set flags are copied along with the values so a copy applies exactly the same
        // options as its source.
        enabledSet = args.getEnabledSet();
        scaling = args.getScaling();
        scaleSet = args.getScaleSet();
        flag = args.getFlag();
        flagSet = args.getFlagSet();
        // Read from the field, so an unset output directory stays unset in the copy.
        outputDir = args.outputDir;
        // Read from the field, so an unset name stays null and is not passed on in applyTo.
        dirName = args.dirName;
    }

    /**
     * Set the parameters for the batch conversion program.
     * <p>
     * @param in the options to set
     * @return if options are correctly set
     */
    public boolean applyTo(ConvertOptions in) {
        // Any other options type is ignored, yet true is still returned.
        if (in instanceof WmfToXmtoOptions) {
            if(enabledSet) ((WmfToXmtoOptions)in).setEnabled(enabled);            
            if(flagSet) ((WmfToXmtoOptions)in).setFlag(flag);            
            if(scaleSet) ((WmfToXmtoOptions)in).setScaling(scaling);            
            // Null means neither parsed nor read, so the target keeps its own directory.
            if(outputDir != null) ((WmfToXmtoOptions)in).setOutputDir(outputDir);            
            if(dirName != null) ((WmfToXmtoOptions)in).setDirName(dirName);            
        }
        return true;
    }
    
    /**
     * Get the output directory, return a default of <current directory> if not
     * yet set.
     */    
    public String getOutputDir() {
         // The field stays null; the default is computed on each call and never stored.
         String temp = outputDir;

         // set default of <current directory>
         if (temp == null) {
            // Example: a working directory of /home/x yields /home/x/ so a file name can be
            // appended directly.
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
     * Get the name of the optional directory, or "" if it was not set.
     */    
    public String getDirName() {
         // The empty string stands for no directory; the field itself stays null.
         String str = dirName;

         // set default of "" meaning nothing
         if (str == null) {
            str = "";
         }
         
         return str;
    }
    
    /**
     * Get the scaling percentage for XMT output.
     * @return the scaling percentage for XMT output
     */
    public String getScaling() {
        return scaling;
    }
   
    /**
     * The order of the entries follows the resource keys g to k.
     */
    public Vector getOptionValues() {
       Vector v = new Vector();
       v.add ( messages.getString("g"));
       v.add ( messages.getString("h"));
       v.add ( messages.getString("i"));
       v.add ( messages.getString("j"));       
       v.add ( messages.getString("k"));             
       return v;
    }

    public boolean getFlagSet() {
        return flagSet;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getFlag() {
        return flag;
    }

    public boolean getScaleSet() {
        return scaleSet;
    }

    public boolean getEnabledSet() {
        return enabledSet;
    }
    /**
     * Parse the command line arguments and collect the indices of the
     * arguments that were used.
     * <p>
     * @param argv - command line arguments
     * @return the indices of the arguments that were used
     */
    public Vector getOptionNamesFor (String[] argv) {
        // Holds Integer indices in ascending order, one per consumed argument, for the caller to
        // remove.
        Vector indicesToRemove = new Vector();
        if (argv.length == 0) return indicesToRemove;
        
        // Index 0 is never examined, so the first real option must be at index 1 or later.
        int commndArgCnt = argv.length;
        // argument 0 is skipped
        for (int i = 1; i < commndArgCnt; i++) {
            
            // Upper-casing lets -c and -C match the same case; an empty string argument would
            // throw here on charAt.
            String  upperCaseArg = argv[i].toUpperCase();
            char    firstChar = upperCaseArg.charAt(0);
            
            /* if the argument doesn't start with a dash, then it must have been 
             * one of the plain arguments
             */
            if (firstChar != '-') {
                continue;
            }
            
            // options with names longer than one character
            if (upperCaseArg.length() != 2) {
                
                // check for multi-character option name
                if (upperCaseArg.equalsIgnoreCase("-"+messages.getString("c"))) {
                    // disable
                    setEnabled(false);
                    indicesToRemove.add(new Integer(i));
                } else if (upperCaseArg.equalsIgnoreCase("-"+messages.getString("d"))) {
                    // enable
                    setEnabled(true);
                    indicesToRemove.add(new Integer(i));
                } else if (upperCaseArg.equalsIgnoreCase("-"+messages.getString("e"))) {
                    // turn the flag on
                    setFlag(true);
                    indicesToRemove.add(new Integer(i));
                } else if (upperCaseArg.equalsIgnoreCase("-"+messages.getString("f"))) {
                    // turn the flag off
                    setFlag(false);
                    indicesToRemove.add(new Integer(i));
                } 
                continue;
            }
            
            switch (upperCaseArg.charAt(1)) {
                
                // The switch compares against upper-case letters because the argument was
                // upper-cased above.
                case 'C':
                   //collect output path  argument
                   if ((i + 1) >= commndArgCnt) {
                      // A value option as the last argument is dropped and parsing stops; it is
                      // not added to the removal list.
                      return indicesToRemove;
                   }
                
                   // store output path
                   outputDir = argv[i + 1];
                   
                   // add indices to indicesToRemove
                   indicesToRemove.add(new Integer(i));
                   indicesToRemove.add(new Integer(i + 1));
                    
                    // skip the value; the loop then goes to the next option
                   i = i + 1;
                   break;

                case 'D':
                   //collect dir name argument
                   if ((i + 1) >= commndArgCnt) {
                      return indicesToRemove;
                   }
                
                   // store dir name
                   dirName = argv[i + 1];
                   
                   // add indices to indicesToRemove
                   indicesToRemove.add(new Integer(i));
                   indicesToRemove.add(new Integer(i + 1));
                    
                    // skip the value; the loop then goes to the next option
                   i = i + 1;
                break;

                // Unlike -C and -D, the -R pair is consumed even when its value is rejected.
                case 'R':
                    if ((i + 1) >= commndArgCnt) {
                        return indicesToRemove;
                    }
                    
                    // store the scaling number using the default if invalid
                    String possibleScale = argv[i + 1];
                    // Example: "150%" is tested as "150" but stored as "150%", keeping the sign.
                    String scaleToTest = possibleScale;
                    
                    // remove the percent sign, if present
                    if (possibleScale.endsWith("%")) {
                        // strip off the percentage sign
                        scaleToTest = 
                            possibleScale.substring(0, possibleScale.length()-1);
                    }
                    
                    // see if the given scale factor can be converted to a number
                    try {
                        // Only used for validation; the parsed number is discarded.
                        Double converter = Double.valueOf(scaleToTest);
                       
                        // a valid number scale factor was given, so use it
                        setScaling(possibleScale);
                            
                    } catch (Exception e) {
                        // not a valid number, has non-numeric characters in it
                        if (debug) System.out.println("ArgWmf2xmto.parseArgs()"+
                                                    " - ERROR invalid XMT-O "+
                                                    "scaling size of \""+
                                                    possibleScale + "\" using "+
                                                    "default of " + "100%");                    
                    }
                    
                    // add indices to indicesToRemove
                    indicesToRemove.add(new Integer(i));
                    indicesToRemove.add(new Integer(i + 1));
                    
                    // skip the value; the loop then goes to the next option
                    i = i + 1;
                    break;
            }
        }
        return indicesToRemove;
    }
    
    /**
     * Store the flag value.
     * <p> 
     * @param flag the value to set the flag to
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        flagSet = true;
    }

    /**
     * Store the enabled value.
     * 
     * @param enabled the value to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        enabledSet = true;
    }

    /**
     * Read the default parameters from the batch conversion options.
     * <p>
     * @param in the options to read from
     * @return if options are correctly read
     */
    public boolean readDefaults(ConvertOptions in) {
        // only the wmf options are read here
        if (in instanceof WmfToXmtoOptions) {    
            setEnabled(((WmfToXmtoOptions)in).getEnabled());
            setFlag(((WmfToXmtoOptions)in).getFlag());
            setScaling(((WmfToXmtoOptions)in).getScaling());
            // Assigned directly, so a null from the source leaves the directory unset here.
            outputDir = ((WmfToXmtoOptions)in).getOutputDir();
            dirName  = ((WmfToXmtoOptions)in).getDirName();
        }
        return true;
    }

    /**
     * Store the scale factor to resize the image by.
     * <p>
     * @param possibleScale the string scale factor from the command line
     */
    private void setScaling(String possibleScale) {
        scaling = possibleScale;
        scaleSet = true;
    }
    
    /**
     * Print information about the converter to the standard output.
     */
    public void prepare() {
        String subclassName = "";
        Format formatter;
        String instructions;
        Object[] argument;
        
        // Passed as the argument of the "s" message pattern.
        subclassName = messages.getString("a");
        // print information about this converter
        System.out.println(messages.getString("q"));
        System.out.println(messages.getString("r"));
        formatter = new MessageFormat(messages.getString("s"));
        argument = new Object[] {subclassName};
        instructions = formatter.format(argument);
        System.out.println(instructions);
        System.out.println(messages.getString("t"));
        System.out.println(messages.getString("u"));
        System.out.println(messages.getString("v"));
        System.out.println(messages.getString("w"));
        formatter = new MessageFormat(messages.getString("x"));
        // Must match the field's initial "100%" that an invalid -R value falls back to.
        argument = new Object[] {"100%"};
        instructions = formatter.format(argument);
        System.out.println(instructions);
        System.out.println(messages.getString("y"));
        System.out.println(messages.getString("z"));
        System.out.println(messages.getString("0"));
        System.out.println(messages.getString("1"));  
        System.out.println(messages.getString("2")); 
        System.out.println(messages.getString("3"));
        System.out.println(messages.getString("4"));
        System.out.println(messages.getString("5"));
        System.out.println(messages.getString("6"));
        System.out.println(messages.getString("7"));
        System.out.println(messages.getString("8"));
        System.out.println(messages.getString("9"));
        System.out.println(messages.getString("A"));
        System.out.println(messages.getString("B"));
        System.out.println(messages.getString("C"));
        System.out.println(messages.getString("D"));
        System.out.println(messages.getString("E"));
        System.out.println(messages.getString("F"));
        System.out.println(messages.getString("G"));
        System.out.println(messages.getString("H"));
        System.out.println(messages.getString("I"));
        System.out.println(messages.getString("J"));
    }
    
    /**
     * Print further information about the converter to the standard output.
     */
    public void cleanup() {
        System.out.println(messages.getString("l"));
        System.out.println(messages.getString("m"));
        System.out.println(messages.getString("n"));
        System.out.println(messages.getString("o"));  
        System.out.println(messages.getString("p"));  
    }
}
