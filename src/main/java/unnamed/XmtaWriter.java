package unnamed;

import org.w3c.dom.Document;

/**
 * The MP4 to XMT-A (m2a) engine that Mp4ToXmtaConverter loads by name: it decodes an MP4 file's
 * object descriptors and scene into the XMT-A document it is handed and extracts the media streams.
 */
public interface XmtaWriter {
  /**
   * Decodes the MP4 file into the document and writes each media stream to mediaDir + stub.
   * @return true if the conversion succeeded, false if it was cancelled.
   * @throws Exception when the file cannot be read or decoded.
   */
  boolean convertFile(String mp4Path, Document doc, String mediaDir, String stub) throws Exception;

  /** Returns the percentage of the conversion done so far. */
  int getConversionStatus();

  /** Asks a running conversion to stop. */
  void cancel();
}
