/*
 * Turns an MPEG-4 file into a multiplexed MPEG-4 file: convert creates an Mp4Exporter by class
 * name, passes it a log level derived from the notifier level, multiplexing on, and the bit rate
 * and buffer limit from Mp4MuxArgs, then exports input to output. setParameters, setInputFile and
 * setOutputFile must be called first; a missing value throws inside convert and is reported as an
 * error event. On success it reports the exporter's initial delay rounded to hundredths of a
 * second.
 */
package unnamed;

/**
 * Converts an MPEG-4 binary file to an MPEG-4 Multiplex binary file through an exporter loaded at run time.
 */
public class Mp4ToMultiplexConverter extends ConverterBase {
  private static boolean
    debug = false;
  private Mp4MuxArgs
    multiplexOptions = null;
  private FileSpec
    inputFile  = null,
    outputFile = null;
  private Mp4Exporter
    exporter = null;

  public Mp4ToMultiplexConverter (
  ) { 
    if (!ConversionManager.getM2tSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to MPEG-4 Multiplex binary conversion is not supported."));
      return;
    }
  }

  public void init (
  ) { 
  }

  public boolean convert (
  ) {
    if (!ConversionManager.getM2tSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to MPEG-4 Multiplex binary conversion is not supported."));
      return false;
    }
    try {
      exporter = (Mp4Exporter)Class.forName ("unnamed.Mp4MultiplexExporter").newInstance ();
    } catch (Exception exp) {
      String
        msg = "Error converting from MPEG-4 binary to MPEG-4 Multiplex binary"+
          " exception="+exp;

      fireEvent (new ConversionEvent (this, 3, 0, msg));
      if (debug)
        exp.printStackTrace ();
      return false;
    }
    if (exporter == null) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to MPEG-4 Multiplex binary conversion is not supported."));
      return false;
    }
    try {
      int
        hintMode = 0;

      // map the notifier's level onto the exporter's log level
      switch (getLevel ()) {
      case 0:
        hintMode = 3;
        break;
      case 1:
        hintMode = 2;
        break;
      case 2:
      case 3:
        hintMode = 1;
        break;
      }

      if (debug) {
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Trif.convert() -   inputFilename="+inputFile.getPath ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Trif.convert() -  outputFilename="+outputFile.getPath ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Trif.convert() -      hintFormat="+multiplexOptions.getBitRate ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Trif.convert() -  hintPacketSize="+multiplexOptions.getBuffer ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Trif.convert() - bufferSizeLimit=\""+multiplexOptions.getBuffer ()+"\""+
          " type="+multiplexOptions.getBuffer ().getType ()+""+
          " size="+multiplexOptions.getBuffer ().getSize ()+""+
          " time="+multiplexOptions.getBuffer ().getTime ()));
      }
      exporter.setLogLevel (hintMode);
      // Multiplexing on is what separates this output from the file written by Mp4ToMv4Converter,
      // which passes false.
      exporter.setMultiplexed (true);
      exporter.setBitRate (multiplexOptions.getBitRate ());
      exporter.setBufferLimit (
        multiplexOptions.getBuffer ().getType (),
        multiplexOptions.getBuffer ().getSize (),
        multiplexOptions.getBuffer ().getTime ());
      int
        status = exporter.export (
          inputFile.getPath (),
          outputFile.getPath ());
      if (debug) {
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mv4.convert() - status="+status));
      }
      // Any nonzero status from export is treated as failure; the message suggests a too-low bit
      // rate as a likely reason.
      if (status != 0) {
        fireEvent (new ConversionEvent (this, 3, 0, "Error can not export to MPEG-4 Multiplex file. Possible problem is the need for a higher bitrate."));
        exporter = null;
        return false;
      }
      // Rounds to two decimals by adding 0.5 to the hundredths and truncating: a delay of 1.236
      // gives 124.1, then 124, then 1.24.
      double
        delay = 0.01 * (int)(100.0 * exporter.getInitialDelay () + 0.5);

      String
        msg = "    Generated MPEG-4 Multiplex file - "+outputFile.getPath ()+" with an initial delay of "+delay+"s";

      fireEvent (new ConversionEvent (this, 0, 0, msg));
    } catch (Exception exp) {
      String
        msg = "Error converting from MPEG-4 binary to MPEG-4 Multiplex binary"+
          " exception="+exp;

      fireEvent (new ConversionEvent (this, 3, 0, msg));
      if (debug)
        exp.printStackTrace ();
      // The exporter is cleared on every exit path after creation so the next convert builds a
      // fresh one.
      exporter = null;
      return false;
    }
    exporter = null;
    return true;
  }

  public int getStatus (
  ) { return 0; }

  public static void setDebug (boolean enabled) {
    debug = enabled;
  }

  /**
   * Arguments of any other type are ignored and the earlier options stay.
   */
  public void setParameters (ConversionParameters param) {
    if (param instanceof Mp4MuxArgs)
      this.multiplexOptions = (Mp4MuxArgs)param;
  }

  public void setInputFile (FileSpec input) {
    this.inputFile = input;
  }

  public void setOutputFile (FileSpec output) {
    this.outputFile = output;
  }
}
