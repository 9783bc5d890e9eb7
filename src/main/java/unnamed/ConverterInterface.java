package unnamed;

import org.w3c.dom.Document;

/**
 * The XMT-O to XMT-A conversion engine as AlroFenConverter drives it. The engine is loaded by
 * class name (AlroFenConverter2) and converts the in-memory XMT-O document into the XMT-A one.
 */
public interface ConverterInterface
{
  /** Prepares the engine before a conversion. */
  public void init();

  /** Registers a listener for the engine's conversion events. */
  public void addListener(ConversionListener l);

  /** The path of the XMT-O input, against which relative media names are resolved. */
  public void setInputName(String path);

  /** The prefix put before the media names written into the XMT-A output. */
  public void setOutputPath(String path);

  /** The custom test values given by the user. */
  public void setContext(TestRegistry tests);

  /** The platform values that the system tests are evaluated against. */
  public void setSettings(PlatformInfo settings);

  /** Converts the XMT-O document in into the XMT-A document out. */
  public void convert(Document in, Document out) throws Exception;

  /** The number of conversion steps done so far. */
  public int getProgress();

  /** Asks the conversion to stop after its current step. */
  public void cancel();
}
