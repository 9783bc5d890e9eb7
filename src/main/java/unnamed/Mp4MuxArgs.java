/*
 * Gathers two multiplex settings from the command line, a bit rate (-y) and a buffer constraint
 * (-z), and copies only the ones given into a VideoSettings object when applyTo runs. Each value
 * has a companion flag that the private setters raise, so getOptionNamesFor, readDefaults and the
 * copy constructor all decide what applyTo later writes. getOptionNamesFor returns the indexes of
 * every argument it consumes. The buffer constraint is held as a BufferSize and handed on in its
 * string form. prepare and cleanup print the usage help and the synopsis.
 */
package unnamed;

import java.util.Vector;

public class Mp4MuxArgs extends ConvertArgs
{
  private static boolean verbose = false;

  /**
   * This default is used both as the starting bitRate and in the usage and error text.
   */
  private static final int defaultBitRate = ConversionParameters.parseDecimalSize("100M");

  private boolean bitRateSet = false;   // True if the Bit Rate has been set.
  private boolean bufferSet = false; // True if the Buffer has been set.

  private int bitRate = defaultBitRate;
  /**
   * Each instance keeps its own BufferSize, because the copy constructor and setBuffer build new
   * ones instead of sharing their argument.
   */
  private BufferSize buffer = new BufferSize();

  /**
  * Default Constructor
  */
  public Mp4MuxArgs()
  {
    super();
    // Gives an unset buffer the value "time 5.0", the same default named in the error text and the
    // help.
    buffer.parse("time 5.0");
  }

  /**
   * Copy constructor
   */
  public Mp4MuxArgs(Mp4MuxArgs arg)
  {
    super(arg);

    bitRate = arg.getBitRate();
    bitRateSet = arg.isBitRateSet();
    buffer = new BufferSize(arg.getBuffer());
    bufferSet = arg.isBufferSet();
  }
  /**
  * sets the values given on the command line into the given parameter object;
  * always returns true
  */
  public boolean applyTo(ConvertOptions parameters)
  {
    // A target that is not VideoSettings is left unchanged. An unset value is not written, so the
    // settings keep whatever they already hold.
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
    // Lists only the -z form; -y is listed by getOptionValues instead.
    Vector optionNames = new Vector();
    optionNames.add("-z minBuffer|maxBuffer|time <t>|size <s>|min <t> <s>|max <t> <s> M4Mux buffSize");
    return(optionNames);
  }

  public Vector getOptionValues()
  {
    Vector optionValues = new Vector();
    optionValues.add("-y <bitrate>   M4Mux bitrate           ");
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

    // The loop starts at 1, so args[0] is never treated as an option. Only exact two-character
    // words such as "-y" or "-Z" are examined, case-insensitively through toUpperCase.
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
        case 'Y' : // M4Mux Bit Rate
          // A -y with nothing after it stops the scan, and its index is not recorded.
          if (argNum + 1 >= args.length)
          {
            return(optionIndexes);
          }
          int M4MuxBitRate = ConversionParameters.parseDecimalSize(args[argNum+1]);
          // parseDecimalSize returning 0 counts as invalid and keeps the bit rate already held.
          if (M4MuxBitRate != 0)
          {
            setBitRate(M4MuxBitRate);
          }
          else
          {
            if (verbose == true)
            {
              System.out.println("ArgMp42Trif.parseArgs() - ERROR invalid M4Mux bit rate of \"" + args[argNum+1] + "\" using default of " + defaultBitRate);
            }
          }
          // The flag and its value are both reported as consumed even if the value was rejected.
          // The argNum++ steps over the value.
          optionIndexes.add(new Integer(argNum));
          optionIndexes.add(new Integer(argNum+1));
          argNum++;
          break;
        case 'Z' : // M4Mux Buffer constraints
          // -z must be followed by at least one word; otherwise the scan ends without recording
          // it.
          if (argNum + 1 >= args.length)
          {
            return(optionIndexes);
          }
          // For {"in","-z","min","2.5","8000","-y","5M"}, indexes 1 to 4 are recorded here and
          // below, and argNum ends at 5. The decrement and the loop's increment then bring it back
          // to 5, so "-y" is read next.
          optionIndexes.add(new Integer(argNum));
          argNum++;

          // Obtain up to three succeeding options not starting with a '-'
          //  as part of the Buffer size option.
          StringBuffer bufferStr = new StringBuffer();
          // If the next word starts with '-', no buffer text is read. Only the -z index is
          // recorded, the buffer is unchanged, and that word is examined next as an option.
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

            // A third word is taken whenever it does not start with '-', whatever the first word
            // was, so "-z time 5.0 out.mp4" joins and consumes all three.
            if ((argNum < args.length) && (args[argNum].charAt(0) != '-'))
            {
              bufferStr.append(" " + args[argNum]);
              optionIndexes.add(new Integer(argNum));
              argNum++;
            }

            BufferSize bufferTemp = new BufferSize();
            // A false parse leaves the earlier buffer and its flag as they were, and the words are
            // still reported as consumed.
            if (bufferTemp.parse(bufferStr.toString()))
            {
              setBuffer(bufferTemp);
            }
            else
            {
              if (verbose == true)
              {
                System.out.println("ArgMp42Trif.parseArgs() - ERROR invalid M4X buffer size of \"" + bufferStr + "\" using default of " + "time 5.0");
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
    this.buffer = new BufferSize(buffer);
    bufferSet = true;
  }

  /**
  * copies the settings of a ConvertOptions object into this object
  */
  public boolean readDefaults(ConvertOptions parameters)
  {
    // Both setters run, so both values count as given and applyTo will write them back. The buffer
    // is stored and flagged whatever parse returns for the stored string.
    if (parameters instanceof VideoSettings)
    {
      setBitRate(((VideoSettings)parameters).getBitRate());
      BufferSize bufferSize = new BufferSize();
      bufferSize.parse(((VideoSettings)parameters).getBufferSize());
      setBuffer(bufferSize);
    }
    return(true);
  }

  public void prepare()
  {
    // Only the bit-rate default is computed; the buffer default "time 5.0" is fixed text.
    System.out.println(" -y <bitRate>   - Anticipated client connection speed for MPEG-4 Multiplex     ");
    System.out.println("                  file.  This parameter is optional. The default is " + defaultBitRate);
    System.out.println("                  bit/sec LAN).                                                ");
    System.out.println(" -z (minBuffer| - Set constraints for the download buffering. A minimum amount ");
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
    System.out.println("                                  buffer (time 5.0).    ");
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
    // Prints the synopsis lines for -y and -z; unlike prepare, it shows no defaults.
    System.out.println("                         [-y <bitRate>]                                        ");
    System.out.println("                         [-z minBuffer|maxBuffer|time <t>|size <k>|min <t> <k>|");
    System.out.println("                             max <t> <k>]]                                     ");
  }
}
