/*
 * Collects two hint settings from command-line words, a mode that the options set to 0 through 3
 * and a maximum packet size. applyTo pushes only the values actually given into a HintSettings
 * object. getOptionNamesFor is the parsing pass; it records each argument index it consumes so a
 * caller can tell which words were taken. readDefaults instead loads both values from existing
 * settings and marks them as given. prepare and cleanup print usage text drawn from a resource
 * bundle for the default locale.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class Mp4HintArgs extends ConvertArgs
{
  private static boolean verbose = false;

  /**
   * This is the starting value of maxPacketSize. A -B value that parses to 0 leaves the current
   * value in place, which is this one unless it was set earlier.
   */
  private static final int defaultMaxPacketSize = ConversionParameters.parseBinarySize("1K");

  private boolean modeSet = false;  // True if the Mode has been set.
  private boolean maxPacketSizeSet = false;  // True if the Max Packet Size has been set.

  private int mode = 0;
  private int maxPacketSize = defaultMaxPacketSize;

  private static ResourceBundle messages = ResourceBundle.getBundle("norlevan.resources.convert.ArgMp42Mh4Res", 
    Locale.getDefault());

  /**
   * Default Constructor
   */
  public Mp4HintArgs()
  {
    super();
  }

  /**
   * Copy Constructor
   */
  public Mp4HintArgs(Mp4HintArgs arg)
  {
    super(arg);

    mode = arg.getMode();
    modeSet = arg.isModeSet();
    maxPacketSize = arg.getMaxPacketSize();
    maxPacketSizeSet = arg.isMaxPacketSizeSet();
  }

  /**
  * sets the values given on the command line into the given parameter object;
  * always returns true
  */
  public boolean applyTo(ConvertOptions parameters)
  {
    // Other ConvertOptions types are left unchanged, yet true is still returned.
    if (parameters instanceof HintSettings)
    {
      if (modeSet)
      {
        ((HintSettings)parameters).setMode(mode);
      }
      if (maxPacketSizeSet)
      {
        ((HintSettings)parameters).setMaxPacketSize(maxPacketSize);
      }
    }
    return(true);
  }

  public int getMode()
  {
    return mode;
  }

  public int getMaxPacketSize()
  {
    return maxPacketSize;
  }



  public Vector getOptionValues()
  {
    Vector optionValues = new Vector();
    optionValues.add(messages.getString("a"));
    optionValues.add(messages.getString("b"));
    return(optionValues);
  }

  public boolean isModeSet()
  {
    return modeSet;
  }

  public boolean isMaxPacketSizeSet()
  {
    return maxPacketSizeSet;
  }

  public Vector getOptionNamesFor(String[] args)
  {
    Vector optionIndexes = new Vector();

    if (args.length == 0)
    {
      return optionIndexes;
    }

    // Index 0 is never examined. Each word is uppercased, so "-b" matches 'B', but the value after
    // -B is read from the unaltered word.
    for (int argNum = 1; argNum < args.length; argNum++)
    {
      String arg = args[argNum].toUpperCase();
      if (arg.charAt(0) != '-')
      {
        continue;
      }

      // If two characters for an option then check them.
      if (arg.length() == 2)
      {
        switch (arg.charAt(1))
        {
          case 'B' : // Set Max Packet Size.
            // A -B with no value after it ends parsing at once, and its own index is not recorded.
            if (argNum + 1 >= args.length)
            {
              return(optionIndexes);
            }
            int packetSize = ConversionParameters.parseBinarySize(args[argNum+1]);
            if (packetSize != 0)
            {
              setMaxPacketSize(packetSize);
            }
            else
            {
              if (verbose == true)
              {
                System.out.println("ArgMp42Mh4.parseArgs() - ERROR invalid max RTP packet size of \"" + args[argNum+1] + "\" using default of " + defaultMaxPacketSize);
              }
            }
            // Both the flag and its value are reported as consumed even when the value was
            // rejected, so {"x","-B",v} yields indexes 1 and 2 for any v. The argNum++ keeps the
            // value from being read as an option.
            optionIndexes.add(new Integer(argNum));
            optionIndexes.add(new Integer(argNum+1));
            argNum++;
            break;
        }
        // Any other two-character option is passed over here and is never matched against the
        // bundle's mode words.
        continue;
      }

      // If the option is a string then process.
      if (arg.equalsIgnoreCase("-" + messages.getString("c")))
      {
        // Bundle keys c, d, e and f select modes 0 through 3 in that order, compared
        // case-insensitively. Only the matched word's index is recorded.
        setMode(0);
        optionIndexes.add(new Integer(argNum));
      }
      else if (arg.equalsIgnoreCase("-" + messages.getString("d")))
      {
        setMode(1);
        optionIndexes.add(new Integer(argNum));
      }
      else if (arg.equalsIgnoreCase("-" + messages.getString("e")))
      {
        setMode(2);
        optionIndexes.add(new Integer(argNum));
      }
      else if (arg.equalsIgnoreCase("-" + messages.getString("f")))
      {
        setMode(3);
        optionIndexes.add(new Integer(argNum));
      }
    }
    return(optionIndexes);
  }

  private void setMode(int mode)
  {
    this.mode = mode;
    modeSet = true;
  }

  private void setMaxPacketSize(int maxPacketSize)
  {
    this.maxPacketSize = maxPacketSize;
    maxPacketSizeSet = true;
  }

  /**
  * copies parameter settings to this object 
  */
  public boolean readDefaults(ConvertOptions parameters)
  {
    if (parameters instanceof HintSettings)
    {
      // Going through the setters marks both values as given, so a later applyTo writes them back
      // even if no option was typed.
      setMode(((HintSettings)parameters).getMode());
      setMaxPacketSize(((HintSettings)parameters).getMaxPacketSize());
    }
    return(true);
  }

  public void prepare()
  {
    String modeStr = "";
    // The usage text always shows the default mode.
    switch (0) 
    {
      case 1:
        modeStr = messages.getString("d");
        break;
      case 2:
        modeStr = messages.getString("e");
        break;
      case 3:
        modeStr = messages.getString("f");
        break;
      // Key "c" is the same word that selects mode 0 in getOptionNamesFor.
      case 0:
      default:
        modeStr = messages.getString("c");
        break;
    }
    System.out.println(messages.getString("g"));

    MessageFormat formatter = new MessageFormat(messages.getString("h"));
    Object[] testArgs = {modeStr};

    System.out.println(formatter.format(testArgs));
  
    System.out.println(messages.getString("i"));
    System.out.println(messages.getString("j")); 
    System.out.println(messages.getString("k")); 
    System.out.println(messages.getString("l")); 

    // The placeholder is filled with defaultMaxPacketSize as text.
    formatter = new MessageFormat(messages.getString("m"));
    Object[] testArgs2 = {""+defaultMaxPacketSize};

    System.out.println(formatter.format(testArgs2));
  }

  public void cleanup()
  {
    System.out.println(messages.getString("n"));
    System.out.println(messages.getString("o")); 
  }
}
