package unnamed;

/**
 * Converts an XMT-A document to an MPEG-4 binary file through an encoder loaded at run time.
 */
public class AudioToMp4Stage extends ConverterBase implements ConversionListener {
  private static boolean
    debug = false;
  private BasicTestAttributes
    options = null;
  private XmtFileBase
    inputFile = null;
  private FileSpec
    outputFile = null;
  private XmtaEncoder
    encoder = null;

  /**
   * Lack of support fired from the constructor reaches no listener, because none can be registered
   * yet.
   */
  public AudioToMp4Stage (
  ) {
    // The same check is repeated in convert, where registered listeners can receive it.
    if (!ConversionManager.getA2mSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "XMT-A to MPEG-4 binary conversion is not supported."));
      return;
    }
  }

  public void init (
  ) {
  }

  public boolean convert (
  ) {
    if (!ConversionManager.getA2mSupported ()) {
      fireEvent (new ConversionEvent (this, 3, 0, "XMT-A to MPEG-4 binary conversion is not supported."));
      return false;
    }
    // A class that cannot be loaded, or is not an XmtaEncoder, also lands in the catch below.
    try {
      // The encoder is loaded by name on every call, as the other stages load theirs.
      encoder = (XmtaEncoder)Class.forName ("unnamed.StandInXmtaEncoder").newInstance ();
      // setOptions, setInput and setOutput must be called before convert; a null among them is
      // caught below and reported as a conversion error.
      if (debug) {
        fireEvent (new ConversionEvent (this, 1, 0, "Xmta2Mp4.convert() -  baseName="+options.getValue ()));
        fireEvent (new ConversionEvent (this, 1, 0, "Xmta2Mp4.convert() - outputFile="+outputFile.getPath ()));
      }
      // The media urls of the document are relative to the namespace that ConversionManager puts
      // in the options: the XMT-A output, or else the input file.
      if (!encoder.encode (
        inputFile.getDocument (),
        options.getValue (),
        outputFile.getPath (),
        this))
      {
        // The encoder is cleared on every exit, so getStatus and cancel act only while a
        // conversion runs.
        encoder = null;
        return false;
      }
      fireEvent (new ConversionEvent (this, 0, 0, "    Generated MPEG-4 file - "+outputFile.getPath ()));
    } catch (Exception exp) {
      String
        msg = "Error converting from XMT-A to MPEG-4 binary"+
          " exception="+exp;

      fireEvent (new ConversionEvent (this, 3, 0, msg));
      if (debug)
        exp.printStackTrace ();
      encoder = null;
      return false;
    }
    encoder = null;
    return true;
  }

  public int getStatus (
  ) {
    // Outside a running conversion the status is always 0.
    if (encoder == null)
      return 0;
    // While converting, the encoder's own status is returned.
    return encoder.getConversionStatus ();
  }

  public void cancel (
  ) {
    // Before or after convert there is no encoder, and cancel does nothing.
    if (encoder != null)
      encoder.cancel ();
  }

  public static void setDebug (boolean enabled) {
    debug = enabled;
  }

  public void setOptions (BasicTestAttributes param) {
    this.options = param;
  }

  public void setInput (XmtFileBase input) {
    this.inputFile = input;
  }

  public void setOutput (FileSpec output) {
    this.outputFile = output;
  }

  // the encoder's messages go on to this stage's listeners
  public void onError (ConversionEvent ce) {
    fireEvent (ce);
  }

  public void onWarning (ConversionEvent ce) {
    fireEvent (ce);
  }

  public void onInfo (ConversionEvent ce) {
    fireEvent (ce);
  }

  public void onDebug (ConversionEvent ce) {
    fireEvent (ce);
  }

  public void onEvent (ConversionEvent ce) {
    fireEvent (ce);
  }
}
