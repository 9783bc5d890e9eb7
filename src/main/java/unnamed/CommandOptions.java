/*
 * Holds the converter's core settings as fields with defaults and fills them from a command line.
 * getOptionNamesFor takes args[0] as the input file, then walks the remaining arguments: it sets
 * flags, pairs each value option with the argument after it, and collects -debug class names. It
 * returns the Integer indices of every argument it consumed. Until getOptionNamesFor runs, the
 * getters return the field defaults. The copy constructor duplicates every field, and prepare,
 * cleanup, getOptionValues and getOptionNames supply the help and usage text.
 */
package unnamed;

import java.util.Vector;

/**
 * The core options of the batch converter: the input file, the output files of each stage, the
 * XMT schemas, validation, the log file and the debug output. args[0] is the input file; the
 * options after it are matched ignoring case, as the converters' own options are.
 */
public class CommandOptions extends ConversionParameters
{
  /**
   * Input path taken from args[0]; it stays null until getOptionNamesFor gets a non-empty array or
   * setFileName is called.
   */
  private String fileName = null;
  /**
   * Output paths of the stages, one per value option (-o, -a, -m, -h, -v, -t); null means that
   * option was not given.
   */
  private String xmtoFile = null;
  private String xmtaFile = null;
  private String mp4File = null;
  private String hintedMp4File = null;
  private String mv4File = null;
  private String mp2File = null;

  /** Schema file names written into new XMT-O and XMT-A documents. */
  private String xmtoSchema = "xmt-o.xsd";
  private String xmtaSchema = "xmt-a.xsd";

  /** A folder searched for the schemas before the installed ones; null for none. */
  private String schemaDir = null;

  /**
   * Set only by the -validateXmto and -validateXmta flags; no option clears them once they are
   * set.
   */
  private boolean validateXmto = false;
  private boolean validateXmta = false;
  /**
   * Cleared by -n and left true otherwise.
   */
  private boolean fullConversion = true;

  /** True for a batch run; false opens the converter window. */
  private boolean reportEnabled = true;

  private String logPath = null;
  /**
   * Default 3, which prepare's help describes as errors and warnings.
   */
  private int logLevel = 3;
  /**
   * Names after every -debug accumulate here, so a repeated -debug appends rather than replaces.
   */
  private Vector debugModules = new Vector();

  public CommandOptions()
  {
    super();
  }

  /**
   * Copies every field of arg after the superclass copy; debugModules gets a new Vector, so adding
   * names to the copy leaves arg's list unchanged, though the String elements are shared.
   */
  public CommandOptions(CommandOptions arg)
  {
    super(arg);

    fileName = arg.fileName;
    xmtoFile = arg.xmtoFile;
    xmtaFile = arg.xmtaFile;
    mp4File = arg.mp4File;
    hintedMp4File = arg.hintedMp4File;
    mv4File = arg.mv4File;
    mp2File = arg.mp2File;
    xmtoSchema = arg.xmtoSchema;
    xmtaSchema = arg.xmtaSchema;
    schemaDir = arg.schemaDir;
    validateXmto = arg.validateXmto;
    validateXmta = arg.validateXmta;
    fullConversion = arg.fullConversion;
    reportEnabled = arg.reportEnabled;
    logPath = arg.logPath;
    logLevel = arg.logLevel;
    debugModules = new Vector(arg.debugModules);
  }

