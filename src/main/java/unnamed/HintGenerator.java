package unnamed;

/**
 * The hinting engine that Mp4ToHintedMp4Converter loads by name: it opens an MPEG-4 file, and writes
 * it again with one RTP hint track per media track and the SDP.
 */
public interface HintGenerator {
  /**
   * The three calls take the input, then the output settings, then do the work; each reports
   * failure by throwing.
   */
  void openInput (String path) throws Exception;

  void setOutput (String path, int mode, int maxPacketSize) throws Exception;

  void generateHints () throws Exception;
}
