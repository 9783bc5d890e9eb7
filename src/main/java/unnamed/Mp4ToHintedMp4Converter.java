/*
 * Turns an MPEG-4 file into a hinted one: convert checks that the conversion is supported, creates
 * a HintGenerator by class name, then opens the input, sets the output path, mode and packet size,
 * and generates hints. setInput, setOutput and setHintOptions must be called first; a null field
 * throws inside convert and is reported as an error event. Results go out as ConversionEvents:
 * severity 3 for errors, 1 for debug lines and 0 for the success message.
 */
package unnamed;

/**
 * Converts an MPEG-4 binary file to a hinted MPEG-4 binary file through a hint generator loaded at run time.
 */
public class Mp4ToHintedMp4Converter extends ConverterBase {
  /**
   * Static, so setDebug switches debug output for every instance at once.
   */
  private static boolean
    debug = false;
  private Mp4HintArgs
    hintOptions = null;
  private FileSpec
    inputFile  = null,
    outputFile = null;
  private HintGenerator
       hinter = null;

  public Mp4ToHintedMp4Converter (
  ) { 
    if (!ConversionManager.getM2hSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to MVR MPEG-4 binary conversion is not supported."));
      return;
    }
  }

  public void init (
  ) { 
  }

  public boolean convert (
  ) {
    if (!ConversionManager.getM2hSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to hinted MPEG-4 binary conversion is not supported."));
      return false;
    }
    try {
      // A missing class, a failed construction or a class that is not a HintGenerator all land in
      // the catch below and make convert return false.
      hinter = (HintGenerator)Class.forName ("unnamed.Mp4HintEngine").newInstance ();
    } catch (Exception exp) {
      String
        msg = "Error converting from MPEG-4 binary to hinted MPEG-4 binary"+
          " exception="+exp;

      fireEvent (new ConversionEvent (this, 3, 0, msg));
      if (debug)
        exp.printStackTrace ();
      return false;
    }
    if (hinter == null) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to hinted MPEG-4 binary conversion is not supported."));
      return false;
    }
    try {
      if (debug) {
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mh4.convert() -  inputFilename="+inputFile.getPath ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mh4.convert() - outputFilename="+outputFile.getPath ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mh4.convert() -     hintFormat="+hintOptions.getMode ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Mh4.convert() - hintPacketSize="+hintOptions.getMaxPacketSize ()));
      }
      hinter.openInput (inputFile.getPath ());
      hinter.setOutput (
        outputFile.getPath (),
        hintOptions.getMode (),
        hintOptions.getMaxPacketSize ());
      hinter.generateHints ();
      String
        msg = "    Generated Hinted MPEG-4 file - "+outputFile.getPath ();

      fireEvent (new ConversionEvent (this, 0, 0, msg));
    } catch (Exception exp) {
      String
        msg = "Error converting from MPEG-4 binary to hinted MPEG-4 binary"+
          " exception="+exp;

      fireEvent (new ConversionEvent (this, 3, 0, msg));
      if (debug)
        exp.printStackTrace ();
      // The generator is dropped after each run, success or failure, so every convert creates a
      // new one.
      hinter = null;
      return false;
    }
    hinter = null;
    return true;
  }

  /**
   * Reports 0 whatever convert did; the boolean from convert carries the outcome.
   */
  public int getStatus (
  ) { return 0; }

  public static void setDebug (boolean enabled) {
    debug = enabled;
  }

  public void setHintOptions (Mp4HintArgs param) {
    this.hintOptions = param;
  }

  public void setInput (FileSpec input) {
    this.inputFile = input;
  }

  public void setOutput (FileSpec output) {
    this.outputFile = output;
  }
}
