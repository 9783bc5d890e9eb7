/*
 * Exports an MPEG-4 file as an MVR MPEG-4 file through the Mp4Exporter held in the exporter field:
 * convert checks support and that an exporter is present, sets the log level, multiplexing off,
 * and the bit rate and buffer limit from Mp4VideoArgs, then exports input to output.
 * setParameters, setInputFile and setOutputFile must be called before convert; a null value throws
 * inside the try block and is reported as an error event. Success is reported with the initial
 * delay rounded to hundredths of a second.
 */
package unnamed;

/**
 * Converts an MPEG-4 binary file to an MVR MPEG-4 binary file.
 */
public class Mp4ToMv4Converter extends ConverterBase {
  private static boolean
    debug = false;
  private Mp4VideoArgs
    mv4Options = null;
  private FileSpec
    inputFile  = null,
    outputFile = null;
  private Mp4Exporter
    exporter = null;

  public Mp4ToMv4Converter (
  ) { 
    if (!ConversionManager.getM2vSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to MVR MPEG-4 binary conversion is not supported."));
      return;
    }
  }

  public void init (
  ) { 
  }

  public boolean convert (
  ) {
    if (!ConversionManager.getM2vSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to MVR MPEG-4 binary conversion is not supported."));
      return false;
    }
    if (exporter == null) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to MVR MPEG-4 binary conversion is not supported."));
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
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mv4.convert() -  inputFilename="+inputFile.getPath ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mv4.convert() - outputFilename="+outputFile.getPath ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mv4.convert() -     hintFormat="+mv4Options.getBitRate ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mv4.convert() - hintPacketSize="+mv4Options.getBuffer ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mv4.convert() - bufferSizeLimit=\""+mv4Options.getBuffer ()+"\""+
          " type="+mv4Options.getBuffer ().getType ()+""+
          " size="+mv4Options.getBuffer ().getSize ()+""+
          " time="+mv4Options.getBuffer ().getTime ()));
      }
      exporter.setLogLevel (hintMode);
      // Passing false here is the only setting that differs from the multiplex converter's
      // exporter calls.
      exporter.setMultiplexed (false);
      exporter.setBitRate (mv4Options.getBitRate ());
      exporter.setBufferLimit (
        mv4Options.getBuffer ().getType (),
        mv4Options.getBuffer ().getSize (),
        mv4Options.getBuffer ().getTime ());
      int
        status = exporter.export (
          inputFile.getPath (),
          outputFile.getPath ());
      if (debug) {
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mv4.convert() - status="+status));
      }
      // A nonzero export status ends the run as failed after an error event.
      if (status != 0) {
        fireEvent (new ConversionEvent (this, 3, 0, "Error can not export to mv4 file. Possible problem is the need for a higher bitrate."));
        exporter = null;
        return false;
      }
      // Hundredths rounding: an initial delay of 0.504 gives 50.9, truncated to 50, so 0.5
      // seconds.
      double
        delay = 0.01 * (int)(100.0 * exporter.getInitialDelay () + 0.5);

      String
        msg = "    Generated MVR MPEG-4 file - "+outputFile.getPath ()+" with an initial delay of "+delay+"s";

      fireEvent (new ConversionEvent (this, 0, 0, msg));
    } catch (Exception exp) {
      String
        msg = "Error converting from MPEG-4 binary to MVR MPEG-4 binary"+
          " exception="+exp;

      fireEvent (new ConversionEvent (this, 3, 0, msg));
      if (debug)
        exp.printStackTrace ();
      exporter = null;
      return false;
    }
    // Clearing the field after each run means a later convert finds no exporter.
    exporter = null;
    return true;
  }

  public int getStatus (
  ) { return 0; }

  public static void setDebug (boolean enabled) {
    debug = enabled;
  }

  /**
   * Only Mp4VideoArgs are taken; other types leave the options unchanged.
   */
  public void setParameters (ConversionParameters param) {
    if (param instanceof Mp4VideoArgs)
      this.mv4Options = (Mp4VideoArgs)param;
  }

  public void setInputFile (FileSpec input) {
    this.inputFile = input;
  }

  public void setOutputFile (FileSpec output) {
    this.outputFile = output;
  }
}
