/*
 * Converts an MPEG-4 file to XMT-A: convert creates an XmtaWriter by class name and asks it to
 * write the input into the output document, with media files going to the directory and file name
 * from FilePathArgs. The writer exists only while convert runs, so init cancelling it and
 * getStatus reading its progress act only when called from another thread during a conversion.
 * setParameters, setInputFile and setOutputFile must be called first.
 */
package unnamed;

/**
 * Converts an MPEG-4 binary file to XMT-A through a converter class loaded at run time.
 */
public class Mp4ToXmtaConverter extends ConverterBase {
  private static boolean
    debug = false;
  private FilePathArgs
    mediaInfo = null;
  private FileSpec
    inputFile  = null;
  private XmtFileBase
    outputDirectory = null;
  private XmtaWriter
       converter = null;

  public Mp4ToXmtaConverter (
  ) { 
    if (!ConversionManager.getM2aSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to XMT-A conversion is not supported."));
      return;
    }
  }

  public void init (
  ) { 
    if (!ConversionManager.getM2aSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to XMT-A conversion is not supported."));
      return;
    }
    // No writer means no conversion is in progress, so there is nothing to cancel.
    if (converter == null)
      return;
    converter.cancel ();
  }

  public boolean convert (
  ) {
    if (!ConversionManager.getM2aSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to XMT-A conversion is not supported."));
      return false;
    }
    try {
      converter = (XmtaWriter)Class.forName ("unnamed.XmtaEngine").newInstance ();
    } catch (Exception exp) {
      String
        msg = "Error converting from MPEG-4 binary to XMT-A "+
          " exception="+exp;

      fireEvent (new ConversionEvent (this, 3, 0, msg));
      if (debug)
        exp.printStackTrace ();
      return false;
    }
    if (converter == null) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to XMT-A conversion is not supported."));
      return false;
    }
    try {
      if (debug) {
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Xmta.convert() -     inputFilename="+inputFile.getPath ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Xmta.convert() -    mediaDirectory="+mediaInfo.getDirectory ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Mp42Xmta.convert() - mediaFileNameStub="+mediaInfo.getFileName ()));
      }
      // A false result from the writer ends the run without an error event of its own.
      if (!converter.convertFile (
        inputFile.getPath (),
        outputDirectory.getDocument (),
        
        mediaInfo.getDirectory (),
        mediaInfo.getFileName ()))
      {
        converter = null;
        return false;
      }
    } catch (Exception exp) {
      String
        msg = "Error converting from MPEG-4 binary to XMT-A"+
          " exception="+exp;

      fireEvent (new ConversionEvent (this, 3, 0, msg));
      if (debug)
        exp.printStackTrace ();
      converter = null;
      return false;
    }
    converter = null;
    return true;
  }

  public int getStatus (
  ) { 
    if (!ConversionManager.getM2aSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "MPEG-4 binary to XMT-A conversion is not supported."));
      return 0;
    }
    // Returns 0 when no conversion is in progress or support is off.
    if (converter == null)
      return 0;
    return converter.getConversionStatus ();
  }

  public static void setDebug (boolean enabled) {
    debug = enabled;
  }

  /**
   * Only FilePathArgs supply the media directory and file name stub; other types are ignored.
   */
  public void setParameters (ConversionParameters param) {
    if (param instanceof FilePathArgs)
      this.mediaInfo = (FilePathArgs)param;
  }

  public void setInputFile (FileSpec input) {
    this.inputFile = input;
  }

  /**
   * An output that is not an XmtFileBase is ignored; if none was set, convert fails when reading
   * its document.
   */
  public void setOutputFile (FileSpec output) {
    if (output instanceof XmtFileBase)
      this.outputDirectory = (XmtFileBase)output;
  }
}
