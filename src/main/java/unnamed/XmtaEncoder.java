package unnamed;

import org.w3c.dom.Document;

/**
 * The XMT-A to MP4 (a2m) engine that AudioToMp4Stage loads by name: it encodes an XMT-A document
 * into an MP4 file.
 */
public interface XmtaEncoder {
  /**
   * Encodes the document into the MP4 file and sends its messages to the listener.
   * @param baseName the path the document's relative urls are resolved against
   * @return true if the conversion succeeded.
   */
  boolean encode(Document doc, String baseName, String mp4Path, ConversionListener listener);

  /** Returns the percentage of the conversion done so far. */
  int getConversionStatus();

  /** Asks a running conversion to stop. */
  void cancel();
}