  /**
   * Reads args[0] as the input file and the core options after it.
   * @return the Integer indices of the arguments used
   */
  public Vector getOptionNamesFor(String[] args)
  {
    Vector optionIndexes = new Vector();

    // With no arguments nothing is read, and fileName keeps whatever value it had.
    if (args.length == 0)
    {
      return optionIndexes;
    }
    fileName = args[0];
    // the input file alone opens the converter window, with the output name derived from it
    if (args.length == 1)
    {
      // A lone input file switches batch reporting off; with more arguments reportEnabled keeps
      // its current value.
      reportEnabled = false;
    }

    // Starts at 1 because args[0] was taken as the input file; index 0 is never added to the
    // result.
    for (int argNum = 1; argNum < args.length; argNum++)
    {
      String arg = args[argNum];
      // Arguments not starting with '-' are passed over without being recorded.
      if (arg.charAt(0) != '-')
      {
        continue;
      }

      // flags
      if (arg.equalsIgnoreCase("-n"))
      {
        fullConversion = false;
        // A flag records only its own index, since it takes no value.
        optionIndexes.add(new Integer(argNum));
        continue;
      }
      if (arg.equalsIgnoreCase("-validateXmto"))
      {
        validateXmto = true;
        optionIndexes.add(new Integer(argNum));
        continue;
      }
      if (arg.equalsIgnoreCase("-validateXmta"))
      {
        validateXmta = true;
        optionIndexes.add(new Integer(argNum));
        continue;
      }
      if (arg.equalsIgnoreCase("-debug"))
      {
        // the class names up to the next option
        optionIndexes.add(new Integer(argNum));
        // Consumes following arguments until one begins with '-' or the list ends. For example,
        // args {in, -debug, A, B, -n} adds A and B and records indices 1, 2 and 3; the loop then
        // handles -n at index 4. A -debug with no names still records its own index.
        while ((argNum + 1 < args.length) && !args[argNum + 1].startsWith("-"))
        {
          argNum++;
          debugModules.add(args[argNum]);
          optionIndexes.add(new Integer(argNum));
        }
        continue;
      }

      // options with a value; one given as the last argument is left unused
      if (argNum + 1 >= args.length)
      {
        // Returning here is the same as continuing, because this was the last argument. Unknown
        // dash options also reach this check first, so any dash argument in last position ends the
        // scan.
        return(optionIndexes);
      }
      // The value is taken as it stands, even if it starts with '-'. For example, '-o -n' sets
      // xmtoFile to '-n' and consumes both arguments.
      String value = args[argNum + 1];
      if (arg.equalsIgnoreCase("-o"))
      {
        xmtoFile = value;
      }
      else if (arg.equalsIgnoreCase("-a"))
      {
        xmtaFile = value;
      }
      else if (arg.equalsIgnoreCase("-m"))
      {
        mp4File = value;
      }
      else if (arg.equalsIgnoreCase("-h"))
      {
        hintedMp4File = value;
      }
      else if (arg.equalsIgnoreCase("-v"))
      {
        mv4File = value;
      }
      else if (arg.equalsIgnoreCase("-t"))
      {
        mp2File = value;
      }
      else if (arg.equalsIgnoreCase("-xmtoSchema"))
      {
        xmtoSchema = value;
      }
      else if (arg.equalsIgnoreCase("-xmtaSchema"))
      {
        xmtaSchema = value;
      }
      else if (arg.equalsIgnoreCase("-schemaDir"))
      {
        schemaDir = value;
      }
      else if (arg.equalsIgnoreCase("-log"))
      {
        logPath = value;
      }
      else if (arg.equalsIgnoreCase("-level"))
      {
        // a level that is not a number leaves both arguments unused
        try
        {
          // Any int is accepted; no range is checked here.
          logLevel = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
          // Skips the recording below without advancing argNum, so the value argument is examined
          // next as an argument of its own.
          continue;
        }
      }
      else
      {
        // An unknown dash option is not recorded, and the argument after it is examined next as an
        // argument of its own.
        continue;
      }
      // Records the option and its value and steps past the value, so the value is not read again
      // as an option.
      optionIndexes.add(new Integer(argNum));
      optionIndexes.add(new Integer(argNum + 1));
      argNum++;
    }
    return(optionIndexes);
  }

  /**
   * Help lines for the common value options and flags, each padded to the same width.
   */
  public Vector getOptionValues()
  {
    Vector optionValues = new Vector();
    optionValues.add("-o <file>      XMT-O output            ");
    optionValues.add("-a <file>      XMT-A output            ");
    optionValues.add("-m <file>      MPEG-4 output           ");
    optionValues.add("-h <file>      hinted MPEG-4 output    ");
    optionValues.add("-v <file>      MVR output              ");
    optionValues.add("-t <file>      M4Mux output            ");
    optionValues.add("-n             stop after XMT-O        ");
    optionValues.add("-log <file>    log file                ");
    optionValues.add("-validateXmto  validate the XMT-O      ");
    optionValues.add("-validateXmta  validate the XMT-A      ");
    return(optionValues);
  }

  /**
   * The remaining options, given only as two lines of option names with their placeholders.
   */
  public Vector getOptionNames()
  {
    Vector optionNames = new Vector();
    optionNames.add("-xmtoSchema <name> -xmtaSchema <name> -schemaDir <folder>");
    optionNames.add("-level <level> -debug <class ...>");
    return(optionNames);
  }

