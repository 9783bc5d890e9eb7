package unnamed;

import java.util.Vector;

/**
* The ConvertArg classes embody the ConvertOptions classes, adding specialized
* methods to support the command line.  These include methods to parse the
* command line and to print usage instructions.
 */
public class Mp4VideoArgs extends ConvertArgs
{
  private static boolean verbose = false;

  /**
   * Decimal size, so "100M" is read with powers of ten, unlike the binary "1K" used for hint
   * packets.
   */
  private static final int defaultBitRate = ConversionParameters.parseDecimalSize("100M");

  private boolean bitRateSet = false;   // True if the Bit Rate has been set.
  private boolean bufferSet = false; // True if the Buffer has been set.

  private int bitRate = defaultBitRate;
  private BufferSize buffer = new BufferSize();

  /**
  * Default Constructor
  */
  public Mp4VideoArgs()
  {
    super();
    // Starts at a 5-second playback-time buffer; bufferSet stays false, so applyTo does not push
    // this default.
    buffer.parse("time 5.0");
  }

  /**
   * Copy constructor
   */
  public Mp4VideoArgs(Mp4VideoArgs arg)
  {
    super(arg);

    bitRate = arg.getBitRate();
    bitRateSet = arg.isBitRateSet();
    // The buffer is copied so the two instances never share one mutable BufferSize.
    buffer = new BufferSize(arg.getBuffer());
    bufferSet = arg.isBufferSet();
  }
  /**
  * sets the values given on the command line into the given parameter object;
  * always returns true
  */
  public boolean applyTo(ConvertOptions parameters)
  {
    // Non-video settings are ignored and the call still returns true.
    if (parameters instanceof VideoSettings)
    {
      if (bitRateSet)
      {
        ((VideoSettings)parameters).setBitRate(bitRate);
      }
      if (bufferSet)
      {
        ((VideoSettings)parameters).setBufferSize(buffer.toString());
      }
    }
    return(true);
  }

  public int getBitRate()
  {
    return bitRate;
  }

  public BufferSize getBuffer()
  {
    return buffer;
  }

  /**
  * returns a vector of command line options supported by this class
  */
  public Vector getOptionNames()
  {
    Vector optionNames = new Vector();
    optionNames.add("-g minBuffer|maxBuffer|time <t>|size <s>|min <t> <s>|max <t> <s> MVR bufferSize");
    return(optionNames);
  }

  public Vector getOptionValues()
  {
    Vector optionValues = new Vector();
    optionValues.add("-f <bitrate>   MVR bitrate             ");
    return(optionValues);
  }

  /**
  * returns true if the bitrate has been set.
  */
  public boolean isBitRateSet()
  {
    return bitRateSet;
  }

  /**
  * returns true if the buffer has been set.
  */
  public boolean isBufferSet()
  {
    return bufferSet;
  }

  /**
  * parses the given command line for options supported by this class and
  * returns the indexes of the arguments used
  */
  public Vector getOptionNamesFor(String[] args)
  {
    Vector optionIndexes = new Vector();

    if (args.length == 0)
    {
      return optionIndexes;
    }

    // Index 0 is skipped. A zero-length argument would throw at charAt(0).
    for (int argNum = 1; argNum < args.length; argNum++)
    {
      String arg = args[argNum].toUpperCase();
      if (arg.charAt(0) != '-')
      {
        continue;
      }

      // If an option then check it.
      if (arg.length() != 2)
      {
        continue;
      }
      switch (arg.charAt(1))
      {
        case 'F' : // MVR Bit Rate
          if (argNum + 1 >= args.length)
          {
            return(optionIndexes);
          }
          int MVRBitRate = ConversionParameters.parseDecimalSize(args[argNum+1]);
          // A bit rate of 0 counts as invalid. The value is ignored but still recorded as used, so
          // the caller will not reparse it.
          if (MVRBitRate != 0)
          {
            setBitRate(MVRBitRate);
          }
          else
          {
            if (verbose == true)
            {
              System.out.println("ArgMp42Mv4.parseArgs() - ERROR invalid MV4 bit rate of \"" + args[argNum+1] + "\" using default of " + defaultBitRate);
            }
          }
          optionIndexes.add(new Integer(argNum));
          optionIndexes.add(new Integer(argNum+1));
          argNum++;
          break;
        case 'G' : // MVR Buffer constraints
          // -G as the last argument stops parsing and returns the indexes gathered so far.
          if (argNum + 1 >= args.length)
          {
            return(optionIndexes);
          }
          optionIndexes.add(new Integer(argNum));
          argNum++;

          // Obtain up to three succeeding options not starting with a '-'
          //  as part of the Buffer size option.
          StringBuffer bufferStr = new StringBuffer();
          // Up to three following words not starting with '-' are taken, e.g. "-g min 5.0 20000"
          // gives "min 5.0 20000". If the next word starts with '-', no buffer is parsed and only
          // the -G index is recorded.
          if ((argNum < args.length) && (args[argNum].charAt(0) != '-'))
          {
            bufferStr.append(args[argNum]);
            optionIndexes.add(new Integer(argNum));
            argNum++;

            if ((argNum < args.length) && (args[argNum].charAt(0) != '-'))
            {
              bufferStr.append(" " + args[argNum]);
              optionIndexes.add(new Integer(argNum));
              argNum++;
            }

            if ((argNum < args.length) && (args[argNum].charAt(0) != '-'))
            {
              bufferStr.append(" " + args[argNum]);
              optionIndexes.add(new Integer(argNum));
              argNum++;
            }

            BufferSize bufferTemp = new BufferSize();
            // The buffer is only replaced on a successful parse; otherwise the earlier value and
            // its set flag are kept.
            if (bufferTemp.parse(bufferStr.toString()))
            {
              setBuffer(bufferTemp);
            }
            else
            {
              if (verbose == true)
              {
                System.out.println("ArgMp42Mv4.parseArgs() - ERROR invalid MV4 buffer size of \"" + bufferStr + "\" using default of " + "time 5.0");
              }
            }
          }
          // argNum already points at the next unread argument.
          argNum--;
          break;
      }
    }
    return(optionIndexes);
  }