  /**
   * Prints the detailed option help; cleanup prints the matching usage summary.
   */
  public void prepare()
  {
    System.out.println(" <input file>   - The file to convert: XMT-O, XMT-A, WMF or MPEG-4.           ");
    System.out.println(" -o <file>      - Save the XMT-O document made from a WMF input.              ");
    System.out.println(" -a <file>      - Save the XMT-A document made from an XMT-O, WMF or MPEG-4   ");
    System.out.println("                  input.                                                      ");
    System.out.println(" -m <file>      - Save the MPEG-4 file made from an XMT-O, XMT-A or WMF input.");
    System.out.println("                  Without it, a temporary MPEG-4 file feeds -h, -v and -t.    ");
    System.out.println(" -h <file>      - Save an MPEG-4 file with RTP hint tracks.                   ");
    System.out.println(" -v <file>      - Save an MVR file.                                           ");
    System.out.println(" -t <file>      - Save an M4Mux file.                                         ");
    System.out.println(" -n             - Stop after reading or making the XMT-O document.            ");
    System.out.println(" -validateXmto  - Validate the XMT-O input, or the saved XMT-O document,      ");
    System.out.println("                  against its schema.                                         ");
    System.out.println(" -validateXmta  - Validate the XMT-A input, or the saved XMT-A document,      ");
    System.out.println("                  against its schema.                                         ");
    System.out.println(" -xmtoSchema <name> - Schema file named in new XMT-O documents. The default   ");
    // The current field values are printed as the defaults, so after getOptionNamesFor has read
    // -xmtoSchema or -xmtaSchema the help shows those names instead.
    System.out.println("                  is " + xmtoSchema + ".");
    System.out.println(" -xmtaSchema <name> - Schema file named in new XMT-A documents. The default   ");
    System.out.println("                  is " + xmtaSchema + ".");
    System.out.println(" -schemaDir <folder> - Folder searched for the schemas before the installed   ");
    System.out.println("                  ones.                                                       ");
    System.out.println(" -log <file>    - Write the messages of the run to this file.                 ");
    System.out.println(" -level <level> - Which messages are shown: 0-1 all, 2 all but debug, 3       ");
    System.out.println("                  errors and warnings (the default), 4 warnings; the progress ");
    System.out.println("                  lines always show.                                          ");
    System.out.println(" -debug <class ...> - Turn on the debug output of the named classes.          ");
  }

  public void cleanup()
  {
    System.out.println("                         [-o <file>] [-a <file>] [-m <file>] [-h <file>]      ");
    System.out.println("                         [-v <file>] [-t <file>] [-n]                         ");
    System.out.println("                         [-validateXmto] [-validateXmta]                      ");
    System.out.println("                         [-xmtoSchema <name>] [-xmtaSchema <name>]            ");
    System.out.println("                         [-schemaDir <folder>] [-log <file>]                  ");
    System.out.println("                         [-level <level>] [-debug <class ...>]                ");
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public String getXmtoFile()
  {
    return xmtoFile;
  }

  public String getXmtaFile()
  {
    return xmtaFile;
  }

  public void setXmtaFile(String xmtaFile)
  {
    this.xmtaFile = xmtaFile;
  }

  public String getMp4File()
  {
    return mp4File;
  }

  public void setMp4File(String mp4File)
  {
    this.mp4File = mp4File;
  }

  public String getHintedMp4File()
  {
    return hintedMp4File;
  }

  public String getMv4File()
  {
    return mv4File;
  }

  public String getMp2File()
  {
    return mp2File;
  }

  /**
   * Returns the XMT-O schema file name: xmt-o.xsd, or the value of -xmtoSchema.
   */
  public String getXmtoOptions()
  {
    return xmtoSchema;
  }

  public String getXmtaOptions()
  {
    return xmtaSchema;
  }

  /** The schema folder handed to the XMT files' load and save. */
  public String getIoProvider()
  {
    // Returns the -schemaDir value, or null when that option was not given.
    return schemaDir;
  }

  /** A second schema folder for the XMT files; the command line sets none. */
  public String getIoOptions()
  {
    return null;
  }

  public boolean isValidateXmto()
  {
    return validateXmto;
  }

  public boolean isValidateXmta()
  {
    return validateXmta;
  }

  public boolean isFullConversion()
  {
    return fullConversion;
  }

  public void setReportEnabled(boolean reportEnabled)
  {
    this.reportEnabled = reportEnabled;
  }

  public boolean isReportRequested()
  {
    // False after a command line holding only the input file, unless setReportEnabled has changed
    // it.
    return reportEnabled;
  }

  public String getLogPath()
  {
    return logPath;
  }

  public int getLogLevel()
  {
    return logLevel;
  }

  public Vector getDebugModules()
  {
    // Returns the list itself, not a copy, so changes by the caller alter this object's debug
    // modules.
    return debugModules;
  }
}