  /**
  * the currently parsed bit rate
  * @param bitRate user preferred bit rate value for this object
  */
  private void setBitRate(int bitRate)
  {
    this.bitRate = bitRate;
    bitRateSet = true;
  }

  /**
  * the currently parsed buffer size. this buffer size is copied, so the caller
  * may reuse the buffer without changing the buffer value for this object.
  */
  private void setBuffer(BufferSize buffer)
  {
    // Copied so the caller's BufferSize can be reused without changing this object.
    this.buffer = new BufferSize(buffer);
    bufferSet = true;
  }

  /**
  * copies the settings of a ConvertOptions object into this object
  */
  public boolean readDefaults(ConvertOptions parameters)
  {
    if (parameters instanceof VideoSettings)
    {
      // Both values are marked as set, so a later applyTo writes them all back.
      setBitRate(((VideoSettings)parameters).getBitRate());
      BufferSize bufferSize = new BufferSize();
      // The parse result is not checked; an unparsable string leaves whatever state a fresh
      // BufferSize has after the failed parse.
      bufferSize.parse(((VideoSettings)parameters).getBufferSize());
      setBuffer(bufferSize);
    }
    return(true);
  }

  /**
   * Prints the detailed option help; cleanup prints the matching one-line usage summary.
   */
  public void prepare()
  {
    System.out.println(" -f <bitRate>   - Anticipated client connection speed for MPEG-4 MVR file. This");
    System.out.println("                  parameter is optional. The default is " + defaultBitRate + " bit/sec.");
    System.out.println(" -g (minBuffer| - Set constraints for the download buffering. A minimum amount ");
    System.out.println("     maxBuffer|   of buffering offers a just-in-time delivery of content. A    ");
    System.out.println("     time <t>|    maximum amount of buffering provides the earliest possible   ");
    System.out.println("     size <s>|    delivery of media content.  This would fill up a buffer to   ");
    System.out.println("     min <t> <s>| the extent of the maximum possible bandwidth.  This will help");
    System.out.println("     max <t> <s>) mask network glitches which would not be possible in the     ");
    System.out.println("                  just-in-time delivery, but could create extremely large      ");
    System.out.println("                  buffers in networks with large bandwidth.  Within these      ");
    System.out.println("                  minimum and maximum buffer sizes, limits can be set on the   ");
    System.out.println("                  amount of buffer space used.  Buffer size can be limited     ");
    System.out.println("                  based on a size limit value or an estimated playback time    ");
    System.out.println("                  limit value.  Both of these buffer size limiting values are  ");
    System.out.println("                  constrained by the minimum and maximum buffer amount values. ");
    System.out.println("                    minBuffer   - minimum buffer size                          ");
    System.out.println("                    maxBuffer   - maximum buffer size                          ");
    System.out.println("                    time <t>    - buffer size limit based on an estimated      ");
    System.out.println("                                  playback time. The default with a 5 second   ");
    System.out.println("                                  buffer (time 5.0).     ");
    System.out.println("                    size <k>    - buffer size limit based on a maximum size    ");
    System.out.println("                                  value.                                       ");
    System.out.println("                    min <t> <s> - buffer size limit based on the lesser of an  ");
    System.out.println("                                  estimated playback time and maximum size     ");
    System.out.println("                                  value.                                       ");
    System.out.println("                    max <t> <s> - buffer size limit based on the greater of an ");
    System.out.println("                                  estimated playback time and maximum size     ");
    System.out.println("                                  value.                                       ");
    System.out.println("                  The time and size values are in the form:                    ");
    System.out.println("                    <t> - Time in seconds as a decimal value. e.g. \"time 5.3\"");
    System.out.println("                    <s> - Size in bytes as a integer value. e.g. \"size 10000\"");
  }

  public void cleanup()
  {
    System.out.println("                         [-f <bitRate>]                                        ");
    System.out.println("                         [-g minBuffer|maxBuffer|time <t>|size <k>|min <t> <k>|");
    System.out.println("                             max <t> <k>]]                                     ");
  }
}
